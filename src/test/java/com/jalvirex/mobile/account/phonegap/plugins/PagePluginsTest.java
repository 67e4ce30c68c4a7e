/*
 * Calls each page-facing plugin and checks what it did on the Android side through Robolectric
 * shadows: dialogs, started intents, toasts, the input method, added windows and the content
 * resolver. Where a plugin answers by running a script in the page rather than through the
 * callback answer, the test reads the last script the web view was given. The calendar and SMS
 * tests call webView.exec directly, because their result arrives later as a script and not as the
 * answer that call parses. The last test sends a missing or empty required field to each plugin
 * and expects an error answer with that plugin's message.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.jalvirex.mobile.account.activitys.WebViewActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;

public class PagePluginsTest extends PageBridge
{
    @Test
    public void chosenDateGoesToCalendarCallback() throws Exception
    {
        webView.exec("CalendarPlugin", "", "[{\"selector\":\"birthday\",\"year\":\"1990\",\"month\":\"03\",\"day\":\"07\"}]", "c1");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The page sends month "03", and DatePicker months count from zero, so the picker shows 2.
        assertEquals(2, dialog.getDatePicker().getMonth());
        // Month 10 counted from zero is November, so the callback gets date "1990-11-25". The
        // page's own fields are echoed unchanged, with the date added after them.
        dialog.getDatePicker().updateDate(1990, 10, 25);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("calendarCallback('{\"selector\":\"birthday\",\"year\":\"1990\",\"month\":\"03\",\"day\":\"07\",\"date\":\"1990-11-25\"}')", lastScript());
    }

    @Test
    public void callPhoneOpensTheDialer() throws Exception
    {
        // Index 1 of the answer is isSuccess.
        assertTrue(call("CallPhonePlugin", "[{\"telNo\":\"95588\",\"callStatus\":\"1\"}]").getBoolean(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals(Uri.parse("tel:95588"), intent.getData());
    }

    @Test
    public void waitDialogShowsChangesAndHides() throws Exception
    {
        assertTrue(call("WaitDialogPlugin", "[{\"title\":\"提交\",\"content\":\"正在提交\",\"isBack\":false,\"isShow\":true}]").getBoolean(1));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // This plugin takes positional [title, content] and changes the dialog that is already
        // showing. It does not open a new one.
        assertTrue(call("ChangeDialogInfoPlugin", "[\"审核\",\"正在审核\"]").getBoolean(1));
        assertEquals("审核", shadowOf(dialog).getTitle());
        assertEquals("正在审核", shadowOf(dialog).getMessage());
        // isShow false with no title hides the progress dialog that the first call opened.
        call("WaitDialogPlugin", "[{\"isShow\":false}]");
        assertFalse(dialog.isShowing());

        // The title "launch" opens a different kind of dialog, not a ProgressDialog. Hiding it
        // needs the same title again.
        call("WaitDialogPlugin", "[{\"title\":\"launch\",\"content\":\"加载\",\"isShow\":true}]");
        Dialog launch = ShadowDialog.getLatestDialog();
        assertTrue(launch.isShowing() && !(launch instanceof ProgressDialog));
        call("WaitDialogPlugin", "[{\"title\":\"launch\",\"isShow\":false}]");
        assertFalse(launch.isShowing());
    }

    @Test
    public void toastShowsTheContent() throws Exception
    {
        assertTrue(call("ToastPlugin", "[{\"content\":\"已保存\",\"type\":0}]").getBoolean(1));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemKeyboardIsShownAndHidden() throws Exception
    {
        // Each request is sent twice. A second show must leave the keyboard shown and a second
        // hide must leave it hidden, so the plugin has to set the state rather than toggle it.
        for (int i = 0; i < 2; i++)
        {
            assertTrue(call("ShowOrHideKeyboardPlugin", "[{\"isShow\":\"1\"}]").getBoolean(1));
            assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        }
        for (int i = 0; i < 2; i++)
        {
            assertTrue(call("ShowOrHideKeyboardPlugin", "[{\"isShow\":\"0\"}]").getBoolean(1));
            assertFalse(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        }
    }

    @Test
    public void typedDigitsReachThePageElement() throws Exception
    {
        // The field starts at "12" with a maxLength of 3, and eleName names the page input to
        // write into.
        JSONArray answer = call("SoftKeyBoardPlugin", "[{\"isShow\":\"true\",\"oldPwd\":\"12\",\"maxLength\":\"3\",\"eleName\":\"tradePwd\"}]");
        // The answered height is in pixels: 220 dp times the display density, rounded. For
        // example, a density of 1.5 gives 330.
        assertEquals(Math.round(220 * activity.getResources().getDisplayMetrics().density), answer.getJSONObject(3).getInt("height"));
        // The keyboard is added to the window manager as its own view, and the view added last is
        // taken as the keyboard.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        View keyBoard = windows.getViews().get(windows.getViews().size() - 1);
        // Key 3 turns "12" into "123". Key 4 then adds nothing, because the value has reached
        // maxLength 3, so the last script still writes "123".
        keyBoard.findViewById(com.evtanix.plat.android.R.id.key_3).performClick();
        keyBoard.findViewById(com.evtanix.plat.android.R.id.key_4).performClick();
        assertEquals("document.getElementsByName(\"tradePwd\")[0].value=\"123\";", lastScript());
        // Delete drops the last digit, so "123" goes back to "12" and the script writes "12" into
        // the element.
        keyBoard.findViewById(com.evtanix.plat.android.R.id.key_delete).performClick();
        assertEquals("document.getElementsByName(\"tradePwd\")[0].value=\"12\";", lastScript());
        // Done removes the keyboard view from the window manager.
        keyBoard.findViewById(com.evtanix.plat.android.R.id.key_done).performClick();
        assertFalse(windows.getViews().contains(keyBoard));
    }

    @Test
    public void webViewPluginOpensTheUrlWithoutTitle() throws Exception
    {
        String url = "http://127.0.0.1:18080/account/agreement.html";
        assertTrue(call("WebViewPlugin", "[{\"url\":\"" + url + "\",\"isShowTitle\":false}]").getBoolean(1));
        // The plugin starts the page for a result. Robolectric only records the intent, so the
        // test builds WebViewActivity from that intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView pageView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(pageView).getLastLoadedUrl());
        // A null action bar shows that isShowTitle false hid the title.
        assertNull(page.getActionBar());
    }

    @Test
    public void smsCodeReachesThePage() throws Exception
    {
        // The inbox cursor is set and the change is notified only after the plugin has started.
        // The code can therefore only reach the page through the plugin reacting to that change.
        webView.exec("SMSReceiverPlugin", "", "[]", "s1");
        RoboCursor inbox = new RoboCursor();
        inbox.setColumnNames(Arrays.asList("body"));
        inbox.setResults(new Object[][] { { "您的验证码为482913，5分钟内有效" } });
        shadowOf(activity.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), inbox);
        activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        // Only the six digits of the message body are passed to smsCallback; the surrounding text
        // is not.
        assertEquals("smsCallback('482913')", lastScript());
    }

    @Test
    public void emptyRequiredFieldsAnswerErrors() throws Exception
    {
        // Each line empties or leaves out one required field and pins the exact error message that
        // the plugin answers with.
        assertError("参数[0]:类型不能为空", call("CalendarPlugin", "[{\"selector\":\"\",\"year\":\"\",\"month\":\"\",\"day\":\"\"}]"));
        assertError("手机号码【telNo】不能为空", call("CallPhonePlugin", "[{\"telNo\":\"\",\"callStatus\":\"1\"}]"));
        assertError("参数[1]:对话框内容不能为空", call("ChangeDialogInfoPlugin", "[\"审核\",\"\"]"));
        // WaitDialogPlugin with isShow true and no content answers with the same message as
        // ChangeDialogInfoPlugin's empty second argument.
        assertError("参数[1]:对话框内容不能为空", call("WaitDialogPlugin", "[{\"title\":\"提交\",\"isShow\":true}]"));
        assertError("isShow参数不能为空", call("ShowOrHideKeyboardPlugin", "[{\"isShow\":\"\"}]"));
        // Here isShow is missing from the object entirely, not just empty.
        assertError("参数[0]：是否显示键盘[isShow]不能为空", call("SoftKeyBoardPlugin", "[{\"maxLength\":\"6\"}]"));
        assertError("参数[0]:显示内容不能为空", call("ToastPlugin", "[{\"type\":0}]"));
        assertError("参数[0]:地址不能为空", call("WebViewPlugin", "[{\"url\":\"\"}]"));
    }
}
