package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.AdsYunYingQsAd;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;
import com.evtanix.plat.android.R;

/**
 * Creator for the ad node, type 2. Only one ad view is ever bound and reused.
 */
public class AdsNodeCreator extends NodeCreatorBase {
    public int adHeight;
    public int adWidth;

    public AdsNodeCreator() {
    }

    public AdsNodeCreator(int i) {
        super(i);
        layoutId = i;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        // A layoutId of 0 falls back to the default layout.
        return layoutId == 0 ? 2130903328 : layoutId;
    }

    @Override
    public View bindView(FirstpageNodeCreatorQs firstpageNodeCreatorQs, View view, int i) {
        // Only the first view bound is kept. Later calls return that same view and ignore the
        // passed one.
        if (firstpageNodeCreatorQs.mAdsYunYing == null) {
            firstpageNodeCreatorQs.mAdsYunYing = (AdsYunYingQsAd) view;
            // This id is what isViewMissing looks for.
            firstpageNodeCreatorQs.mAdsYunYing.setId(R.id.custom_ads_yunying_id);
            firstpageNodeCreatorQs.mAdsYunYing.setParams(adHeight, adWidth);
        }
        // Position 0 uses show mode 0, and every other position uses mode 1.
        if (i == 0) {
            firstpageNodeCreatorQs.mAdsYunYing.setAdShowMode(0);
        } else {
            firstpageNodeCreatorQs.mAdsYunYing.setAdShowMode(1);
        }
        return firstpageNodeCreatorQs.mAdsYunYing;
    }

    @Override
    public boolean isViewMissing(LinearLayout linearLayout, AbsFirstpageNodeQs absFirstpageNodeQs) {
        return linearLayout.findViewById(R.id.custom_ads_yunying_id) == null;
    }

    /**
     * Needed only until an ad view has been bound.
     */
    @Override
    public boolean isNeeded(FirstpageNodeCreatorQs firstpageNodeCreatorQs) {
        return firstpageNodeCreatorQs.mAdsYunYing == null;
    }
}
