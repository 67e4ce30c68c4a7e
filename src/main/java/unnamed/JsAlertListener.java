/*
 * Confirms the page script's alert whatever action id or data arrives, letting the script resume;
 * the client argument is not kept.
 */
package unnamed;

import android.webkit.JsResult;

import com.jalvirex.adf.core.ActionHandler;
import com.jalvirex.adf.web.ChromeClient;

/**
 * 页面alert的确定按钮：应答页面脚本，使其继续执行。
 */
public class JsAlertListener implements ActionHandler
{
    private final JsResult result;

    public JsAlertListener(ChromeClient client, JsResult result)
    {
        this.result = result;
    }

    @Override
    public void onAction(int actionId, Object... data)
    {
        result.confirm();
    }
}
