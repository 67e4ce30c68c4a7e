/*
 * Stand-in for the client of the video-call service that the video witness runs on (an agent checks the
 * customer by video); its vendor's library and server can't be had, and no call is made here.
 * open() asks the host's video-call screen, the activity that answers ACTION_SESSION (under Robolectric,
 * the test), for a session for the customer and the web session, and outcome() reads the session's outcome
 * from that screen's answer: its code and message, or CANCELLED when it gave none.
 */
package videocall;

import android.app.Activity;
import android.content.Intent;

public final class VideoCallSession
{
    public static final String ACTION_SESSION = "videocall.intent.action.SESSION";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_MESSAGE = "message";
    public static final int CANCELLED = -1;

    public final int code;
    public final String message;

    private VideoCallSession(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    public static void open(Activity activity, int requestCode, String userId, String userName, String orgId, String sessionId)
    {
        Intent session = new Intent(ACTION_SESSION);
        session.putExtra("user_id", userId);
        session.putExtra("user_name", userName);
        session.putExtra("org_id", orgId);
        session.putExtra("jsessionid", sessionId);
        activity.startActivityForResult(session, requestCode);
    }

    public static VideoCallSession outcome(int resultCode, Intent data)
    {
        if (resultCode != Activity.RESULT_OK || data == null)
        {
            return new VideoCallSession(CANCELLED, "已取消");
        }
        return new VideoCallSession(data.getIntExtra(EXTRA_CODE, CANCELLED), data.getStringExtra(EXTRA_MESSAGE));
    }
}
