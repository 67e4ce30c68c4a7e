package com.samsung.accessory.sagalleryprovider.backend;

import android.util.Log;

/**
 * Stand-in for the watch accessory provider (Samsung Accessory SDK): there is no watch here, so a
 * network error told to it is only logged.
 */
public class SASmartViewProviderImpl {

    public void requestNetError() {
        Log.i("SASmartViewProvider", "network error told to the watch");
    }
}
