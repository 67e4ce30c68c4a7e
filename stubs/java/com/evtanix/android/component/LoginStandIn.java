package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.UserAccount;

/**
 * Stand-in for the trade and account login, a sign-in service that this app can't have: the page of
 * frame 2602 (AppConfig's login frame), which the page framework also opens for the account login
 * (AccountRequest type 5). It checks no password and asks no server. 登录 signs in the typed user id
 * and phone number when nobody is logged in, and that user's trade account when one is, then goes
 * back to the page under it. An empty user id signs nobody in.
 */
public class LoginStandIn extends LinearLayout implements View.OnClickListener {

    public LoginStandIn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UserAccount user = MiddlewareProxy.getUserInfo();
        if (!user.isLoggedOut()) {
            MiddlewareProxy.getmRuntimeDataManager().setTradeLogin(true);
        } else {
            String userId = ((TextView) findViewById(R.id.login_user_id)).getText().toString();
            if (userId.isEmpty()) {
                return;
            }
            user.login(userId, ((TextView) findViewById(R.id.login_phone)).getText().toString());
        }
        MiddlewareProxy.getUiManager().back();
    }
}
