package unnamed;

import com.jalvirex.adf.config.Config;

/**
 * The app's feature switches: the items of the "function" section of the settings
 * (res/xml/configuration.xml).
 */
public class FunctionManager {

    /**
     * @return the switch's number, or defValue when the settings do not name it
     */
    public int getInt(String key, int defValue) {
        String value = Config.getString("function", key);
        return value.length() == 0 ? defValue : Integer.parseInt(value);
    }
}
