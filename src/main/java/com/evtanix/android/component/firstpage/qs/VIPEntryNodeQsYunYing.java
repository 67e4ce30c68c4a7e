/*
 * Shows a VIP entry picture. Each time the node is attached, and again when a download completes,
 * a new VipEntryImageLoader is run directly on the calling thread. It works through the static
 * accessors: the address from the resource string, the held bitmap and the ImageView.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evtanix.plat.android.R;

import unnamed.ImageCacheLoader;
import unnamed.VipEntryImageLoader;

/**
 * The VIP entry node: the operations' picture of R.string.firstpage_vip_image_url, downloaded
 * the first time and then taken from the image cache.
 */
public class VIPEntryNodeQsYunYing extends AbsFirstpageNodeQs implements ImageCacheLoader.ImageLoadListener {
    /**
     * Written and read only through setBitmap and getBitmap, so the loader can keep the picture
     * with the view.
     */
    private Bitmap bitmap;
    private ImageView imageView;

    public VIPEntryNodeQsYunYing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.vip_entry_image);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new VipEntryImageLoader(this).run();
    }

    @Override
    public void onBitmapDownloadComplete() {
        // Runs the same loader as attaching does, so a finished download is shown without waiting
        // for the next attach.
        new VipEntryImageLoader(this).run();
    }

    public static String getImageUrl(VIPEntryNodeQsYunYing view) {
        return view.getResources().getString(R.string.firstpage_vip_image_url);
    }

    public static void setBitmap(VIPEntryNodeQsYunYing view, Bitmap bitmap) {
        view.bitmap = bitmap;
    }

    public static Bitmap getBitmap(VIPEntryNodeQsYunYing view) {
        return view.bitmap;
    }

    public static ImageView getImageView(VIPEntryNodeQsYunYing view) {
        return view.imageView;
    }
}
