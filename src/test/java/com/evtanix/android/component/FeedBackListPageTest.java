/*
 * Tests the feedback question page (frame 3002) against HttpStandIn, which serves files from a
 * temporary folder, here feedback/questions.json. When the served list is empty, the page shows
 * its three bundled questions. When it comes back to the front it asks again and shows the served
 * list. A page opened soon after shows that served list without taking the changed file. Other
 * tests check that a question tap starts a view intent for its address, and that the write button
 * asks for frame 3003.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CommunicationManagerTest.await;
import static unnamed.CommunicationManagerTest.sleep;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.HttpStandIn;
import unnamed.ActionRequest;

@RunWith(RobolectricTestRunner.class)
public class FeedBackListPageTest {
    private static final String SERVED_FIRST = "如何查看自选股？";
    private static final String BUNDLED_FIRST = "如何开户？";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File questions;
    private HttpStandIn http;
    private TabActivity activity;

    @Before
    public void setUp() throws Exception {
        // The file must exist before the server starts. It begins as an empty JSON array, so the
        // first answer holds no questions and the bundled list shows.
        questions = new File(folder.getRoot(), "feedback/questions.json");
        questions.getParentFile().mkdirs();
        Files.write(questions.toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        http = HttpStandIn.start(folder.getRoot());
        activity = Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        http.stop();
    }

    private FeedBackListPage open() {
        MiddlewareProxy.executorAction(new ActionRequest(1, 3002));
        // No looper idle is needed here. The tests await the rows, which arrive after the page's
        // request is answered.
        return (FeedBackListPage) MiddlewareProxy.getUiManager().getCurrentPage().getPage();
    }

    private static ViewGroup rows(FeedBackListPage page) {
        return (ViewGroup) page.findViewById(R.id.feedback_list_container);
    }

    private static String firstRow(FeedBackListPage page) {
        // Null while the list has no rows. Otherwise it is the first row's text, since each row is
        // a TextView.
        return rows(page).getChildCount() == 0 ? null : ((TextView) rows(page).getChildAt(0)).getText().toString();
    }

    @Test
    public void showsTheBundledListThenTheServedOneAndKeepsItForADay() throws Exception {
        FeedBackListPage page = open();
        assertEquals("意见反馈", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        // An empty answer: the bundled questions are shown.
        await(() -> rows(page).getChildCount() == 3);
        assertEquals(BUNDLED_FIRST, firstRow(page));

        // Back in front, the page asks again and shows the list the stand-in serves.
        Files.copy(Paths.get("stubs/data/http/feedback/questions.json"), questions.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Opening frame 3001 and then going back brings the list page to the front again, which
        // makes it ask once more. The copied shipped file gives four rows.
        MiddlewareProxy.executorAction(new ActionRequest(1, 3001));
        MiddlewareProxy.getUiManager().back();
        await(() -> rows(page).getChildCount() == 4);
        assertEquals(SERVED_FIRST, firstRow(page));

        // Within a day a new page asks nothing and shows the list last served.
        Files.write(questions.toPath(), "[{\"title\":\"新\",\"href\":\"\"}]".getBytes(StandardCharsets.UTF_8));
        FeedBackListPage again = open();
        // The one-second sleep and the looper idle give any request time to land. The rows still
        // come from the earlier answer: four of them, starting with SERVED_FIRST, not the single
        // new entry.
        sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, rows(again).getChildCount());
        assertEquals(SERVED_FIRST, firstRow(again));
    }

    @Test
    public void aQuestionTapOpensItsAddress() throws Exception {
        FeedBackListPage page = open();
        await(() -> rows(page).getChildCount() > 0);

        // The served file is still "[]", so this is the bundled list. Its row 1 links to faq.html
        // with the #password fragment on port 18080.
        rows(page).getChildAt(1).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:18080/feedback/faq.html#password", intent.getDataString());
    }

    @Test
    public void theWriteButtonAsksForTheWriteFeedbackFrame() {
        FeedBackListPage page = open();

        page.findViewById(R.id.write_feedback).performClick();

        // The page stays current, so only the UiManager log shows that frame 3003 was requested.
        assertSame(page, MiddlewareProxy.getUiManager().getCurrentPage().getPage());
        assertTrue(ShadowLog.getLogsForTag("UiManager").stream().anyMatch(log -> log.msg.endsWith("frame 3003")));
    }
}
