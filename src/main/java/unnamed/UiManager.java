package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The page framework: shows the page that the app's settings (res/xml/frames.xml) register for a
 * frame id in the launcher's page area, keeps the pages opened on top of each other, gives each
 * its lifecycle calls and its title bar, and the tab bar its state.
 */
public class UiManager implements ThemeChangeListener {
    private static final String TAG = "UiManager";

    /** Frame id to {page layout, title string} from the settings. */
    private final SparseArray<int[]> frames = new SparseArray<int[]>();
    /** {frame id, label string} of each tab, in order. */
    private final List<int[]> tabs = new ArrayList<int[]>();
    private final List<PageNode> pages = new ArrayList<PageNode>();
    private Activity activity;
    private ViewGroup pageContainer;
    private TitleBar titleBar;

    public UiManager(Context context) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.frames);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("frame".equals(parser.getName())) {
                    frames.put(parser.getAttributeIntValue(null, "id", 0), new int[]{
                            parser.getAttributeResourceValue(null, "layout", 0),
                            parser.getAttributeResourceValue(null, "title", 0)});
                } else if ("tab".equals(parser.getName())) {
                    tabs.add(new int[]{parser.getAttributeIntValue(null, "frame", 0),
                            parser.getAttributeResourceValue(null, "label", 0)});
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "frames settings unreadable: " + e);
        } finally {
            parser.close();
        }
        ThemeManager.addThemeChangeListener(this);
    }

    /**
     * Called by the launcher once its page area and title bar exist.
     */
    public void attach(Activity activity, ViewGroup pageContainer, TitleBar titleBar) {
        this.activity = activity;
        this.pageContainer = pageContainer;
        this.titleBar = titleBar;
        pages.clear();
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public PageNode getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public TitleBar getNaviBar() {
        return titleBar;
    }

    public List<int[]> getTabs() {
        return tabs;
    }

    /**
     * Opens the page of the request's frame. A tab's frame replaces all pages; any other goes on
     * top. The account login (an AccountRequest of type 5) opens the login frame's page. A request
     * for a frame that has no page here leaves the current page as it is.
     */
    public void execute(RequestBase request) {
        if (request instanceof AccountRequest && request.getType() == 5) {
            request = new ActionRequest(1, AppConfig.getLoginFrameId());
        }
        int frameId = request.getFrameId();
        int[] frame = frames.get(frameId);
        if (request.getType() != 1 || frame == null || activity == null) {
            Logger.info(TAG, "no page here for action " + request.getType() + " frame " + frameId);
            return;
        }
        // The quote link hears of the change while the page left is still the current one.
        CommunicationService.getInstance().getCommunicationManager().onPageChanged(new PageNode(frameId, null));
        if (isTab(frameId)) {
            while (!pages.isEmpty()) {
                removeTopPage();
            }
        } else if (!pages.isEmpty()) {
            hide(getCurrentPage().getPage());
        }
        View page = LayoutInflater.from(activity).inflate(frame[0], pageContainer, false);
        pages.add(new PageNode(frameId, page));
        pageContainer.removeAllViews();
        pageContainer.addView(page);
        if (page instanceof TitleBarProvider) {
            ((TitleBarProvider) page).onPageFinishInflate();
            ((TitleBarProvider) page).parseRuntimeParam(
                    request instanceof ActionRequest ? ((ActionRequest) request).getParam() : null);
        }
        show(getCurrentPage());
    }

    /**
     * Drops the top page and brings back the one under it.
     *
     * @return false when there is no page under it
     */
    public boolean back() {
        if (pages.size() < 2) {
            return false;
        }
        CommunicationService.getInstance().getCommunicationManager().onPageChanged(pages.get(pages.size() - 2));
        removeTopPage();
        pageContainer.addView(getCurrentPage().getPage());
        show(getCurrentPage());
        return true;
    }

    private boolean isTab(int frameId) {
        for (int[] tab : tabs) {
            if (tab[0] == frameId) {
                return true;
            }
        }
        return false;
    }

    private void show(PageNode node) {
        View page = node.getPage();
        int titleRes = frames.get(node.getFrameId())[1];
        titleBar.show(titleRes == 0 ? null : activity.getString(titleRes),
                page instanceof ComponentLifecycle ? ((ComponentLifecycle) page).getTitleStruct() : null,
                pages.size() > 1);
        if (activity instanceof TabActivity) {
            ((TabActivity) activity).refreshTabs();
        }
        if (page instanceof ComponentLifecycle) {
            ((ComponentLifecycle) page).onComponentContainerForeground();
        }
        if (page instanceof TitleBarProvider) {
            ((TitleBarProvider) page).onForeground();
        }
    }

    private void hide(View page) {
        if (page instanceof TitleBarProvider) {
            ((TitleBarProvider) page).onBackground();
        }
        if (page instanceof ComponentLifecycle) {
            ((ComponentLifecycle) page).onComponentContainerBackground();
        }
    }

    private void removeTopPage() {
        View page = pages.remove(pages.size() - 1).getPage();
        // Only the page on screen is in the page area; the ones under it are behind already.
        if (page.getParent() != null) {
            hide(page);
        }
        if (page instanceof TitleBarProvider) {
            ((TitleBarProvider) page).onRemove();
        }
        if (page instanceof ComponentLifecycle) {
            ((ComponentLifecycle) page).onComponentContainerRemove();
        }
        pageContainer.removeView(page);
    }

    /**
     * Repaints the bars in the new theme, and the current page, which paints itself on
     * foreground.
     */
    @Override
    public void notifyThemeChanged() {
        if (titleBar != null) {
            titleBar.initTheme();
        }
        if (activity instanceof TabActivity) {
            ((TabActivity) activity).refreshTabs();
        }
        PageNode node = getCurrentPage();
        if (node != null && node.getPage() instanceof TitleBarProvider) {
            ((TitleBarProvider) node.getPage()).onForeground();
        }
    }
}
