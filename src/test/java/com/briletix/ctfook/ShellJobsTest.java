/*
 * Drives the app's outer shell under Robolectric: the launcher's bottom tabs, the More menu's
 * screens, search, the points mall, the service page and the shop's own tab host. Each test starts
 * from a launcher built in start() after static flags are reset. Screens inside the tabs are
 * reached two ActivityGroup levels down through child() and screen(). Windows the app starts on
 * their own are built from the intents the shadow application recorded. Clock-driven steps are
 * advanced with slide(), and screens fed by the server are awaited with Host.waitFor rather than
 * checked at once.
 */
package com.briletix.ctfook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.app.TabActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.briletix.Controller;
import com.briletix.common.CTFConfig;
import com.briletix.common.GroupUtil;
import com.briletix.domain.CartList;
import com.briletix.domain.SearchEntity;
import com.briletix.entity.ProductEntity;
import com.briletix.host.Host;
import com.briletix.host.ShopApplication;
import com.briletix.view.PageControlView;
import com.briletix.xml.BookResolutionServiceXML;
import com.briletix.xml.OrderListXML;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The start, the root tabs, the More menu and its screens, and the shop tab host. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * The current test's launcher; its current child is the selected tab's ActivityGroup, whose
     * own current child is the visible screen.
     */
    ChowTaiFookActivity root;
    /**
     * getNextStartedActivity pops the oldest recorded start intent, so a null from it proves that
     * a click started nothing new.
     */
    ShadowApplication app;

    /**
     * These static fields outlive any one activity, so they are reset before the launcher is
     * built; otherwise a test would inherit a login, a cart count or a shop flag from an earlier
     * test.
     */
    @Before
    public void start() throws Exception {
        // A touch screen: the tab content, not the tab indicator, takes the focus and the keys.
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        // No session means logged out, which the shop test needs so that its cart tab asks for a
        // login first.
        CTFConfig.setSessionID(null);
        // The count is held as a string; the shop test expects the badge to read "1" after one
        // item is added to this "0".
        CartList.itemCount = "0";
        // The shop test moves this flag to PAY_ACTIVITY, so it is put back here.
        GroupUtil.flag = GroupUtil.SHOP_INIT;
        app = shadowOf(RuntimeEnvironment.getApplication());
        // setup() takes the launcher through create, start, resume and a visible window, so its
        // views can be clicked at once.
        root = Robolectric.buildActivity(ChowTaiFookActivity.class).setup().get();
        Host.settle();
    }

    /**
     * One level down: the activity an ActivityGroup is showing now; the cast throws
     * ClassCastException if the argument is not a group.
     */
    static Activity child(Activity group) {
        return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
    }

    Activity screen() {
        return child(child(root));
    }

    /**
     * Clicks a bottom-tab radio button, then runs the clock so the switch to that tab's group has
     * finished before the caller looks.
     */
    void tab(int id) {
        ((RadioButton) root.findViewById(id)).performClick();
        slide();
    }

    /**
     * Moves the paused main looper's clock forward 300 ms and runs everything due by then: a
     * message posted with a 200 ms delay runs, one posted with 400 ms does not.
     */
    static void slide() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * A full key press: the platform's default back handling acts on the up event after a tracked
     * down, so an up alone would not count.
     */
    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        slide();
    }

    String str(int id) {
        return root.getString(id);
    }

    @Test
    public void startShowsHomeWithServerDataAboveFiveTabs() throws Exception {
        final BookActivity home = (BookActivity) screen();
        // The value only shows once the background load of the home data has returned, hence a
        // wait and not a direct check.
        Host.waitFor(() -> Host.texts(home.getWindow().getDecorView()).contains("338.00"));
        assertEquals(3, ((PageControlView) home.findViewById(R.id.book_page_id)).count);
        assertEquals(5, ((RadioGroup) root.findViewById(R.id.radioGroup)).getChildCount());
    }

    @Test
    public void updatePromptShowsOnlyForAnotherVersion() throws Exception {
        // A one-element array lets the lambda set the flag although it can only capture
        // effectively final locals.
        final boolean[] fetched = { false };
        // AsyncTask's serial executor runs its tasks one at a time in queue order, so this marker
        // runs only after the check queued at start-up; without the wait that check could
        // overwrite the version set below.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> fetched[0] = true); // after the start-up fetch
        Host.waitFor(() -> fetched[0]);
        // With the server reporting 2.1, refreshing the cached answer and building another
        // launcher must show the update dialog with the server's notes.
        ShopApplication.server.setLatestVersion("2.1");
        OrderListXML.getNewVersion(str(R.string.channel_id));
        Robolectric.buildActivity(ChowTaiFookActivity.class).setup();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("修复已知问题，提升稳定性。", ((TextView) prompt.findViewById(R.id.mark_txt)).getText().toString());

        // Reporting 2.0 must create no dialog at all, so the latest dialog is still the object
        // from the 2.1 round.
        ShopApplication.server.setLatestVersion("2.0");
        OrderListXML.getNewVersion(str(R.string.channel_id));
        Robolectric.buildActivity(ChowTaiFookActivity.class).setup();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tabsSwitchAndBackGoesHomeThenAsksBeforeLeaving() throws Exception {
        tab(R.id.radio2);
        assertTrue(screen() instanceof PrivilegeActivity);
        tab(R.id.radio1);
        assertTrue(screen() instanceof YaoYao);
        // The first back on a non-home tab does not leave the launcher; it switches to home and
        // checks the home radio button.
        back(root);
        assertTrue(screen() instanceof BookActivity);
        assertTrue(((RadioButton) root.findViewById(R.id.radio0)).isChecked());
        // A back on home keeps the launcher open and shows the logout confirmation instead.
        back(root);
        assertFalse(root.isFinishing());
        assertEquals(str(R.string.dialog_logout), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void scannerCloseAndBackReturnToTheTabWithoutReopeningIt() throws Exception {
        // Every media source gets media info, so the shadow MediaPlayer accepts whatever the
        // scanner prepares instead of failing an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Yaoyao is selected first so the test can see that leaving the scanner returns to it
        // rather than to home.
        tab(R.id.radio1);
        // The scanner is a window of its own, so it is built from the recorded intent and not read
        // from a tab group.
        tab(R.id.radio3);
        Intent scan = app.getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        slide();
        assertEquals("TAG_ZXING", root.getTabHost().getCurrentTabTag());
        capture.findViewById(R.id.close_btn).performClick();
        slide();
        assertTrue(capture.isFinishing());
        assertEquals("TAG_YAOYAO", root.getTabHost().getCurrentTabTag());
        // Closing must move the tab host back without starting the scanner again; a second start
        // intent would make this non-null.
        assertNull(app.getNextStartedActivity());

        // The same round again, leaving by the back key this time.
        tab(R.id.radio3);
        capture = Robolectric.buildActivity(CaptureActivity.class, app.getNextStartedActivity()).setup().get();
        slide();
        back(capture);
        assertEquals("TAG_YAOYAO", root.getTabHost().getCurrentTabTag());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void searchFromMoreListsMatchingProductsAndRefusesAnEmptyKeyword() throws Exception {
        tab(R.id.radio4);
        screen().findViewById(R.id.sousuo).performClick();
        SousuoActivity search = (SousuoActivity) screen();
        // An empty keyword is refused on the device with a toast and starts no result list.
        search.findViewById(R.id.search_btn).performClick();
        assertEquals(str(R.string.kwd_error), ShadowToast.getTextOfLatestToast());
        assertNull(app.getNextStartedActivity());

        ((EditText) search.findViewById(R.id.search_edit)).setText("戒指");
        search.findViewById(R.id.search_btn).performClick();
        // A valid keyword starts the shop tab host as a separate window; its results come from the
        // server, so the wait covers both the result screen and a filled grid.
        final BookMainGroup shop = Robolectric.buildActivity(BookMainGroup.class, app.getNextStartedActivity()).setup().get();
        Host.waitFor(() -> child(child(shop)) instanceof ResultActivity
                && ((AdapterView<?>) child(child(shop)).findViewById(R.id.result_grid)).getCount() > 0);
        AdapterView<?> grid = (AdapterView<?>) child(child(shop)).findViewById(R.id.result_grid);
        assertEquals(3, grid.getCount());
        // Back finishes the whole shop window; the following back on the launcher leaves search
        // and shows the More menu.
        back(shop);
        assertTrue(shop.isFinishing());

        back(root);
        assertTrue(screen() instanceof MoreActivity);
    }

    @Test
    public void searchStartedAloneFromHomeOpensTheListAndBackCloses() throws Exception {
        // From home, search is a separate window, unlike the More path, where it opens inside the
        // tab group.
        screen().findViewById(R.id.sousuo).performClick();
        SousuoActivity search = Robolectric.buildActivity(SousuoActivity.class, app.getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("吊坠");
        search.findViewById(R.id.search_btn).performClick();
        Intent list = app.getNextStartedActivity();
        assertEquals(BookMainGroup.class.getName(), list.getComponent().getClassName());
        // The keyword and the came-from-search flag reach the list through the SearchEntity
        // singleton; the intent only names the shop activity.
        assertEquals("吊坠", SearchEntity.getInstance().getKwd());
        assertTrue(SearchEntity.getInstance().isFromSousuo());
        back(search);
        assertTrue(search.isFinishing());
    }

    @Test
    public void pointsMallFromMoreShowsGiftsAndCouponsAndAGiftOpensItsPage() throws Exception {
        tab(R.id.radio4);
        // The mall's left gift grid and right coupon grid are both filled from the server, so the
        // wait covers both.
        screen().findViewById(R.id.jifen).performClick();
        final BookMainGroup shop = Robolectric.buildActivity(BookMainGroup.class, app.getNextStartedActivity()).setup().get();
        Host.waitFor(() -> child(child(shop)) instanceof JifenActivity
                && ((AdapterView<?>) child(child(shop)).findViewById(R.id.result_grid)).getCount() > 0
                && ((AdapterView<?>) child(child(shop)).findViewById(R.id.result_grid_right)).getCount() > 0);
        Activity mall = child(child(shop));
        AdapterView<?> gifts = (AdapterView<?>) mall.findViewById(R.id.result_grid);
        assertEquals(2, gifts.getCount());
        assertEquals(2, ((AdapterView<?>) mall.findViewById(R.id.result_grid_right)).getCount());
        // The product page replaces the mall inside the same group and must carry the clicked
        // gift's Barcode as its extra.
        gifts.performItemClick(null, 0, 0);
        assertTrue(child(child(shop)) instanceof DetailActivity);
        assertEquals(((ProductEntity) gifts.getItemAtPosition(0)).Barcode,
                child(child(shop)).getIntent().getStringExtra("Barcode"));
        CatalogJobsTest.loaded();
    }

    @Test
    public void moreMenuOpensItsScreensAndBackReturnsToIt() throws Exception {
        tab(R.id.radio4);
        // Parallel arrays: menu item i must open the screen class at index i, so both arrays must
        // stay in the same order.
        int[] items = { R.id.news, R.id.shop_net, R.id.zhubao, R.id.share, R.id.about };
        Class<?>[] screens = { NewsActivity.class, MyMapActivity.class, KnowledgeActivity.class, WeiboSettings.class, AboutActivity.class };
        for (int i = 0; i < items.length; i++) {
            screen().findViewById(items[i]).performClick();
            Host.settle();
            assertTrue(screens[i].isInstance(screen()));
            if (screens[i] == AboutActivity.class) {
                assertTrue(Host.texts(screen().getWindow().getDecorView()).contains(str(R.string.about_text)));
            }
            // Each screen's back returns to the More menu, which the next loop round needs as its
            // starting point.
            back(root);
            assertTrue(screen() instanceof MoreActivity);
        }
        // The last item leaves the app: it starts a browser view intent rather than a screen of
        // its own.
        screen().findViewById(R.id.other_app).performClick();
        Intent browser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://m.jewelshop.example/page.ashx?action=android_moredown", browser.getDataString());
    }

    @Test
    public void knowledgeTagsShowTheirTitlePictureAndText() throws Exception {
        tab(R.id.radio4);
        screen().findViewById(R.id.zhubao).performClick();
        Activity knowledge = screen();
        String[] titles = knowledge.getResources().getStringArray(R.array.knowledge_tag);
        String[] texts = knowledge.getResources().getStringArray(R.array.knowledge);
        int[] tags = { R.id.tag_0, R.id.tag_1, R.id.tag_2, R.id.tag_3, R.id.tag_4, R.id.tag_5, R.id.tag_6, R.id.tag_7 };
        // Counting down means every click, tag 0 included, replaces another tag's content, so each
        // check sees a real switch.
        for (int i = 7; i >= 0; i--) {
            knowledge.findViewById(tags[i]).performClick();
            // One second of clock lets the text and image switchers finish, so getCurrentView
            // returns the new views.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TextView title = (TextView) ((TextSwitcher) knowledge.findViewById(R.id.title)).getCurrentView();
            ImageView image = (ImageView) ((ImageSwitcher) knowledge.findViewById(R.id.image)).getCurrentView();
            assertEquals(titles[i], title.getText().toString());
            // Relies on the eight knowledge drawables having consecutive resource ids; tag 3, say,
            // expects knowledge_image_0 + 3.
            assertEquals(R.drawable.knowledge_image_0 + i, shadowOf(image.getDrawable()).getCreatedFromResId());
            assertEquals(texts[i], ((TextView) knowledge.findViewById(R.id.content)).getText().toString());
        }
    }

    @Test
    public void servicePageFromTheProductPageShowsBothPagesAndTheDialPopup() throws Exception {
        // Built directly with the Barcode extra, the same extra the shop grids pass when a product
        // is clicked.
        final Activity product = Robolectric.buildActivity(DetailActivity.class,
                new Intent(root, DetailActivity.class).putExtra("Barcode", "6901001")).setup().get();
        Host.settle();
        product.findViewById(R.id.detal_btn_tel).performClick();
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, app.getNextStartedActivity()).setup().get();
        Host.settle();
        // Both web views sit on one page: the first shows on opening; the service button hides it,
        // shows the second and loads the terms into it.
        WebView delivery = (WebView) service.findViewById(R.id.webview01);
        WebView terms = (WebView) service.findViewById(R.id.webview02);
        assertEquals("http://m.store.example/deliveryDetails.aspx?cv=mobileapp", shadowOf(delivery).getLastLoadedUrl());
        service.findViewById(R.id.fuwu_btn).performClick();
        Host.settle();
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertEquals(View.GONE, delivery.getVisibility());
        assertEquals("http://m.store.example/serviceDetails.aspx?cv=mobileapp", shadowOf(terms).getLastLoadedUrl());
        // The contact popup's call button starts a dial intent for the number in the strings and
        // closes the popup.
        service.findViewById(R.id.cantact_btn).performClick();
        PopupWindow popup = app.getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tel_btn).performClick();
        Intent dial = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(str(R.string.dlg_tel_num), dial.getDataString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void shopTabHostAsksForLoginThenOpensCartWithBadgeFavouritesAndMember() throws Exception {
        screen().findViewById(R.id.book_classfy).performClick();
        ActivityController<BookMainGroup> controller = Robolectric.buildActivity(BookMainGroup.class, app.getNextStartedActivity()).setup();
        final BookMainGroup shop = controller.get();
        Host.settle();
        assertTrue(child(shop) instanceof BookClassfyMainGroup);
        ((RadioButton) shop.findViewById(R.id.radio2)).performClick();
        slide();
        Intent login = app.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("area", -1));
        assertNull(app.getNextStartedActivity());
        assertTrue(((RadioButton) shop.findViewById(R.id.radio1)).isChecked());
        assertFalse(((RadioButton) shop.findViewById(R.id.radio2)).isChecked());

        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) form.findViewById(R.id.login_username)).setText("demo@shop.example");
        ((EditText) form.findViewById(R.id.login_password)).setText("demo123");
        form.findViewById(R.id.login_btn_login).performClick();
        Host.waitFor(() -> form.isFinishing());
        // Adds one item through the cart service with the new session id, so the badge has
        // something to count.
        BookResolutionServiceXML.cartApi("http://203.0.113.10/ctf/ctf-ws/cart_AddCart.action?GoodsID=1&Qty=1&SessionID=" + CTFConfig.getSessionID());
        // Pausing and resuming the shop stands for returning to it from the login window; the
        // badge and the cart screen are checked only after this cycle.
        controller.pause().resume();
        final TextView badge = (TextView) shop.findViewById(R.id.num_txt);
        Host.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertTrue(child(child(shop)) instanceof ShopActivity);

        ((RadioButton) shop.findViewById(R.id.radio3)).performClick();
        slide();
        assertTrue(child(child(shop)) instanceof CollectionActivity);
        ((RadioButton) shop.findViewById(R.id.radio4)).performClick();
        slide();
        assertTrue(child(child(shop)) instanceof MemberActivity);
        // With the flag at PAY_ACTIVITY, message 2 to the shop's tab handler must put the order
        // screen into the shop group.
        GroupUtil.flag = GroupUtil.PAY_ACTIVITY; // the product page's "buy now"
        GroupUtil.handlerTab.sendEmptyMessage(2);
        slide();
        assertTrue(child(child(shop)) instanceof MakeOrderActivity);
    }

    @Test
    public void homeLoadsTheGoldPriceAfterTheTaskPoolWasReleased() throws Exception {
        // After Controller's release(), a freshly built launcher must still get its home data; the
        // wait fails if the value never appears.
        Controller.getInstance().release();
        final Activity home = child(child(Robolectric.buildActivity(ChowTaiFookActivity.class).setup().get()));
        Host.waitFor(() -> Host.texts(home.getWindow().getDecorView()).contains("338.00"));
    }

    @Test
    public void theDialPopupOpensAgainAfterATouchOutsideClosedIt() throws Exception {
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        service.findViewById(R.id.cantact_btn).performClick();
        PopupWindow popup = app.getLatestPopupWindow();
        // An ACTION_OUTSIDE touch on the popup's root view is how a tap outside it arrives, and it
        // closes the popup.
        popup.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(popup.isShowing());
        service.findViewById(R.id.cantact_btn).performClick();
        assertTrue(app.getLatestPopupWindow().isShowing());
    }
}
