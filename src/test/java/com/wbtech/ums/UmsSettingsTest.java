/*
 * Reads the analytics settings as shipped with the app through UmsSettings.getSettings and pins
 * each field, including a null debugMode and a session duration of 30.
 */
package com.wbtech.ums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UmsSettingsTest
{
    @Test
    public void shippedSettingsAreRead()
    {
        // No settings file is written first, so the values come from what ships with the app.
        UmsSettings.SettingInfo info = UmsSettings.getSettings(RuntimeEnvironment.getApplication());
        assertEquals("http://127.0.0.1:18080/ums", info.urlPrefix);
        assertTrue(info.isUpdateServerConf);
        assertFalse(info.isUpdateOnlyWifi);
        assertEquals(UmsAgent.SendPolicy.REALTIME, info.policy);
        assertNull(info.debugMode);
        assertEquals(30, info.sessionDuration);
    }
}
