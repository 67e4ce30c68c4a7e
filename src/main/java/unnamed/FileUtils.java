package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the app's data files: the copy saved in the app's files, or else the one shipped with the
 * app (assets).
 */
public class FileUtils {

    /**
     * @return the open file, or null when there is none
     */
    public static InputStream openFile(Context context, String name) {
        try {
            return context.openFileInput(name);
        } catch (IOException e) {
            try {
                return context.getAssets().open(name);
            } catch (IOException e2) {
                return null;
            }
        }
    }
}
