/*
 * Dismisses the dialog whose button was tapped, whichever button it is; the helper passed in is
 * not kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.jalvirex.adf.ui.DialogHelper;

/**
 * 日期时间选择框的“退出”按钮：关闭对话框。
 */
public class ExitListener implements DialogInterface.OnClickListener
{
    public ExitListener(DialogHelper helper)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
