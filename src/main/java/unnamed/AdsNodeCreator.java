/*
 * Builds the ad node, type 2, and keeps a single ad view on the page. The first bindView call
 * stores the view it is given, sets its id and size, and reuses that stored view on later calls.
 * Because of this, isNeeded turns false after the first bind, and isViewMissing checks for that
 * same id.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.AdsYunYingQsAd;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;
import com.evtanix.plat.android.R;

public class AdsNodeCreator extends NodeCreatorBase {
    /**
     * Height and width reach the view only through setParams on the first bind, so changing them
     * afterwards has no effect on it.
     */
    public int adHeight;
    public int adWidth;

    public AdsNodeCreator() {
    }

    public AdsNodeCreator(int layoutId) {
        super(layoutId);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        // A layoutId of 0, which the no-arg constructor leaves in place, selects the built-in
        // default value.
        return layoutId == 0 ? 2130903328 : layoutId;
    }

    @Override
    public View bindView(FirstpageNodeCreatorQs page, View view, int index) {
        // Once a view is stored, the view passed in here is ignored and the stored one is
        // returned.
        if (page.mAdsYunYing == null) {
            page.mAdsYunYing = (AdsYunYingQsAd) view;
            page.mAdsYunYing.setId(R.id.custom_ads_yunying_id);
            page.mAdsYunYing.setParams(adHeight, adWidth);
        }
        // Index 0 sets show mode 0, and any other index, such as 3, sets mode 1.
        if (index == 0) {
            page.mAdsYunYing.setAdShowMode(0);
        } else {
            page.mAdsYunYing.setAdShowMode(1);
        }
        return page.mAdsYunYing;
    }

    @Override
    public boolean isViewMissing(LinearLayout nodeLayout, AbsFirstpageNodeQs node) {
        return nodeLayout.findViewById(R.id.custom_ads_yunying_id) == null;
    }

    @Override
    public boolean isNeeded(FirstpageNodeCreatorQs page) {
        return page.mAdsYunYing == null;
    }
}
