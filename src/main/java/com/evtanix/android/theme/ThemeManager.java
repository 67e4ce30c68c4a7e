package com.evtanix.android.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import unnamed.ThemeChangeListener;

/**
 * The day (0) and night (1) themes. Pages name a colour or drawable by its day resource; in the
 * night theme the resource of the same name with "_night" after it is used where there is one.
 */
public class ThemeManager {
    private static int currentTheme = 0;
    private static final List<ThemeChangeListener> listeners = new ArrayList<ThemeChangeListener>();

    public static int getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Changes the theme and tells every listener, on the calling (UI) thread.
     */
    public static void setCurrentTheme(int theme) {
        if (theme == currentTheme) {
            return;
        }
        currentTheme = theme;
        for (ThemeChangeListener listener : new ArrayList<ThemeChangeListener>(listeners)) {
            listener.notifyThemeChanged();
        }
    }

    public static void addThemeChangeListener(ThemeChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeThemeChangeListener(ThemeChangeListener listener) {
        listeners.remove(listener);
    }

    public static int getColor(Context context, int colorRes) {
        return context.getResources().getColor(getThemeRes(context, colorRes));
    }

    public static int getDrawableRes(Context context, int drawableRes) {
        return getThemeRes(context, drawableRes);
    }

    public static Bitmap getTransformedBitmap(Context context, int drawableRes) {
        return getTransformedBitmap(BitmapFactory.decodeResource(context.getResources(),
                getDrawableRes(context, drawableRes)));
    }

    /**
     * In the night theme a darkened copy, so that pictures do not glare; in the day theme the
     * bitmap itself.
     */
    public static Bitmap getTransformedBitmap(Bitmap src) {
        if (currentTheme == 0 || src == null) {
            return src;
        }
        Bitmap dark = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(0.6f, 0.6f, 0.6f, 1f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(dark).drawBitmap(src, 0, 0, paint);
        return dark;
    }

    private static int getThemeRes(Context context, int res) {
        if (currentTheme == 0) {
            return res;
        }
        Resources resources = context.getResources();
        int night = resources.getIdentifier(resources.getResourceEntryName(res) + "_night",
                resources.getResourceTypeName(res), context.getPackageName());
        return night != 0 ? night : res;
    }
}
