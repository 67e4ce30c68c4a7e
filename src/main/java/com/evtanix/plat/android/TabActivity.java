package com.evtanix.plat.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * 启动页：页面区与标签栏。
 */
public class TabActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_activity);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        HexinApplication.getInstance().setCurrentActivity(this);
    }
}
