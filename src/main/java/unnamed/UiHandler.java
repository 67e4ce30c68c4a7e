/*
 * Runs on the main looper and hands each message to the MessageCallback in its obj, with the
 * application's context, the what code and the data bundle.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.adf.core.MessageCallback;

/**
 * 主线程Handler：把MessageSender发来的消息交给它携带的MessageCallback。
 */
public class UiHandler extends Handler
{
    private final CoreApplication application;

    public UiHandler(CoreApplication application)
    {
        super(Looper.getMainLooper());
        this.application = application;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // A message whose obj holds no MessageCallback is dropped.
        if (msg.obj instanceof MessageCallback)
        {
            ((MessageCallback) msg.obj).onMessage(CoreApplication.contextOf(application), msg.what, msg.getData());
        }
    }
}
