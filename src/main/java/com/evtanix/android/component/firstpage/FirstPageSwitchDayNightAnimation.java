/*
 * showAnimation chains two 300 ms alpha animations on this view. The fade-in shows the coming
 * theme's background, and its end switches ThemeManager's theme and starts the fade-out. The
 * fade-out's end calls the listener, so the whole change takes about 600 ms.
 */
package com.evtanix.android.component.firstpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * The day/night change over the whole window: fades in the background of the theme to come,
 * switches the theme (ThemeManager tells every page), fades out and tells the listener.
 */
public class FirstPageSwitchDayNightAnimation extends View {
    private static final long FADE_MS = 300;
    private OnAnimationEndListener listener;

    public FirstPageSwitchDayNightAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationEndListener(OnAnimationEndListener listener) {
        this.listener = listener;
    }

    public void showAnimation() {
        // 1 - current flips 0 to 1 and 1 to 0, so this works only while themes are 0 and 1.
        final int theme = 1 - ThemeManager.getCurrentTheme();
        setBackgroundColor(getResources().getColor(theme == 1 ? R.color.page_bg_night : R.color.page_bg));
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f).setDuration(FADE_MS);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener must be set before showAnimation's fade-out ends.
                listener.onAnimationEnd();
            }
        });
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f).setDuration(FADE_MS);
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The theme changes while this view is fully opaque, so the repaint of the pages
                // underneath is hidden until the fade-out starts.
                ThemeManager.setCurrentTheme(theme);
                fadeOut.start();
            }
        });
        fadeIn.start();
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}
