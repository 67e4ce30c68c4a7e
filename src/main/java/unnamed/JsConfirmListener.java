/*
 * Answers a page script's confirm dialog: the positive button confirms and any other button
 * cancels, so the script gets true or false.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.web.ChromeClient;

/**
 * 页面confirm的按钮：确定应答true，取消应答false。
 */
public class JsConfirmListener implements ActionHandler
{
    private final JsResult result;

    public JsConfirmListener(ChromeClient client, JsResult result)
    {
        this.result = result;
    }

    @Override
    public void onAction(int actionId, Object... data)
    {
        // data must hold at least one item, the button constant; only an Integer equal to
        // BUTTON_POSITIVE confirms.
        if (data[0].equals(DialogInterface.BUTTON_POSITIVE))
        {
            result.confirm();
        }
        else
        {
            result.cancel();
        }
    }
}
