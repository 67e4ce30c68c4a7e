package unnamed;

import android.view.View;

/**
 * How a page wants the shared title bar: its title, whether the bar, the back button and the
 * right slot show, and a view of its own in place of the title (fullScreen: across the whole bar).
 */
public class TitleStruct {
    String title;
    boolean titleBarVisible = true;
    boolean leftVisible = true;
    boolean rightVisible = true;
    View customView;
    boolean fullScreen;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleBarVisible(boolean visible) {
        this.titleBarVisible = visible;
    }

    public void setLeftVisible(boolean visible) {
        this.leftVisible = visible;
    }

    public void setRightVisible(boolean visible) {
        this.rightVisible = visible;
    }

    public void setCustomView(View view) {
        this.customView = view;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
