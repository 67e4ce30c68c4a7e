/*
 * Robolectric tests that drive the adf framework through a TabActivity built fresh in start(),
 * covering configuration lookups, logging, delivery of a background result to the main thread,
 * utilities, JsonResult rows, DialogHelper dialogs, DateTimePicker, PopupHelper, ProgressTask and
 * the WebView's script bridges and dialogs. The dialog tests pass the shared recorder as their
 * callback, so every reported choice lands as a row in actions, and assertions read those rows by
 * position. The order in which dialogs are shown and clicked must therefore match the order of the
 * assertions. Clicks and task completions are followed by idling the main looper so that posted
 * work runs before anything is checked.
 */
package com.jalvirex.adf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.TabActivity;
import com.jalvirex.adf.config.CommonUtils;
import com.jalvirex.adf.config.Config;
import com.jalvirex.adf.config.ReflectUtil;
import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.core.ParameterMap;
import com.jalvirex.adf.core.config.ConfigRegistry;
import com.jalvirex.adf.logger.Logger;
import com.jalvirex.adf.result.JsonResult;
import com.jalvirex.adf.task.ProgressTask;
import com.jalvirex.adf.ui.DateTimePicker;
import com.jalvirex.adf.ui.DialogHelper;
import com.jalvirex.adf.ui.PopupHelper;
import com.jalvirex.adf.web.JsInterfaceBinder;
import com.jalvirex.adf.web.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdfTest
{
    /**
     * Read in start() only after the activity has been set up.
     */
    private HexinApplication app;
    private TabActivity activity;
    /**
     * Rows of the form {id, data...}, in the order the recorder was called. JUnit 4 makes a new
     * test instance per method, so the list starts empty in each test.
     */
    private final List<Object[]> actions = new ArrayList<>();
    /**
     * Callback shared by all dialogs; data must be non-null because its length is read.
     */
    private final ActionHandler recorder = (id, data) -> {
        // copyOf pads the one-element array with nulls up to data.length + 1 slots, and arraycopy
        // fills slots 1 onwards: id ALERT_ID with data {-1} gives {ALERT_ID, -1}, and empty data
        // gives just {id}.
        Object[] row = Arrays.copyOf(new Object[] { id }, data.length + 1);
        System.arraycopy(data, 0, row, 1, data.length);
        actions.add(row);
    };

    /**
     * setup() takes the activity through create, start and resume, so its views and window exist
     * for the dialog and popup tests.
     */
    @Before
    public void start()
    {
        activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        app = HexinApplication.getInstance();
    }

    /**
     * Missing sections or keys answer with defaults instead of failing: "" for strings, 0 for
     * ints, false for booleans and null for a whole section.
     */
    @Test
    public void startUpLoadsConfigurationAndLogsToTheFile() throws Exception
    {
        assertEquals("UTF-8", Config.getString("system", "charset"));
        assertEquals(5, Config.getInt("THREADPOOL", "max_pool_size"));
        assertEquals("", Config.getString("business", "LICENSE"));
        assertEquals("", Config.getString("nosection", "CHARSET"));
        assertEquals("", Config.getString("system", "NOKEY"));
        assertEquals(0, Config.getInt("system", "NOKEY"));
        assertFalse(Config.getBoolean("nosection", "NOKEY"));
        assertNull(Config.getSection("nosection"));

        Logger.log(AdfTest.class, "written to the log file");
        // The log is looked for first as jalvirex/app.log on external storage and otherwise as the
        // private file jalvirex.log, so the test passes whichever of the two the logger wrote.
        File external = new File(android.os.Environment.getExternalStorageDirectory() + "/jalvirex", "app.log");
        File log = external.exists() ? external : app.getFileStreamPath("jalvirex.log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("written to the log file"));
    }

    /**
     * got collects what the callback saw: the context, the flag and the bundle value, or "other
     * thread" if the callback ran off the main looper.
     */
    @Test
    public void backgroundTaskResultReachesItsCallbackOnTheUiThread() throws Exception
    {
        Object[] got = new Object[3];
        Bundle data = new Bundle();
        data.putString("k", "v");
        // get(5, SECONDS) only waits for the submitted task to finish sending; the callback itself
        // is delivered through the main looper and has not run yet.
        app.getExecutor().submit(sender -> sender.sendMessage(7, data,
                (Context context, int flag, Bundle bundle) -> {
                    got[0] = context;
                    got[1] = flag;
                    // Checking the looper here makes the later assertEquals("v", ...) fail
                    // whenever the callback runs on a worker thread.
                    got[2] = Looper.myLooper() == Looper.getMainLooper() ? bundle.getString("k") : "other thread";
                })).get(5, TimeUnit.SECONDS);
        // Runs the callback that sendMessage queued; without this got would still hold nulls.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity, got[0]);
        assertEquals(7, got[1]);
        assertEquals("v", got[2]);
    }

    /**
     * Public and static so ReflectUtil can create it and call join by name; getName gives the
     * binary name with '$', for example "...AdfTest$Target.join".
     */
    public static class Target
    {
        public Object join(Object[] args)
        {
            // With the arguments "a" and "b" this returns "a+b", which the reflection assertion
            // expects.
            return args[0] + "+" + args[1];
        }
    }

    @Test
    public void utilitiesAndDataContainers()
    {
        // A decimal point is required: "12.50" passes, while "1250" and "12a50" do not.
        assertTrue(CommonUtils.isDecimalNumber("12.50"));
        assertFalse(CommonUtils.isDecimalNumber("1250"));
        assertFalse(CommonUtils.isDecimalNumber("12a50"));
        assertFalse(CommonUtils.isEmptyString("a\nb"));
        float density = activity.getResources().getDisplayMetrics().density;
        int widthPx = activity.getResources().getDisplayMetrics().widthPixels;
        // The size string starts with the width in dp, the pixel width divided by density and
        // truncated; for example 720 px at density 2.0 gives "360x".
        assertTrue(CommonUtils.getScreenSize(activity, true).startsWith((int) (widthPx / density) + "x"));

        assertEquals("a+b", ReflectUtil.invokeMethod(Target.class.getName() + ".join", "a", "b"));
        // An unknown class yields null rather than an exception.
        assertNull(ReflectUtil.newInstance("no.such.Class"));

        // The second put of the same key does not replace the first value, so "600000" is still
        // returned.
        ParameterMap params = new ParameterMap();
        params.put("code", "600000");
        params.put("code", "000001");
        assertEquals("600000", params.getString("code"));

        // results behaves like a cursor: next() moves to the following row, and the getters read
        // the current row.
        JsonResult result = new JsonResult("{\"errorNo\":0,\"errorInfo\":\"\",\"results\":[{\"name\":\"a\",\"n\":1},{\"name\":\"b\",\"n\":2}]}");
        assertEquals(2, result.getCount());
        assertTrue(result.next());
        assertEquals("a", result.getString("name"));
        assertTrue(result.next());
        assertEquals(Integer.valueOf(2), result.getInt("n"));
        // With two rows, the third next() returns false.
        assertFalse(result.next());

        // Keys in the main map match regardless of case: stored lower case, read upper case.
        ConfigRegistry.getInstance().getMainMap().put("third_integration_data", "x");
        assertEquals("x", ConfigRegistry.getInstance().getMainMap().getString("THIRD_INTEGRATION_DATA"));
    }

    @Test
    public void jsonResultRowPastTheEndIsEmpty()
    {
        // Asking for a row past the end of an empty result gives an empty map, not an exception.
        assertTrue(new JsonResult("{\"errorNo\":0,\"errorInfo\":\"\",\"results\":[]}").getRowMap(0).isEmpty());
    }

    @Test
    public void jsonResultOfAReplyWithoutErrorNoIsAFailure()
    {
        // A reply that is not the expected JSON reports errorNo -1.
        assertEquals(-1, new JsonResult("<html>busy</html>").getErrorNo());
    }

    @Test
    public void configSectionsAreNamedByTheirNameAttribute()
    {
        // The same entry name k appears in both sections, so each value can only be found through
        // its own section's name attribute.
        Config.load(new java.io.ByteArrayInputStream(("<configuration><section name=\"one\"><entry name=\"k\" value=\"1\"/>"
                + "</section><section name=\"two\"><entry name=\"k\" value=\"2\"/></section></configuration>").getBytes()));
        assertEquals("1", Config.getString("one", "k"));
        assertEquals("2", Config.getString("two", "k"));
    }

    @Test
    public void hexSettingIsReadAsHex()
    {
        // A "0x" prefix makes getInt read the rest as hexadecimal: "0x10" gives 16.
        ConfigRegistry.getInstance().getMainMap().put("mask", "0x10");
        assertEquals(16, ConfigRegistry.getInstance().getMainMap().getInt("mask"));
    }

    /**
     * Only valid while the newest dialog is an AlertDialog; the date and time picker dialogs are
     * AlertDialog subclasses.
     */
    private AlertDialog latest()
    {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int which)
    {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Runs whatever the click posted to the main looper before the next step reads actions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each show call below adds exactly one row (the multi-choice adds two), and the assertions at
     * the end index those rows in this same order.
     */
    @Test
    public void dialogsReportTheUsersChoice()
    {
        DialogHelper helper = new DialogHelper(activity);
        helper.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // BUTTON_POSITIVE and BUTTON_NEGATIVE are Android's -1 and -2, which the rows carry as
        // their data.
        helper.showAlert("t", "m", recorder);
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        helper.showConfirm("t", "m", null, recorder);
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        helper.showCustomDialog("t", new TextView(activity), "ok", "no", recorder);
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        // With NO_CHOICE nothing is preselected; clicking item 1 reports PROMPT_ID with index 1.
        helper.showSingleChoice("t", new String[] { "a", "b" }, DialogHelper.NO_CHOICE, recorder);
        shadowOf(latest()).clickOnItem(1);
        helper.showSingleChoice("t", new String[] { "a", "b" }, 0, recorder);
        AlertDialog single = latest();
        shadowOf(single).clickOnItem(1);
        // Picking an item closes the single-choice dialog by itself, without a button.
        assertFalse(single.isShowing());
        helper.showMultiChoice("t", new String[] { "a", "b", "c" }, new boolean[] { true, false, false }, recorder);
        // Each toggle is reported as it happens: checking item 2 adds {PROMPT_ID, 2, true}.
        shadowOf(latest()).clickOnItem(2);
        // Confirming the multi-choice adds a CONFIRM_ID row whose third slot holds the checked
        // indices, here {0, 2} from the preset item 0 plus the clicked item 2.
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        // The date comes back in the row exactly as it was passed, 2020, 4, 9.
        helper.showDatePicker(2020, 4, 9, recorder);
        click((DatePickerDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        helper.showTimePicker(13, 45, recorder);
        click((TimePickerDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        helper.showDateTimePicker(recorder);
        AlertDialog dateTime = latest();
        click(dateTime, DialogInterface.BUTTON_POSITIVE);

        assertAction(0, DialogHelper.ALERT_ID, DialogInterface.BUTTON_POSITIVE);
        assertAction(1, DialogHelper.CONFIRM_ID, DialogInterface.BUTTON_NEGATIVE);
        assertAction(2, DialogHelper.MESSAGE_ID, DialogInterface.BUTTON_POSITIVE);
        assertAction(3, DialogHelper.PROMPT_ID, 1);
        assertAction(4, DialogHelper.PROMPT_ID, 1);
        assertAction(5, DialogHelper.PROMPT_ID, 2, true);
        assertEquals(DialogHelper.CONFIRM_ID, actions.get(6)[0]);
        assertArrayEquals(new int[] { 0, 2 }, (int[]) actions.get(6)[2]);
        assertAction(7, DialogHelper.PROMPT_ID, 2020, 4, 9);
        assertAction(8, DialogHelper.PROMPT_ID, 13, 45);
        // Nine rows come from the first nine interactions and the tenth from the date-time picker.
        assertEquals(10, actions.size());
        // The date-time picker reports a single string such as "2030-05-07    13:45", with four
        // spaces between date and time.
        assertTrue(((String) actions.get(9)[1]).matches("\\d{4}-\\d\\d-\\d\\d    \\d\\d:\\d\\d"));

        // The progress dialog stays up until dismissProgress is called on the same helper.
        helper.showProgress("t", "wait", false);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        helper.dismissProgress();
        assertFalse(progress.isShowing());
    }

    /**
     * Compares the whole row, so the expected values must match both in number and in order.
     */
    private void assertAction(int index, Object... expected)
    {
        assertArrayEquals(expected, actions.get(index));
    }

    /**
     * The column groups are found by id and each button by its tag; each checked tag has to appear
     * in its own place in the header's "yyyy-MM-dd    HH:mm" text.
     */
    @Test
    public void dateTimePickerShowsTheCheckedValuesInItsHeader()
    {
        DateTimePicker picker = new DateTimePicker(activity);
        check(picker, 7974928, "2030");
        check(picker, 7974930, "07");
        check(picker, 7974932, "05");
        // The header is the picker's first child.
        TextView header = (TextView) picker.getChildAt(0);
        assertTrue(header.getText().toString(), header.getText().toString().matches("2030-\\d\\d-07    \\d\\d:05"));
    }

    @Test
    public void dateTimePickerFromALayoutBuildsItsColumns()
    {
        // The constructor used when inflating from a layout must build the same radio-group
        // columns as the plain one.
        DateTimePicker picker = new DateTimePicker(activity, Robolectric.buildAttributeSet().build());
        check(picker, 7974930, "07");
        assertTrue(((TextView) picker.getChildAt(0)).getText().toString().matches("\\d{4}-\\d\\d-07    \\d\\d:\\d\\d"));
    }

    /**
     * Throws NullPointerException if the group has no button with that tag, which fails the test.
     */
    private void check(DateTimePicker picker, int groupId, String tag)
    {
        RadioGroup group = picker.findViewById(groupId);
        ((RadioButton) group.findViewWithTag(tag)).setChecked(true);
    }

    @Test
    public void popupAndProgressTask()
    {
        View anchor = activity.findViewById(com.evtanix.plat.android.R.id.page_container);
        TextView content = new TextView(activity);
        PopupHelper popup = new PopupHelper(content, 100, 100);
        // The popup is anchored to the activity's page container; it attaches content only once
        // the main looper has run.
        popup.showAt(anchor, Gravity.CENTER, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content.isAttachedToWindow());
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(content.isAttachedToWindow());

        // Runnable::run executes the background work on the calling thread; the spinner remains
        // visible until the completion step, which is posted to the main looper, runs.
        new ProgressTask(activity).executeOnExecutor(Runnable::run);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(spinner.isShowing());
    }

    /**
     * Listed in the scriptinterface section by class name; WebView creates it by reflection, so it
     * needs a public no-argument constructor.
     */
    public static class Bridge implements JsInterfaceBinder
    {
        /**
         * Static because the test never holds the instance that WebView creates.
         */
        static WebView bound;

        @Override
        public void bind(WebView webView)
        {
            bound = webView;
        }
    }

    @Test
    public void webViewAnswersScriptDialogsAndAddsConfiguredBridges()
    {
        HashMap<String, String> bridges = new HashMap<>();
        bridges.put("BRIDGE", Bridge.class.getName());
        // The section must be in place before the WebView is constructed, because that is when the
        // bridges are read and added.
        Config.putSection("scriptinterface", bridges);
        WebView webView = new WebView(activity);
        assertSame(webView, Bridge.bound);
        assertTrue(shadowOf(webView).getJavascriptInterface("BRIDGE") instanceof Bridge);

        // The no-op listener lets the test read the result afterwards through getResult and the
        // shadow.
        JsResult alert = new JsResult(r -> { });
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "file:///p", "hi", alert);
        assertEquals("hi", shadowOf(latest()).getMessage());
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(alert.getResult());
        JsResult backed = new JsResult(r -> { });
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "file:///p", "hi", backed);
        // Going back dismisses the alert and still confirms the result, the same as pressing OK.
        latest().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(latest().isShowing());
        assertTrue(backed.getResult());

        // Pressing the negative button on a script confirm cancels the result instead of
        // confirming it.
        JsResult confirm = new JsResult(r -> { });
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "file:///p", "sure?", confirm);
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(confirm).wasCancelled());
    }
}
