package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The operations ad node: a banner as wide as the page, in the shape of the ad's picture
 * (setParams). At the page's top (show mode 0) it tells its listener its height, over which the
 * page fades its bars; further down (mode 1) it does not. The ad's content is a placeholder: there
 * is no ad service here.
 */
public class AdsYunYingQsAd extends AbsFirstpageNodeQs {
    private int adHeight;
    private int adWidth;
    private int showMode;
    private YunYingAdListener listener;

    public AdsYunYingQsAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParams(int adHeight, int adWidth) {
        this.adHeight = adHeight;
        this.adWidth = adWidth;
        requestLayout();
    }

    public void setAdShowMode(int mode) {
        showMode = mode;
    }

    public void setYunYingAdListener(YunYingAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adWidth > 0 && adHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec) * adHeight / adWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && showMode == 0) {
            listener.notifyAdHeight(h);
        }
    }

    public interface YunYingAdListener {
        void notifyAdHeight(int adHeight);
    }
}
