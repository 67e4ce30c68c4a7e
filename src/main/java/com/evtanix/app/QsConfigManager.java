/*
 * Keeps one shared instance whose refresh reloads Config from the app's configuration XML
 * resource; it reaches the resources through HexinApplication.getInstance(), which is null until
 * the application's onCreate.
 */
package com.evtanix.app;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.jalvirex.adf.config.Config;

/**
 * The broker's settings (res/xml/configuration.xml), read again on request.
 */
public class QsConfigManager {
    private static final QsConfigManager instance = new QsConfigManager();

    public static QsConfigManager getInstance() {
        return instance;
    }

    public void refresh() {
        Config.load(HexinApplication.getInstance().getResources().getXml(R.xml.configuration));
    }
}
