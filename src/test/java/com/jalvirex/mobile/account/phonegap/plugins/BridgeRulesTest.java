package com.jalvirex.mobile.account.phonegap.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The bridge's own rules, as the page sees them.
 */
public class BridgeRulesTest extends PageBridge
{
    @Test
    public void unknownServiceAndFailedCallsAnswerErrors() throws Exception
    {
        JSONArray unknown = call("NoSuchPlugin", "[]");
        assertFalse(unknown.getBoolean(1));
        assertEquals(2, unknown.getInt(2)); // CLASS_NOT_FOUND_EXCEPTION

        JSONArray missingKey = call("CallPhonePlugin", "[{\"callStatus\":\"1\"}]");
        assertFalse(missingKey.getBoolean(1));
        assertEquals(8, missingKey.getInt(2)); // JSON_EXCEPTION

        JSONArray unanswered = call("SoftKeyBoardPlugin", "[{\"isShow\":\"true\",\"maxLength\":\"\"}]");
        assertFalse(unanswered.getBoolean(1));
        assertEquals(7, unanswered.getInt(2)); // INVALID_ACTION
    }

    @Test
    public void callFromThePageThreadRunsOnTheMainThread() throws Exception
    {
        Thread page = new Thread(() -> webView.exec("CalendarPlugin", "", "[{\"selector\":\"d\",\"year\":\"\",\"month\":\"\",\"day\":\"\"}]", "c1"));
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }
}
