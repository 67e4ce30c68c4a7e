/*
 * Checks the page stack and theme repaint of the page framework inside a Robolectric TabActivity.
 * open sends ActionRequest(1, id), idles the main looper and returns the UiManager's current page.
 * One test opens 3001 and then 3002 on top of it, checks that the covered page is detached, and
 * pops the top page with the title_left button. The other switches to theme 1 and checks the page
 * and the bars, resetting the theme in a finally block.
 */
package com.evtanix.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.ElectricSetting;
import com.evtanix.android.component.FeedBackListPage;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActionRequest;

@RunWith(RobolectricTestRunner.class)
public class PageFrameworkTest {
    /**
     * A new activity is built for each test in setUp.
     */
    private TabActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    private View open(int frameId) {
        MiddlewareProxy.executorAction(new ActionRequest(1, frameId));
        shadowOf(Looper.getMainLooper()).idle();
        return MiddlewareProxy.getUiManager().getCurrentPage().getPage();
    }

    private int background(int viewId) {
        return ((ColorDrawable) activity.findViewById(viewId).getBackground()).getColor();
    }

    @Test
    public void aPageOpenedOnTopCoversTheOneUnderItAndBackRemovesIt() {
        // The first tab's page is under it.
        ElectricSetting settings = (ElectricSetting) open(3001);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_left).getVisibility());

        // Inflated, then onPageFinishInflate binds the views that onForeground paints.
        FeedBackListPage feedback = (FeedBackListPage) open(3002);
        // The page handler is set while the page is on the stack and cleared once the page is
        // popped.
        assertNotNull(FeedBackListPage.getPageHandler(feedback));
        // The covered page is detached from its parent while the upper page is shown.
        assertNull(settings.getParent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_left).getVisibility());

        // The visible title_left button pops the top page, just as back() does.
        activity.findViewById(R.id.title_left).performClick();

        assertNull(FeedBackListPage.getPageHandler(feedback));
        assertNull(feedback.getParent());
        assertSame(settings, MiddlewareProxy.getUiManager().getCurrentPage().getPage());
        // The uncovered page is attached to page_container again, and its title comes back.
        assertSame(activity.findViewById(R.id.page_container), settings.getParent());
        assertEquals("省电设置", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // One more back() removes the settings page; the next one returns false, so the stack is
        // at its base.
        assertTrue(MiddlewareProxy.getUiManager().back());
        assertFalse(MiddlewareProxy.getUiManager().back());
    }

    @Test
    public void theNightThemeRepaintsTheBarsAndTheCurrentPage() {
        FeedBackListPage feedback = (FeedBackListPage) open(3002);
        assertEquals(activity.getColor(R.color.page_bg), ((ColorDrawable) feedback.getBackground()).getColor());

        // The checks below run without idling the looper, so they expect the repaint to happen
        // inside setCurrentTheme.
        ThemeManager.setCurrentTheme(1);
        try {
            assertEquals(activity.getColor(R.color.page_bg_night), ((ColorDrawable) feedback.getBackground()).getColor());
            assertEquals(activity.getColor(R.color.feedback_title_bg_night), background(R.id.feedback_title));
            assertEquals(activity.getColor(R.color.titlebar_bg_night), background(R.id.title_bar));
            assertEquals(activity.getColor(R.color.tabbar_bg_night), background(R.id.tab_bar));
        } finally {
            // This class has no tearDown, so the finally block resets the theme even when an
            // assertion fails.
            ThemeManager.setCurrentTheme(0);
        }
    }
}
