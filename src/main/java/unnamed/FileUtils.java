package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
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

    /**
     * @return the file's bytes, or null when there is none or it can't be read
     */
    public static byte[] readFile(Context context, String name) {
        InputStream in = openFile(context, name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
