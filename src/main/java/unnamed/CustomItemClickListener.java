/*
 * Click listener for one grid item that reads the item's pageId when clicked, then either opens
 * StartActivity or sends an ActionRequest through MiddlewareProxy.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.evtanix.android.component.firstpage.staticpage.FirstPageCustomQs;
import com.evtanix.middleware.MiddlewareProxy;
import com.jalvirex.mobile.account.activitys.StartActivity;

public class CustomItemClickListener implements View.OnClickListener {
    final FirstPageCustomQs.GridAdapter adapter;
    final int position;

    public CustomItemClickListener(FirstPageCustomQs.GridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The item is looked up from the adapter's current list at click time, so a list that
        // changed since construction yields whatever now sits at this position.
        if (((CustomEntryData.ShortcutItem) adapter.getItems().get(position)).pageId == 9999) {
            // A pageId of 9999 starts StartActivity from the owner's context and sends no action.
            adapter.owner.getContext().startActivity(
                    new Intent(adapter.owner.getContext(), StartActivity.class));
            return;
        }
        // Every other pageId becomes an ActionRequest whose first argument is 1.
        MiddlewareProxy.executorAction(new ActionRequest(1,
                ((CustomEntryData.ShortcutItem) adapter.getItems().get(position)).pageId));
    }
}
