/*
 * Thin wrapper around one PopupWindow created by whichever constructor is used. The show methods
 * display it either below an anchor view or at a gravity-relative position. After showing, they
 * make it focusable and closable by touches outside it.
 */
package com.jalvirex.adf.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

public class PopupHelper {
    private View view = null;
    /**
     * Created in every constructor, so it is never null after construction.
     */
    private PopupWindow popupWindow = null;

    public PopupHelper(int width, int height){
        this.popupWindow = new PopupWindow(width, height);
    }

    public PopupHelper(View view, int width, int height){
        this.popupWindow = new PopupWindow(view, width, height);
    }

    public PopupHelper(View view){
        this.popupWindow = new PopupWindow(view);
    }

    public PopupHelper(View view, int width, int height, boolean focusable){
        this.popupWindow = new PopupWindow(view, width, height, focusable);
    }

    public void dismiss(){
        this.popupWindow.dismiss();
    }

    /**
     * 设置Popup窗口的背景。
     * @param drawable 背景
     */
    public void setBackground(Drawable drawable){
        this.popupWindow.setBackgroundDrawable(drawable);
    }

    public void showBelow(View anchor){
        // Shows the popup 10 px below the anchor, with no horizontal shift.
        this.popupWindow.showAsDropDown(anchor, 0, 10);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        // update() applies the focusable and outside-touch flags to the window that is already
        // showing; without it they would take effect only on the next show.
        this.popupWindow.update();
    }

    public void showAt(View parent, int gravity, int x, int y){
        this.popupWindow.showAtLocation(parent, gravity, x, y);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.update();
    }
}
