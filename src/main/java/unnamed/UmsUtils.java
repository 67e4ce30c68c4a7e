/*
 * Builds a Properties set by loading two files in turn, so later values replace earlier ones for
 * the same key.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 统计的工具：读设置文件。
 */
public class UmsUtils {

    /**
     * 先读随应用发布的assets里的文件，再把应用私有目录里在线取得的同名文件(ConfigManager写的)覆盖其上。
     */
    public static Properties loadProperties(Context context, String fileName) throws IOException {
        Properties properties = new Properties();
        // A missing asset throws an IOException, so the online file is never read without it.
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        }
        File online = context.getFileStreamPath(fileName);
        if (online.exists()) {
            try (InputStream in = new FileInputStream(online)) {
                // A key present in both files keeps the online value, and a key only in the asset
                // stays as it was.
                properties.load(in);
            }
        }
        return properties;
    }
}
