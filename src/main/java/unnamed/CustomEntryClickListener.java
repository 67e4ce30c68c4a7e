/*
 * Click listener for one entry that passes the name and the URL at its fixed position to
 * FirstPageCustomQs.sendRequest.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.firstpage.staticpage.FirstPageCustomQs;

public class CustomEntryClickListener implements View.OnClickListener {
    final FirstPageCustomQs customQs;
    final String[] names;
    /**
     * One index is used for both names and urls, so each array needs an element at it or the click
     * throws.
     */
    final int position;
    final String[] urls;

    public CustomEntryClickListener(FirstPageCustomQs customQs, String[] names, int position,
            String[] urls) {
        this.customQs = customQs;
        this.names = names;
        this.position = position;
        this.urls = urls;
    }

    @Override
    public void onClick(View v) {
        FirstPageCustomQs.sendRequest(customQs, names[position], urls[position]);
    }
}
