package unnamed;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of each user-centre test: the app's launcher, and the user centre's server stand-in;
 * the day theme again after it.
 */
@RunWith(RobolectricTestRunner.class)
abstract class UcenterPages {
    TabActivity activity;
    UcenterStandIn server;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        server = new UcenterStandIn();
    }

    @After
    public void stop() {
        server.close();
        ThemeManager.setCurrentTheme(0);
    }
}
