package unnamed;

import android.content.Context;

import com.evtanix.plat.android.R;

/**
 * Which frames of the quote link go encrypted, and for which frames the server keeps a page list:
 * the app's settings (res/values/quote.xml).
 */
public class EncryptionPolicy {
    private final String[] encryptedFrames;
    private final int[] pageListFrames;

    public EncryptionPolicy(Context context) {
        encryptedFrames = context.getResources().getStringArray(R.array.encrypted_frames);
        pageListFrames = context.getResources().getIntArray(R.array.page_list_frames);
    }

    public boolean isEncrypted(int frameId) {
        for (String range : encryptedFrames) {
            String[] bounds = range.split("-");
            if (frameId >= Integer.parseInt(bounds[0]) && frameId <= Integer.parseInt(bounds[bounds.length - 1])) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPageList(int frameId) {
        for (int id : pageListFrames) {
            if (id == frameId) {
                return true;
            }
        }
        return false;
    }
}
