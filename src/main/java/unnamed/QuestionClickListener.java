/*
 * Opens a question's address with an ACTION_VIEW intent from the page's context; a null or empty
 * address is ignored.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.component.FeedBackListPage;

/**
 * Opens a question's address in the browser. An empty address does nothing.
 */
public class QuestionClickListener implements View.OnClickListener {
    final FeedBackListPage page;
    final String href;

    public QuestionClickListener(FeedBackListPage page, String href) {
        this.page = page;
        this.href = href;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(href)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
            // The page's context may not be an activity, and starting one from another context
            // needs the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            page.getContext().startActivity(intent);
        }
    }
}
