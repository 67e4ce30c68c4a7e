package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;
import com.jalvirex.mobile.account.activitys.StartActivity;

/**
 * Takes the taps on the dynamic first page's entries, each tagged with its
 * CustomEntryData.ShortcutItem: page 9999 starts account opening, any other opens its frame.
 */
public class FirstPageNodeEventListener implements View.OnClickListener {
    private final Context context;

    public FirstPageNodeEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        int pageId = ((CustomEntryData.ShortcutItem) view.getTag()).pageId;
        if (pageId == 9999) {
            context.startActivity(new Intent(context, StartActivity.class));
        } else {
            MiddlewareProxy.executorAction(new ActionRequest(1, pageId));
        }
    }
}
