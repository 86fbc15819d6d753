/*
 * Robolectric tests that drive the catalog from the launcher: the home screen's gold prices and
 * banners, the shop tab host opened from the home buttons, the category filter wheels, the style
 * pages, and the product list with its paging, sorting, view switching and detail round trips.
 * Screens sit two ActivityGroups deep, so helpers unwrap them with child twice. Robolectric
 * records started intents without running them, so shop builds BookMainGroup from the intent that
 * next pops. screen waits for the loading dialog to close before unwrapping. Each test starts from
 * freshProcess, so no search, session or cart state carries over from an earlier test.
 */
package com.briletix.ctfook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.briletix.common.CTFConfig;
import com.briletix.common.GroupUtil;
import com.briletix.domain.CartList;
import com.briletix.domain.Item;
import com.briletix.domain.ResultStaus;
import com.briletix.domain.SearchEntity;
import com.briletix.entity.GoodsSerachList;
import com.briletix.host.Host;
import com.briletix.host.ShopApplication;
import com.briletix.xml.BookResolutionServiceXML;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Home, category browse and product list, driven from the launcher against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatalogJobsTest {

    @Before
    public void freshProcess() {
        // For each of these classes, any static field typed as the class itself (its singleton) is
        // set to null, so no keyword, filter or status from an earlier test survives.
        for (Class<?> c : new Class<?>[] {SearchEntity.class, GoodsSerachList.class, ResultStaus.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    ReflectionHelpers.setStaticField(f, null);
                }
            }
        }
        // A null session means logged out, which the login redirects in
        // homeButtonsOpenTheShopTabsTheLastThreeThroughLogIn rely on.
        CTFConfig.setSessionID(null);
        CartList.itemCount = "0";
        GroupUtil.flag = 0;
    }

    /**
     * Throws ClassCastException if the activity is not an ActivityGroup; calling it twice goes
     * from the launcher through its tab group to the screen.
     */
    static Activity child(Activity group) {
        return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Pops one recorded start request per call and returns null once none are left, so a later
     * assertNull shows that an action started nothing more.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static BookActivity home() {
        // setup runs create, start, post-create, resume and visible, so the launcher's tabs and
        // their group exist before they are unwrapped.
        Activity launcher = Robolectric.buildActivity(ChowTaiFookActivity.class).setup().get();
        return (BookActivity) child(child(launcher));
    }

    /** Clicks a home button and builds the shop tab host it starts. */
    static TabActivity shop(BookActivity home, int button) {
        home.findViewById(button).performClick();
        // The click only records the intent; building from it is what actually creates the tab
        // host with the extras the home button set.
        return Robolectric.buildActivity(BookMainGroup.class, next()).setup().get();
    }

    /** Waits until the loading dialog of the last action is gone. */
    static void loaded() throws Exception {
        Host.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A null dialog also counts as loaded, so actions that never show a dialog do not
            // block the wait.
            return d == null || !d.isShowing();
        });
    }

    /** The screen the category tab shows, once loaded. */
    static Activity screen(TabActivity shop) throws Exception {
        // Waiting first makes sure the returned child is the loaded screen and not the one being
        // replaced.
        loaded();
        return child(child(shop));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AdapterView<?> shown(ResultActivity list) {
        // The grid sits inside the pull container; when that container is not visible the list
        // mode is active, so the list is returned instead.
        View grid = list.findViewById(R.id.main_pull_refresh_gridview);
        return (AdapterView<?>) list.findViewById(grid.getVisibility() == View.VISIBLE ? R.id.result_grid : R.id.result_list);
    }

    static String barcode(AdapterView<?> list, int position) {
        // Only works while the adapter holds Item objects; any other item type throws
        // ClassCastException.
        return ((Item) list.getItemAtPosition(position)).getBarcode();
    }

    static ResultActivity lookAll(TabActivity shop) throws Exception {
        Activity front = screen(shop);
        // The second screen call waits for the list's load, so the cast gets the result screen and
        // not the category screen.
        front.findViewById(R.id.look_all_btn).performClick();
        return (ResultActivity) screen(shop);
    }

    /** Scrolls to the end and drags the footer of the shown list up. */
    static void pullFooter(ResultActivity list) throws Exception {
        AdapterView<?> view = shown(list);
        // Selecting the last row scrolls the footer into reach; settle lets the layout catch up
        // before the drag.
        view.setSelection(view.getCount() - 1);
        Host.settle();
        // Touches go to the parent, the pull container, which reads the drag and not the list.
        View pull = (View) view.getParent();
        long t = SystemClock.uptimeMillis();
        int x = pull.getWidth() / 2;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        // Moves run at y = 280, 210, 140, 70 and 0, so from the down at 300 the finger travels 300
        // px upward in steps.
        for (int y = 280; y >= 0; y -= 70) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
    }

    static void back(Activity screen) {
        // Calls onKeyDown directly, so the screen's own back handling runs without going through
        // the window's key dispatch.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static void idle(int seconds) {
        // Advances the paused main looper's clock and runs every message due in that time, such as
        // timed banner turns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void homeShowsGoldPricesAndAdvancingBannersWhoseTapSearchesTheirKeyword() throws Exception {
        BookActivity home = home();
        final ViewFlipper gold = (ViewFlipper) home.findViewById(R.id.book_goldprice);
        final ViewPager banners = (ViewPager) home.findViewById(R.id.book_gallery);
        // The flipper needs its three price views and the pager an adapter before either can be
        // checked.
        Host.waitFor(() -> gold.getChildCount() == 3 && banners.getAdapter() != null);
        assertEquals("335.00", ((TextView) gold.getChildAt(1)).getText().toString());
        assertTrue(gold.isFlipping());

        // Four seconds of looper time must turn the banners from the first page to item 2.
        idle(2);
        idle(2);
        assertEquals(2, banners.getCurrentItem());
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.book_page_id)).getChildCount());
        View shown = null;
        // ViewPager children are not kept in page order, so the banner shown is found by its tag,
        // which holds its position.
        for (int i = 0; i < banners.getChildCount(); i++) {
            if ((Integer) banners.getChildAt(i).getTag() == 2) {
                shown = banners.getChildAt(i);
            }
        }
        shown.performClick();
        // The tapped banner starts the shop tab host, which opens straight on the result list for
        // the banner's keyword.
        TabActivity shop = Robolectric.buildActivity(BookMainGroup.class, next()).setup().get();
        ResultActivity list = (ResultActivity) screen(shop);
        assertEquals("手链", GoodsSerachList.getInstance().getKwd());
        assertEquals(2, shown(list).getCount());

        back(list);
        // The list is the host's first screen here, so back from it finishes the whole tab host.
        assertTrue(shop.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheShopTabsTheLastThreeThroughLogIn() throws Exception {
        BookActivity home = home();
        int[] buttons = {R.id.book_shopping, R.id.book_collection, R.id.book_member};
        for (int i = 0; i < buttons.length; i++) {
            // Each of these buttons is refused while logged out and redirects to LoginActivity;
            // the area extra is the button index plus 2, giving 2, 3 and 4.
            home.findViewById(buttons[i]).performClick();
            Intent login = next();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(i + 2, login.getIntExtra("area", 0));
        }
        // The category button needs no login; shop consumes its intent, so the null that follows
        // shows no login screen was also started.
        assertEquals("TAG_CLASSFY", shop(home, R.id.book_classfy).getTabHost().getCurrentTabTag());
        assertNull(next());

        // Once logged in, the member button opens the host directly on the member tab.
        logIn("demo@shop.example", "demo123");
        assertEquals("TAG_MEMBER", shop(home, R.id.book_member).getTabHost().getCurrentTabTag());
    }

    static void logIn(String user, String password) throws Exception {
        // Calls the login parser directly, which sets the session without the login screen; only
        // the user name is URL-encoded.
        BookResolutionServiceXML.loginApi("http://203.0.113.1/ctf/ctf-ws/user_userLogin.action?username="
                + java.net.URLEncoder.encode(user, "utf-8") + "&password=" + password);
    }

    /** Drags the wheel of the open filter popup by some items and closes it with the finish button. */
    static void choose(Activity front, int label, int items) {
        // Tapping a filter label opens its wheel as a popup window, read back through the
        // application shadow.
        front.findViewById(label).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View wheel = popup.findViewById(R.id.empty);
        long t = SystemClock.uptimeMillis();
        // An item is 36 px high: twice the wheel's 18sp text on the host's mdpi screen.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        // Dragging upward by items rows moves the wheel forward that many entries; for items = 6
        // the finger ends at 400 − 216 = 184.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400 - 36 * items, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400 - 36 * items, 0));
        // The finish button applies the chosen entry and closes the popup.
        popup.findViewById(R.id.pic_finish).performClick();
    }

    static void count(final Activity front, String n) throws Exception {
        // Waits for the look-all label to read the count string followed by n in full-width
        // brackets, e.g. n = "5" gives label + "（5）".
        Host.waitFor(() -> text(front, R.id.look_all_btn).equals(front.getString(R.string.scan_count) + "（" + n + "）"));
    }

    @Test
    public void categoryWheelsCountTheMatchesAndLookAllListsThem() throws Exception {
        TabActivity shop = shop(home(), R.id.book_classfy);
        Activity front = screen(shop);
        // With no filter chosen all 12 products match.
        count(front, "12");
        // One step on the second wheel narrows the matches to 5, and six steps on the price wheel
        // to 1.
        choose(front, R.id.view02, 1);
        assertEquals("足金", text(front, R.id.view02));
        count(front, "5");
        choose(front, R.id.view03, 6);
        assertEquals(front.getString(R.string.price06), text(front, R.id.view03));
        count(front, "1");
        front.findViewById(R.id.look_all_btn).performClick();
        ResultActivity list = (ResultActivity) screen(shop);
        assertEquals("6901007", barcode(shown(list), 0));

        // Coming back from the list keeps the wheel choices, so the second label still shows the
        // earlier pick.
        back(list);
        front = screen(shop);
        assertEquals("足金", text(front, R.id.view02));
        // Adding a step on the first wheel leaves no match; the list then shows its no-data text
        // instead of the goods view.
        choose(front, R.id.view01, 1);
        count(front, "0");
        front.findViewById(R.id.look_all_btn).performClick();
        list = (ResultActivity) screen(shop);
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_txt).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.goods_view).getVisibility());
    }

    @Test
    public void eachStylePageListsItsStyle() throws Exception {
        TabActivity shop = shop(home(), R.id.book_classfy);
        Activity front = screen(shop);
        ViewPager styles = (ViewPager) front.findViewById(R.id.book_gallery);
        // The category screen has six page dots, one per style page.
        assertEquals(6, ((ViewGroup) front.findViewById(R.id.book_page_id)).getChildCount());
        idle(2);
        // Falls back to the first child if no child carries tag 1.
        View page = styles.getChildAt(0);
        for (int i = 0; i < styles.getChildCount(); i++) {
            if ((Integer) styles.getChildAt(i).getTag() == 1) {
                page = styles.getChildAt(i);
            }
        }
        // Tapping style page 1 opens the list for product group "2", which here holds two
        // products.
        page.performClick();
        idle(1);
        ResultActivity list = (ResultActivity) screen(shop);
        assertEquals(2, shown(list).getCount());
        assertEquals("2", GoodsSerachList.getInstance().getProductGroupID());
    }

    @Test
    public void productListPagesSortsTurnsAndComesBackFromAProductWhereItWas() throws Exception {
        TabActivity shop = shop(home(), R.id.book_classfy);
        final ResultActivity list = lookAll(shop);
        // The first page holds 9 products; the first pull adds the remaining 3.
        assertEquals(9, shown(list).getCount());
        pullFooter(list);
        Host.waitFor(() -> shown(list).getCount() == 12);
        // A pull past the last page only shows the last-page toast and adds nothing.
        pullFooter(list);
        Host.settle();
        assertEquals(list.getString(R.string.is_last_page), ShadowToast.getTextOfLatestToast());
        assertEquals(12, shown(list).getCount());

        // Each sort button flips between two orders on every tap and reloads from the first page,
        // which is why the count drops back to 9.
        list.findViewById(R.id.price_btn).performClick();
        loaded();
        assertEquals("6901007", barcode(shown(list), 0));
        list.findViewById(R.id.price_btn).performClick();
        loaded();
        assertEquals("6901010", barcode(shown(list), 0));
        list.findViewById(R.id.time_btn).performClick();
        loaded();
        assertEquals("6901009", barcode(shown(list), 0));
        list.findViewById(R.id.time_btn).performClick();
        loaded();
        assertEquals("6901010", barcode(shown(list), 0));
        assertEquals(9, shown(list).getCount());

        // The switch button changes to list mode: the grid's container is hidden and result_list
        // becomes the shown view.
        list.findViewById(R.id.switch_btn).performClick();
        idle(2);
        assertEquals(View.GONE, list.findViewById(R.id.main_pull_refresh_gridview).getVisibility());
        AdapterView<?> rows = shown(list);
        assertEquals(R.id.result_list, rows.getId());
        rows.performItemClick(null, 5, 5);
        DetailActivity detail = (DetailActivity) screen(shop);
        assertEquals(((Item) rows.getItemAtPosition(5)).getTitle(), text(detail, R.id.detal_title));

        // Back from the detail rebuilds the list in list mode, with its first page, the last sort
        // order and the scroll position of the tapped row.
        back(detail);
        ResultActivity again = (ResultActivity) screen(shop);
        AdapterView<?> restored = shown(again);
        assertEquals(R.id.result_list, restored.getId());
        assertEquals(9, restored.getCount());
        Host.settle();
        assertEquals(5, restored.getFirstVisiblePosition());
        assertEquals("6901010", barcode(restored, 0));
    }


    @Test
    public void aFailedPageAddsNothingAndTheNextPullLoadsIt() throws Exception {
        final ResultActivity list = lookAll(shop(home(), R.id.book_classfy));
        // Until restored, the server answers 500 with an empty body.
        com.sun.net.httpserver.HttpServer down = Host.failing(500, "");
        pullFooter(list);
        Host.waitFor(() -> list.getString(R.string.net_err).equals(ShadowToast.getTextOfLatestToast()));
        // The failed page adds no rows, so the next pull asks for the same page again.
        assertEquals(9, shown(list).getCount());
        Host.restore(down);
        pullFooter(list);
        Host.waitFor(() -> shown(list).getCount() == 12);
        // Index 9 is the first row of the second page, the same one the time sort put first.
        assertEquals("6901010", barcode(shown(list), 9));
    }

    @Test
    public void thePointsAndMoneyListStaysSoAfterAProduct() throws Exception {
        // The points button opens the host straight on a two-product points-and-money list.
        TabActivity shop = shop(home(), R.id.jifen);
        ResultActivity list = (ResultActivity) screen(shop);
        assertEquals(2, shown(list).getCount());
        shown(list).performItemClick(null, 1, 1);
        DetailActivity detail = (DetailActivity) screen(shop);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.points_add_money_view).getVisibility());

        back(detail);
        list = (ResultActivity) screen(shop);
        // Sorting after the detail keeps the points filter, so the list still holds its two
        // products.
        list.findViewById(R.id.price_btn).performClick();
        loaded();
        assertEquals(2, shown(list).getCount());
        assertEquals("6901005", barcode(shown(list), 0));
        back(list);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void aStylePageWithoutAStyleOpensNothing() throws Exception {
        // Reaches the server's catalog by reflection and trims its product groups, so the category
        // screen has more pages than styles.
        Object data = ReflectionHelpers.getField(ReflectionHelpers.getField(ShopApplication.server, "catalog"), "data");
        List<?> groups = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(data, "one",
                ReflectionHelpers.ClassParameter.from(String.class, "ProductGroups")), "kids");
        groups.subList(4, groups.size()).clear(); // four styles under the six pages
        TabActivity shop = shop(home(), R.id.book_classfy);
        Activity front = screen(shop);
        ViewPager styles = (ViewPager) front.findViewById(R.id.book_gallery);
        // Page 4 is the fifth page, which has no style once only four are left.
        styles.setCurrentItem(4);
        for (int i = 0; i < styles.getChildCount(); i++) {
            if ((Integer) styles.getChildAt(i).getTag() == 4) {
                styles.getChildAt(i).performClick();
            }
        }
        idle(1);
        // With no style behind the page, the tap starts nothing and the category screen stays in
        // front.
        assertSame(front, screen(shop));
    }

    @Test
    public void bannersStopTurningWhenTheirScreensAreGone() throws Exception {
        // Controllers are kept so the launcher and the host can be taken through pause, stop and
        // destroy.
        ActivityController<ChowTaiFookActivity> launcher = Robolectric.buildActivity(ChowTaiFookActivity.class).setup();
        BookActivity home = (BookActivity) child(child(launcher.get()));
        final ViewPager banners = (ViewPager) home.findViewById(R.id.book_gallery);
        Host.waitFor(() -> banners.getAdapter() != null);
        home.findViewById(R.id.book_classfy).performClick();
        ActivityController<BookMainGroup> shop = Robolectric.buildActivity(BookMainGroup.class, next()).setup();
        ViewPager styles = (ViewPager) screen(shop.get()).findViewById(R.id.book_gallery);
        // Three seconds let the banner and style timers run at least once before the screens go.
        idle(3);
        shop.pause().stop().destroy();
        launcher.pause().stop().destroy();
        // Positions are taken after destroy; four more seconds must leave both pagers where they
        // were.
        int[] at = {banners.getCurrentItem(), styles.getCurrentItem()};
        idle(4);
        assertEquals(at[0], banners.getCurrentItem());
        assertEquals(at[1], styles.getCurrentItem());
    }
}
