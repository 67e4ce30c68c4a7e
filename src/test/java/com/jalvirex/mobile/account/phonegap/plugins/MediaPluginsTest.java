/*
 * Drives the media and update plug-ins through PageBridge and then plays the host side with
 * Robolectric: the test builds the activity that a plug-in started, answers the activity that one
 * started in turn, and then checks the script sent back through lastScript. Uploads are checked
 * from the request bodies that the HttpStandIn server wrote under STORED, and upload(n) reads them
 * back in arrival order. Work done off the main thread is waited for with await, which polls a
 * condition. startServer and stopServer bracket each test, so no upload from an earlier test can
 * be read by a later one.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CommunicationManagerTest.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.evtanix.plat.android.R;
import com.jalvirex.mobile.account.activitys.CameraActivity;
import com.jalvirex.mobile.account.base.util.Md5Util;
import com.jalvirex.mobile.video.activities.ApplyVideoActivity;

import standin.HttpStandIn;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Photos, video witness, video play-back and the update, called through the bridge as the page does. The camera,
 * gallery, video-call service and player are the host's: the test gives their results.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPluginsTest extends PageBridge
{
    /**
     * Holds the bodies the server wrote: "upload" for the first request, then "upload.1",
     * "upload.2" and so on.
     */
    private static final File STORED = new File("target/http-stand-in/account");
    /**
     * Plug-in URLs point at the local server on loopback.
     */
    private final String address = "http://127.0.0.1:" + HttpStandIn.PORT;
    private HttpStandIn server;

    /**
     * The HTTP stand-in, with no upload stored yet. The SD card is mounted and the host's media store is there.
     */
    @Before
    public void startServer() throws IOException
    {
        // listFiles returns null when the directory does not exist yet, hence the empty array.
        for (File old : STORED.listFiles() == null ? new File[0] : STORED.listFiles())
        {
            old.delete();
        }
        server = HttpStandIn.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Media store calls made through MediaStore.AUTHORITY reach HostMediaStore instead of a
        // real provider.
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * The host's media store: a file that the camera is asked to write is taken in at its own address.
     */
    public static class HostMediaStore extends ContentProvider
    {
        @Override
        public Bundle call(String method, String path, Bundle extras)
        {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate()
        {
            return true;
        }

        /**
         * The remaining operations store nothing and answer null or 0.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            return null;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            return 0;
        }
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    private static byte[] jpeg(int width, int height)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap at quality 90; only its dimensions matter, so the saved copies can be
        // compared by width.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Opens the CameraActivity that the plug-in started, gives it the camera's or the gallery's picture and waits
     * until the page is told.
     */
    private String takePhoto(String source) throws Exception
    {
        // getNextStartedActivity consumes the intent the plug-in sent, so each photo uses up one
        // started activity.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Intent asked = shadowOf(camera).getNextStartedActivityForResult().intent;
        Intent answer = null;
        // "pai" plays the camera, which writes to the path the plug-in chose; anything else plays
        // the gallery, which returns a content Uri.
        if (source.equals("pai"))
        {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The 1600-wide capture is written where EXTRA_OUTPUT points; the result intent
            // carries no data.
            Files.write(Paths.get(output.getPath()), jpeg(1600, 1200));
        }
        else
        {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            Uri picked = Uri.parse("content://media/external/images/media/7");
            // Only this Uri is registered, so the plug-in must open the picked image through the
            // content resolver.
            shadowOf(camera.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(1200, 1600)));
            answer = new Intent().setData(picked);
        }
        shadowOf(camera).receiveResult(asked, Activity.RESULT_OK, answer);
        // The callback is awaited because saving and uploading finish off the main thread.
        await(() -> lastScript() != null && lastScript().startsWith("cameraCallback("));
        assertTrue(camera.isFinishing());
        return lastScript();
    }

    /**
     * The n-th form that the stand-in stored at /account/upload.
     */
    private static Map<String, String> upload(int n) throws IOException
    {
        Map<String, String> form = new HashMap<String, String>();
        for (String field : new String(Files.readAllBytes(new File(STORED, n == 0 ? "upload" : "upload." + n).toPath()), "UTF-8").split("&"))
        {
            // The split is limited to the first '=' so that Base64 padding inside img_data stays
            // part of the value.
            String[] pair = field.split("=", 2);
            form.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
        }
        return form;
    }

    private static BitmapFactory.Options bounds(File photo) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is decoded, which is enough to read outWidth.
        options.inJustDecodeBounds = true;
        byte[] bytes = Files.readAllBytes(photo.toPath());
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        return options;
    }

    @Test
    public void photosTakenAndPickedAreScaledSavedUploadedAndReported() throws Exception
    {
        // The three %s are action, url and img_type; the saved file is named
        // mobiletrader/<user_id>_<img_type>.jpg.
        String args = "[{\"phototype\":\"身份证\",\"action\":\"%s\",\"url\":\"%s\",\"uuid\":\"d1\",\"user_id\":\"u1\",\"r\":\"42\",\"key\":\"k1\","
                + "\"img_type\":\"%s\",\"funcNo\":\"501\",\"jsessionid\":\"s1\",\"mobile_tel\":\"13800000000\"}]";
        File taken = new File(Environment.getExternalStorageDirectory(), "mobiletrader/u1_3.jpg");
        String find = "[{\"userId\":\"u1\",\"mediaid\":\"3\"}]";
        // Before the photo is taken, the lookup reports an empty mediaId for u1 and 3.
        assertEquals("", call("FileIsExistsPlugin", find).getJSONObject(3).getString("mediaId"));
        JSONArray answer = call("CarmeraPlugin", String.format(args, "pai", address + "/account/upload", "3"));
        // The immediate answer is the MD5 signature of r and key.
        assertEquals(Md5Util.sign("42", "k1"), answer.getString(3));
        assertEquals("cameraCallback({\"img_type\":\"3\",\"errorNo\":0,\"errorInfo\":\"\"})", takePhoto("pai"));
        assertEquals("3", call("FileIsExistsPlugin", find).getJSONObject(3).getString("mediaId"));
        assertError("参数[1]:媒体类型不能为空", call("FileIsExistsPlugin", "[{\"userId\":\"u1\",\"mediaid\":\"\"}]"));
        // The 1600-wide capture is saved 533 wide.
        assertEquals(533, bounds(taken).outWidth);
        Map<String, String> form = upload(0);
        assertEquals("u1", form.get("user_id"));
        assertEquals(Md5Util.sign("42", "k1"), form.get("md5"));
        assertEquals("13800000000", form.get("mobile_tel"));
        // The MIME decoder allows for line breaks in img_data; the decoded bytes must equal the
        // saved file, so the scaled copy is what gets uploaded.
        assertArrayEquals(Files.readAllBytes(taken.toPath()), Base64.getMimeDecoder().decode(form.get("img_data")));

        // "phone" goes down takePhoto's gallery path.
        call("CarmeraPlugin", String.format(args, "phone", address + "/account/upload", "4"));
        assertEquals("cameraCallback({\"img_type\":\"4\",\"errorNo\":0,\"errorInfo\":\"\"})", takePhoto("phone"));
        // The 1200-wide pick is saved 600 wide, and its form is the second one stored.
        assertEquals(600, bounds(new File(Environment.getExternalStorageDirectory(), "mobiletrader/u1_4.jpg")).outWidth);
        assertEquals("4", upload(1).get("img_type"));

        // A cancelled capture answers the page with errorNo -1 right away, so lastScript is read
        // without waiting.
        call("CarmeraPlugin", String.format(args, "pai", address + "/account/upload", "5"));
        CameraActivity cancelled = Robolectric.buildActivity(CameraActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("cameraCallback({\"img_type\":\"5\",\"errorNo\":-1,\"errorInfo\":\"已取消\"})", lastScript());
        assertTrue(cancelled.isFinishing());

        // An empty url is rejected before any activity is started.
        assertError("上传地址[url]不能为空", call("CarmeraPlugin", String.format(args, "pai", "", "3")));
    }

    @Test
    public void bankCardPhotoIsUploaded() throws Exception
    {
        String args = "[{\"action\":\"pai\",\"user_id\":\"u2\",\"img_type\":\"7\",\"url\":\"" + address
                + "/account/upload\",\"funcNo\":\"502\",\"mobile_no\":\"%s\"}]";
        // The bank-card plug-in answers with an empty message at index 3.
        assertEquals("", call("UploadBankPlugin", String.format(args, "13900000000")).getString(3));
        assertEquals("cameraCallback({\"img_type\":\"7\",\"errorNo\":0,\"errorInfo\":\"\"})", takePhoto("pai"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "mobiletrader/u2_7.jpg").exists());
        assertEquals("13900000000", upload(0).get("mobile_no"));
        // PHOTO_TYPE does not appear in the arguments; the plug-in sets it in the form.
        assertEquals("银行卡", upload(0).get("PHOTO_TYPE"));

        // An empty mobile_no is rejected.
        assertError("mobile_no来源参数不能为空", call("UploadBankPlugin", String.format(args, "")));
    }

    @Test
    public void videoWitnessOutcomeReachesThePage() throws Exception
    {
        String args = "[{\"user_id\":\"%s\",\"user_name\":\"张三\",\"org_id\":\"0101\",\"jsessionid\":\"s1\",\"netWorkStatus\":\"WIFI\"}]";
        // exec with a callback id follows the page's own path; the main looper is idled so the
        // plug-in's posted start of ApplyVideoActivity takes place.
        webView.exec("VideoWitnessPlugin", "", String.format(args, "u1"), "v1");
        shadowOf(Looper.getMainLooper()).idle();
        ApplyVideoActivity video = Robolectric.buildActivity(ApplyVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The session intent carries user_id, org_id and jsessionid taken from the page arguments.
        Intent session = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals("u1", session.getStringExtra("user_id"));
        assertEquals("0101", session.getStringExtra("org_id"));
        assertEquals("s1", session.getStringExtra("jsessionid"));
        // The code and message of the result are passed to the page unchanged, inside
        // videoCallback.
        shadowOf(video).receiveResult(session, Activity.RESULT_OK, new Intent().putExtra("code", 0).putExtra("message", "见证通过"));
        assertEquals("videoCallback({\"code\":0,\"message\":\"见证通过\"})", lastScript());
        assertTrue(video.isFinishing());

        // An empty user_id is rejected.
        assertError("参数[0]:user_id不能为空", call("VideoWitnessPlugin", String.format(args, "")));
    }

    @Test
    public void assetVideoPlaysInTheDialogAndAnswersDoneAtItsEnd() throws Exception
    {
        // Without arguments the call fails at index 1.
        assertFalse(call("VideoDialogPlugin", "[]").getBoolean(1));
        String args = "[{\"url\":\"file:///android_asset/video/guide.mp4\",\"loop\":false}]";
        webView.exec("VideoDialogPlugin", "", args, "d1");
        shadowOf(Looper.getMainLooper()).idle();
        // An asset URL is first copied byte for byte into the files directory and then played from
        // there.
        File copy = new File(activity.getFilesDir(), "guide.mp4");
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/video/guide.mp4")), Files.readAllBytes(copy.toPath()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The VideoView sits two levels under the dialog's content view.
        VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ShadowVideoView player = Shadow.extract(video);
        assertEquals("file://" + copy.getPath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // While the dialog is showing, a second call is refused.
        assertError("VideoDialog is already open", call("VideoDialogPlugin", args));

        // Finishing playback sends "Done" to callback id d1 and closes the dialog.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals("cordova.callbackFromNative(\"d1\",true,1,\"Done\",false);", lastScript());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception
    {
        // The three %s are url, versionLowest and firstEnforcement.
        String args = "[{\"url\":\"%s\",\"versionLatest\":\"3\",\"versionLowest\":\"%s\",\"firstEnforcement\":\"%s\"}]";
        webView.exec("UpdateManagerPlugin", "", String.format(args, address + "/account/update/trader.apk", "0", "0"), "m1");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本,是否更新?", shadowOf(offer).getMessage().toString());
        // In this case the cancel button is visible, so updating is optional.
        assertEquals(View.VISIBLE, offer.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在更新", shadowOf(progress).getTitle().toString());
        ProgressBar bar = progress.findViewById(R.id.update_progress);
        // The download runs off the main thread, so the test waits for the install intent to be
        // started.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file handed to the installer must equal the file the server served.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/http/account/update/trader.apk")), Files.readAllBytes(Paths.get(install.getData().getPath())));
        // The bar ends at 100 and the progress dialog closes once the download is done.
        assertEquals(100, bar.getProgress());
        assertFalse(progress.isShowing());

        // firstEnforcement "1" changes the message and hides the cancel button.
        webView.exec("UpdateManagerPlugin", "", String.format(args, address + "/account/update/trader.apk", "0", "1"), "m2");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog enforced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前版本过低，请升级后再使用！", shadowOf(enforced).getMessage().toString());
        assertEquals(View.GONE, enforced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // A versionLowest of "9" hides the cancel button as well.
        webView.exec("UpdateManagerPlugin", "", String.format(args, address + "/account/update/trader.apk", "9", "0"), "m3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // An empty url is rejected.
        assertError("参数[0]:地址不能为空", call("UpdateManagerPlugin", String.format(args, "", "0", "0")));
        // With versionLatest "3.1" the call fails at index 1.
        assertFalse(call("UpdateManagerPlugin", String.format(args, address + "/account/update/trader.apk", "0", "0").replace("\"3\"", "\"3.1\"")).getBoolean(1));
    }
}
