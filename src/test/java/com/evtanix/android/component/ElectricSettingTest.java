/*
 * Opens the ElectricSetting page through frame 3001 in a Robolectric-built TabActivity and checks
 * two of its rows. Ticking the first row's box is saved to the electric_setting.dat preferences
 * and shows again when the page reopens. A tap on the second row asks for frame 2288 while the
 * same page stays in front.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import unnamed.ActionRequest;

@RunWith(RobolectricTestRunner.class)
public class ElectricSettingTest {
    private TabActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    private ElectricSetting open() {
        // Idling the main looper runs the posted work, so the page is current before it is read
        // back.
        MiddlewareProxy.executorAction(new ActionRequest(1, 3001));
        shadowOf(Looper.getMainLooper()).idle();
        return (ElectricSetting) MiddlewareProxy.getUiManager().getCurrentPage().getPage();
    }

    private static boolean ticked(ElectricSetting page) {
        return ((CheckedTextView) page.getChildAt(0).findViewById(R.id.electric_setting_checkbox)).isChecked();
    }

    @Test
    public void autoSavingChoiceIsKeptAndShownWhenThePageOpensAgain() {
        ElectricSetting page = open();
        assertEquals("省电设置", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // A fresh install starts with the box clear, since the preference defaults to false.
        assertEquals(false, ticked(page));

        // Tapping row 0 toggles the box. The test then checks the view, the saved isautomatic
        // flag, and a newly opened page.
        page.performItemClick(page.getChildAt(0), 0, 0);

        assertTrue(ticked(page));
        assertTrue(activity.getSharedPreferences("electric_setting.dat", 0).getBoolean("isautomatic", false));
        assertTrue(ticked(open()));
    }

    @Test
    public void brightnessRowAsksForFrame2288WhichHasNoPageSoTheSettingsStay() {
        ElectricSetting page = open();

        page.performItemClick(page.getChildAt(1), 1, 1);
        // The idle lets the frame request be handled and logged before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        // The current page and its parent are unchanged, so only the UiManager log ending in
        // "frame 2288" shows that the frame was asked for.
        assertSame(page, MiddlewareProxy.getUiManager().getCurrentPage().getPage());
        assertSame(activity.findViewById(R.id.page_container), page.getParent());
        assertTrue(ShadowLog.getLogsForTag("UiManager").stream().anyMatch(log -> log.msg.endsWith("frame 2288")));
    }
}
