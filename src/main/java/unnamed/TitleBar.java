package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * The shared title bar above the page area: a back button, the title or a page's own view in
 * its place, and a right slot that keeps the title centred.
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {
    private TextView leftView;
    private TextView titleView;
    private FrameLayout customContainer;
    private View rightView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftView = (TextView) findViewById(R.id.title_left);
        titleView = (TextView) findViewById(R.id.title_text);
        customContainer = (FrameLayout) findViewById(R.id.title_custom);
        rightView = findViewById(R.id.title_right);
        leftView.setOnClickListener(this);
        initTheme();
    }

    @Override
    public void onClick(View v) {
        MiddlewareProxy.getUiManager().back();
    }

    /**
     * Paints the bar with the drawable in the current theme.
     */
    public void setBGBitmapRes(int drawableRes) {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), drawableRes));
    }

    /**
     * Shows the bar for a page: the frame's title unless the page's struct says otherwise.
     */
    void show(String title, TitleStruct struct, boolean canGoBack) {
        if (struct == null) {
            struct = new TitleStruct();
        }
        setVisibility(struct.titleBarVisible ? VISIBLE : GONE);
        titleView.setText(struct.title != null ? struct.title : title);
        customContainer.removeAllViews();
        View custom = struct.customView;
        if (custom != null) {
            if (custom.getParent() != null) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            customContainer.addView(custom);
        }
        titleView.setVisibility(custom == null ? VISIBLE : GONE);
        customContainer.setVisibility(custom == null ? GONE : VISIBLE);
        // A hidden back button keeps its room, as the right slot does, so the title stays centred.
        leftView.setVisibility(!struct.leftVisible || struct.fullScreen ? GONE : canGoBack ? VISIBLE : INVISIBLE);
        rightView.setVisibility(!struct.rightVisible || struct.fullScreen ? GONE : INVISIBLE);
    }

    void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.titlebar_bg));
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_text));
        leftView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_text));
    }
}
