/*
 * Writes the app's log lines to logcat. The tag-and-text methods pass straight to the matching Log
 * level, and several short names forward to them. The level-char methods write under the Hexin
 * tag. The trace methods add frame, page and request ids under HexinTrace, only while that tag is
 * loggable at VERBOSE.
 */
package unnamed;

import android.util.Log;

/**
 * 应用日志：标签加文字，写到logcat。帧与通讯的跟踪日志只在打开跟踪时写。
 */
public class Logger
{
    private static final String TAG = "Hexin";
    private static final String TRACE_TAG = "HexinTrace";
    /** 调试日志是否打开(logcat中Hexin标签的级别)。 */
    public static boolean debugEnabled = Log.isLoggable(TAG, Log.DEBUG);

    /**
     * 跟踪日志随logcat中HexinTrace标签的级别打开(setprop log.tag.HexinTrace VERBOSE)。
     */
    public static boolean isTraceEnabled()
    {
        // This is checked on each trace call, so changing the tag's level takes effect without a
        // restart.
        return Log.isLoggable(TRACE_TAG, Log.VERBOSE);
    }

    /**
     * None of the tag methods consult debugEnabled.
     */
    public static void verbose(String tag, String msg)
    {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg)
    {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg)
    {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg)
    {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg)
    {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg)
    {
        debug(tag, msg);
    }

    public static void e(String tag, String msg)
    {
        error(tag, msg);
    }

    public static void log(String tag, String msg)
    {
        info(tag, msg);
    }

    public static void write(String tag, String msg)
    {
        info(tag, msg);
    }

    /**
     * @param level 'v'、'd'、'i'、'w'或'e'
     */
    public static void log(String msg, char level)
    {
        // Any char other than 'e', 'w', 'i' or 'd' falls to VERBOSE, an upper-case 'E' included.
        Log.println(level == 'e' ? Log.ERROR : level == 'w' ? Log.WARN : level == 'i' ? Log.INFO
                : level == 'd' ? Log.DEBUG : Log.VERBOSE, TAG, msg);
    }

    public static void print(String msg, char level)
    {
        log(msg, level);
    }

    public static void printError(String msg)
    {
        log(msg, 'e');
    }

    public static void trace(String tag, int frameId, int pageId, int requestId, String msg)
    {
        if (isTraceEnabled())
        {
            // With tag "Net", frame 2647, page 1, request 5 and text "sent", the line reads: Net
            // frameid=2647,pageid=1,requestid=5 sent.
            Log.d(TRACE_TAG, tag + " frameid=" + frameId + ",pageid=" + pageId + ",requestid=" + requestId + " " + msg);
        }
    }

    public static void logFrame(int frameId, int pageId, int requestId, int type, String msg)
    {
        if (isTraceEnabled())
        {
            // Here the text leads and the type follows the ids, unlike in trace.
            Log.d(TRACE_TAG, msg + " frameid=" + frameId + ",pageid=" + pageId + ",requestid=" + requestId + ",type=" + type);
        }
    }

    public static void traceFrame(int frameId, int pageId, int requestId, int type, String msg)
    {
        logFrame(frameId, pageId, requestId, type, msg);
    }
}
