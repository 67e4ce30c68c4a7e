package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.UserAccount;

/**
 * The first page's own title bar, shown across the shared title bar; painted in the current theme.
 */
public class FirstPageNaviBarQs extends LinearLayout {

    public FirstPageNaviBarQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        changeBackground();
    }

    public void changeBackground() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_navibar_bg));
    }

    /**
     * The dynamic first page's bar shows the logged-in user's id as its title, or the app's name.
     */
    public void setActionBarTitle() {
        UserAccount user = MiddlewareProxy.getUserInfo();
        ((TextView) findViewById(R.id.firstpage_navi_title)).setText(
                user.isLoggedOut() ? getContext().getString(R.string.app_name) : user.getUserId());
    }
}
