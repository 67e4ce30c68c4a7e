/*
 * Launcher activity that hands its page area and title bar to UiManager, builds one tab per
 * UiManager tab entry, and opens the first tab's page. Tab taps, menu items and the back key all
 * go to the page framework. refreshTabs redraws the bar from whichever page is current.
 * MiddlewareProxy must already be initialised when onCreate runs.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ActionRequest;
import unnamed.ComponentLifecycle;
import unnamed.PageNode;
import unnamed.TitleBar;
import unnamed.UiManager;

/**
 * 启动页：标题栏、页面区与标签栏。页面由页面框架(UiManager)按帧号放入页面区，首个标签的页面在启动时打开。
 */
public class TabActivity extends Activity implements View.OnClickListener
{
    private LinearLayout tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_activity);
        UiManager uiManager = MiddlewareProxy.getUiManager();
        // Attaching must come before any action runs, since the framework places pages into this
        // container.
        uiManager.attach(this, (ViewGroup) findViewById(R.id.page_container), (TitleBar) findViewById(R.id.title_bar));
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        // In each entry, index 0 is the frame id the tab opens (kept as the view's tag) and index
        // 1 is the string resource id of its label.
        for (int[] tab : uiManager.getTabs())
        {
            TextView tabView = new TextView(this);
            tabView.setText(tab[1]);
            tabView.setGravity(Gravity.CENTER);
            tabView.setTag(tab[0]);
            tabView.setOnClickListener(this);
            // A width of 0 with weight 1 splits the bar evenly, so four tabs each get a quarter.
            tabBar.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // No page is open yet, so the bar shows with no tab selected.
        refreshTabs();
        if (!uiManager.getTabs().isEmpty())
        {
            // An action of type 1 opens the page of the given frame id; with no tabs, nothing
            // opens.
            MiddlewareProxy.executorAction(new ActionRequest(1, uiManager.getTabs().get(0)[0]));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        HexinApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onClick(View tabView)
    {
        // The tag was set from tab[0], so it is a boxed Integer and the cast holds.
        MiddlewareProxy.executorAction(new ActionRequest(1, (Integer) tabView.getTag()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(R.string.menu_trade);
        return true;
    }

    /**
     * 菜单项交给当前页面处理。
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        PageNode current = MiddlewareProxy.getUiManager().getCurrentPage();
        // The current page gets the item first, and only if it is a ComponentLifecycle that
        // reports it handled.
        if (current != null && current.getPage() instanceof ComponentLifecycle
                && ((ComponentLifecycle) current.getPage()).onMenuItemSelected(item))
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // When the framework has no page to go back to, the activity's default back handling runs.
        if (!MiddlewareProxy.getUiManager().back())
        {
            super.onBackPressed();
        }
    }

    /**
     * 按当前页面重画标签栏：页面要求时显示，当前页面的标签高亮，颜色随主题。
     */
    public void refreshTabs()
    {
        PageNode current = MiddlewareProxy.getUiManager().getCurrentPage();
        View page = current == null ? null : current.getPage();
        // With no page, or a page that is not a ComponentLifecycle, the bar shows.
        boolean visible = !(page instanceof ComponentLifecycle) || ((ComponentLifecycle) page).getBottomVisiable();
        tabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        tabBar.setBackgroundColor(ThemeManager.getColor(this, R.color.tabbar_bg));
        for (int i = 0; i < tabBar.getChildCount(); i++)
        {
            TextView tabView = (TextView) tabBar.getChildAt(i);
            // The tag is an Integer, so equals compares it with the boxed frame id; if the current
            // frame is 3, the tab tagged 3 is highlighted.
            boolean selected = current != null && tabView.getTag().equals(current.getFrameId());
            tabView.setSelected(selected);
            tabView.setTextColor(ThemeManager.getColor(this, selected ? R.color.tab_text_selected : R.color.tab_text));
        }
    }
}
