/*
 * Drives the landscape self-stock table against one QuoteServer, started for the whole class on
 * stubs/data and shared by every test. Before each test the setup waits for the quote link's
 * authentication, resets the kept sort and clears the server's received requests. Rows are awaited
 * by the stock codes they show once their data arrives, and cells are read as text. The last table
 * request is cut out of what the server received, so the tests check both the view and what was
 * sent. Covered are the user's order, caption sorting and restore, long-press moves and deletes,
 * the saved list, the login footer, the once-only guide, and a list change refreshing the table.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CommunicationManagerTest.await;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.QuoteServer;
import unnamed.ActionRequest;
import unnamed.CommunicationManager;
import unnamed.MobileDataCache;
import unnamed.SelfStockInfo;
import unnamed.SortStateData;
import unnamed.StockInfo;

/**
 * The landscape self-stock table (frame 2201) from the start, on the shipped self-stock list, against
 * the quote stand-in and its stubs/data/stocks.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class HangQingSelfcodeTableTest {
    /**
     * The shipped self-stock codes in the user's order. An unsorted table shows its rows in this
     * order.
     */
    private static final String[] USER_ORDER = {"600000", "600519", "000001", "000858", "300750", "899001"};
    private static QuoteServer server;
    private TabActivity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new QuoteServer(QuoteServer.PORT, new File("stubs/data")).start();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.stop();
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Each test starts on an authenticated link. The second test covers a table opened before
        // authentication.
        await(CommunicationService.getInstance().getCommunicationManager()::isHangqingAuthed);
        // The sort is kept for the process; each test starts unsorted.
        unsorted();
        // Cleared so that lastTableRequest sees only this test's requests.
        server.received.clear();
    }

    @Test
    public void rowsShowTheComputedColumnsInTheUsersOrderAndTheKeptAnswerAtOnceOnTheNextStart() {
        HangQingSelfcodeTableLandscape page = open();
        awaitRows(page, USER_ORDER);
        // Seven cells per row, in column order, ending with the stock code and the market id 17.
        assertEquals(Arrays.asList("示例银行", "7.85", "0.64", "0.05", "1234500", "600000", "17"), cells(page, 0));
        assertEquals(Arrays.asList("样本酒业", "1688.00", "-0.85", "-14.50", "35210", "600519", "17"), cells(page, 1));
        // The stocklist line names the codes in the user's order, each followed by '|'.
        assertTrue(lastTableRequest().contains("stocklist=600000|600519|000001|000858|300750|899001|\r\n"));
        // Left sorted, the table keeps its unsorted answer: the next start has no sort.
        page.header.getCell(1).performClick();
        // Caption 1 reorders the rows in the order the server's sorted answer gives.
        awaitRows(page, "600519", "899001", "300750", "000858", "000001", "600000");

        // Switching to frame 3001 leaves the table. The wait makes sure MobileDataCache holds the
        // kept table struct before the sort is reset and the table reopens unsorted.
        MiddlewareProxy.executorAction(new ActionRequest(1, 3001));
        await(() -> MiddlewareProxy.getMobileDataCache().getTableStruct() != null);
        unsorted();
        HangQingSelfcodeTableLandscape next = open();
        // Before the link's answer is taken on the UI thread.
        assertEquals("示例指数", next.getModel().getValueById(5, 55));
        awaitRows(next, USER_ORDER);
    }

    @Test
    public void aTableOpenedBeforeTheLinkIsAuthenticatedGetsItsRowsOnceItIs() throws IOException {
        CommunicationManager manager = CommunicationService.getInstance().getCommunicationManager();
        // With authentication held back, reconnecting leaves the link waiting at connect state 3
        // while the table opens. Releasing the hold must still bring the rows.
        server.setHoldAuth(true);
        try {
            manager.reconnectAllServersByNotice(10);
            await(() -> manager.getConnectState() == 3);
            HangQingSelfcodeTableLandscape page = open();
            server.setHoldAuth(false);
            awaitRows(page, USER_ORDER);
        } finally {
            // Released again in finally, so a failed await cannot leave the shared server holding
            // back authentication for later tests.
            server.setHoldAuth(false);
        }
    }

    @Test
    public void aCaptionSortsByItsColumnAndRestoreGoesBackToTheUsersOrder() {
        HangQingSelfcodeTableLandscape page = open();
        awaitRows(page, USER_ORDER);

        page.header.getCell(1).performClick();
        awaitRows(page, "600519", "899001", "300750", "000858", "000001", "600000");
        // The restore button shows only while the table is sorted.
        View restore = activity.findViewById(R.id.table_restore);
        assertEquals(View.VISIBLE, restore.getVisibility());

        restore.performClick();
        awaitRows(page, USER_ORDER);
        assertEquals(View.GONE, restore.getVisibility());
    }

    @Test
    public void theSortRequestNamesTheColumnAndFlipsItsOrderOnASecondTap() {
        HangQingSelfcodeTableLandscape page = open();
        awaitRows(page, USER_ORDER);
        // The part of every table request after its sort lines: the stock list and then the column
        // order, each line ending in "\r\n".
        String rest = "stocklist=600000|600519|000001|000858|300750|899001|\r\ncolumnorder=55|10|34393|5|13|4|34338|\r\n";

        page.header.getCell(1).performClick();
        // The first tap on caption 1 sends sortid=10 with sortorder=1. The two sort lines are
        // joined by "\n", and only the last ends in "\r\n".
        await(() -> lastTableRequest().startsWith("sortid=10\nsortorder=1\r\n"));
        assertEquals("sortid=10\nsortorder=1\r\n" + rest, lastTableRequest());

        page.header.getCell(1).performClick();
        // A second tap on the same caption flips the order to 0.
        await(() -> lastTableRequest().startsWith("sortid=10\nsortorder=0\r\n"));

        activity.findViewById(R.id.table_restore).performClick();
        // Restore sends sortorder=0 and then sortid=-1, followed by the same rest.
        await(() -> lastTableRequest().equals("sortorder=0\nsortid=-1\r\n" + rest));
    }

    @Test
    public void aRowTapAsksForTheStocksPageAndKeepsTheListForIt() {
        HangQingSelfcodeTableLandscape page = open();
        awaitRows(page, USER_ORDER);
        ListView list = page.getListView();

        // Row 1 (600519) asks for frame 2205. Its stock is also stored, so the database lookup by
        // code and market 17 gives its name.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(askedForFrame(2205));
        assertEquals("样本酒业", MiddlewareProxy.getStockInfoFromDB(new StockInfo(null, "600519", "17")).stockName);

        // Row 5 (899001, market 151) asks for frame 2225 instead.
        list.performItemClick(list.getChildAt(5), 5, 5);
        assertTrue(askedForFrame(2225));
    }

    @Test
    public void theFooterAsksAUserNotLoggedInToLogIn() {
        HangQingSelfcodeTableLandscape page = open();
        awaitRows(page, USER_ORDER);
        View button = activity.findViewById(R.id.selfcode_footer_button);
        assertTrue(button.isShown());

        button.performClick();
        // The user is not logged in here, so the footer button leads to frame 3000.
        assertEquals(3000, MiddlewareProxy.getUiManager().getCurrentPage().getFrameId());
    }

    @Test
    public void theLongPressMenuMovesAndDeletesInTheUsersListAndItsRequest() {
        HangQingSelfcodeTableLandscape page = open();
        awaitRows(page, USER_ORDER);

        // A long press on row 2 opens the edit menu. Move-to-top puts 000001 first, and the next
        // request's stocklist follows the new order.
        menuItem(page, 2, R.id.selfcode_move_top).performClick();
        awaitRows(page, "000001", "600000", "600519", "000858", "300750", "899001");
        assertTrue(lastTableRequest().contains("stocklist=000001|600000|600519|000858|300750|899001|\r\n"));

        menuItem(page, 0, R.id.selfcode_move_bottom).performClick();
        awaitRows(page, "600000", "600519", "000858", "300750", "899001", "000001");

        // Deleting row 1 (600519) removes it and closes the edit menu.
        menuItem(page, 1, R.id.selfcode_delete).performClick();
        awaitRows(page, "600000", "000858", "300750", "899001", "000001");
        assertFalse(HangQingSelfcodeTableLandscape.editPopWindowOf(page).isShowing());

        List<String> saved = new ArrayList<String>();
        // A new MobileDataCache reads the saved list back as code/market pairs, so the edits are
        // persisted with their market ids.
        for (SelfStockInfo stock : new MobileDataCache(activity).getSelfStockList()) {
            saved.add(stock.getStockCode() + "/" + stock.getMarketId());
        }
        assertEquals(Arrays.asList("600000/17", "000858/33", "300750/33", "899001/151", "000001/33"), saved);
    }

    @Test
    public void theReorderListPutsTheStockFirstOrLastAndAOneStockListGivesNone() {
        HangQingSelfcodeTableLandscape page = open();
        StockInfo stock = new StockInfo("样本酒业", "600519", "17");

        // The stock at index 1 is moved to the front or the end of both the code list and the
        // market list. The two lists are joined by one comma.
        assertEquals("600519|600000|000001|000858|300750|899001|,17|17|33|33|33|151|",
                HangQingSelfcodeTableLandscape.buildMoveRequestOf(page, stock, 1, HangQingSelfcodeTableLandscape.MOVE_TO_TOP));
        assertEquals("600000|000001|000858|300750|899001|600519|,17|33|33|33|151|17",
                HangQingSelfcodeTableLandscape.buildMoveRequestOf(page, stock, 1, HangQingSelfcodeTableLandscape.MOVE_TO_BOTTOM));

        MiddlewareProxy.getMobileDataCache().saveSelfStockList("600519|,17|");
        // With a single-stock list there is nothing to move, so null comes back.
        assertNull(HangQingSelfcodeTableLandscape.buildMoveRequestOf(page, stock, 0, HangQingSelfcodeTableLandscape.MOVE_TO_TOP));
    }

    @Test
    public void theGuideShowsOncePerInstall() throws Exception {
        // The guide shows on the first open after the process flag is cleared. It writes 1 to the
        // _sp_selfstock_xw_tip preferences and closes on a tap.
        newProcess();
        HangQingSelfcodeTableLandscape page = open();
        awaitRows(page, USER_ORDER);
        PopupWindow guide = HangQingSelfcodeTableLandscape.guidePopWindowOf(page);
        assertTrue(guide.isShowing());
        assertEquals(1, activity.getSharedPreferences("_sp_selfstock_xw_tip", 0).getInt("sp_key_show_selfcode_guide", 0));

        guide.getContentView().performClick();
        assertFalse(guide.isShowing());

        newProcess();
        HangQingSelfcodeTableLandscape next = open();
        awaitRows(next, USER_ORDER);
        // After another process reset, the saved mark alone keeps the guide from being created.
        assertNull(HangQingSelfcodeTableLandscape.guidePopWindowOf(next));
    }

    @Test
    public void aChangeOfTheSelfStockListRefreshesTheTable() {
        HangQingSelfcodeTableLandscape page = open();
        awaitRows(page, USER_ORDER);

        // A list saved through the shared cache makes the open table reload with just these two
        // codes.
        MiddlewareProxy.getMobileDataCache().saveSelfStockList("601318|600000|,17|17|");
        awaitRows(page, "601318", "600000");
        assertEquals(Arrays.asList("范例保险", "45.66", "1.20", "0.54", "640200", "601318", "17"), cells(page, 0));
    }

    private static HangQingSelfcodeTableLandscape open() {
        MiddlewareProxy.executorAction(new ActionRequest(1, 2201));
        return (HangQingSelfcodeTableLandscape) MiddlewareProxy.getUiManager().getCurrentPage().getPage();
    }

    /**
     * The table is unsorted, as at a start.
     */
    private static void unsorted() {
        // Stores under 4052 the sort state a start has: order 0, sort id -1, no extra value, and
        // the matching sort lines.
        ColumnDragableTable.addFrameSortData(4052, new SortStateData(0, -1, null, "sortid=-1\nsortorder=0"));
    }

    /**
     * The guide's once-a-process mark is forgotten, as when the app starts again.
     */
    private static void newProcess() throws Exception {
        // guideShown is a private static flag, so it is reset by reflection, with null as the
        // target.
        java.lang.reflect.Field shown = HangQingSelfcodeTableLandscape.class.getDeclaredField("guideShown");
        shown.setAccessible(true);
        shown.set(null, false);
    }

    private static View menuItem(HangQingSelfcodeTableLandscape page, int position, int itemId) {
        ListView list = page.getListView();
        // Calls the long-click listener directly, as a long press would, and then expects the edit
        // popup to be showing.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        PopupWindow menu = HangQingSelfcodeTableLandscape.editPopWindowOf(page);
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(itemId);
    }

    private static boolean askedForFrame(int frameId) {
        // The idle lets the tap's frame request be handled and logged before the log is searched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("UiManager").stream().anyMatch(log -> log.msg.endsWith("frame " + frameId));
    }

    /**
     * @return the text of the last table request the stand-in got, after its request line
     */
    private static String lastTableRequest() {
        // A snapshot of the received requests, scanned from the newest back.
        List<QuoteServer.Request> received = new ArrayList<QuoteServer.Request>(server.received);
        for (int i = received.size() - 1; i >= 0; i--) {
            String text = received.get(i).text;
            if (text != null && text.contains("request=1264,")) {
                // Returns everything after the line that holds "request=1264,". For
                // "...request=1264,a\nsortid=10..." that is "sortid=10...". An empty string means
                // no table request was found.
                return text.substring(text.indexOf('\n', text.indexOf("request=1264,")) + 1);
            }
        }
        return "";
    }

    private static List<String> cells(HangQingSelfcodeTableLandscape page, int row) {
        DragableListViewItem item = (DragableListViewItem) page.getListView().getChildAt(row);
        List<String> texts = new ArrayList<String>();
        // Reads cells until getCell gives null, so the count follows the row.
        for (int i = 0; item.getCell(i) != null; i++) {
            texts.add(item.getCell(i).getText().toString());
        }
        return texts;
    }

    private static void awaitRows(HangQingSelfcodeTableLandscape page, String... codes) {
        await(() -> rowCodes(page).equals(Arrays.asList(codes)));
    }

    /**
     * @return the code of each row that shows its data, null for the others
     */
    private static List<String> rowCodes(HangQingSelfcodeTableLandscape page) {
        List<String> codes = new ArrayList<String>();
        ListView list = page.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only DragableListViewItem children count as rows; any other child is skipped.
            if (list.getChildAt(i) instanceof DragableListViewItem) {
                DragableListViewItem item = (DragableListViewItem) list.getChildAt(i);
                // A row with no stock yet gives null, so awaitRows keeps waiting.
                StockInfo stock = item.getStockInfo();
                // A row still waiting for its data shows "--".
                codes.add(stock == null || "--".equals(item.getCell(1).getText().toString()) ? null : stock.stockCode);
            }
        }
        return codes;
    }
}
