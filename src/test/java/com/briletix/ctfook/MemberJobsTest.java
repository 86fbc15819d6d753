/*
 * Robolectric tests that drive the member centre's tabs, the favourites tab and the checkout's
 * coupon list by taps, key presses and touch events, and check what the screens show against the
 * shop web service. Every test starts logged out through the @Before reset and then logs in from
 * the launcher. The static helpers create server-side data with plain GET requests that carry the
 * current session id, so they only work after that login. Failure cases swap in a server that
 * answers 500 through Host.failing and always put the normal one back in a finally block.
 * rowsWhileThePageWaits overrides the AsyncTask executor to split a page load into its background
 * part and its main-thread part.
 */
package com.briletix.ctfook;

import static com.briletix.ctfook.AccountJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.briletix.common.CTFConfig;
import com.briletix.common.Utils;
import com.briletix.domain.Collection;
import com.briletix.domain.CouponsEntity;
import com.briletix.domain.OrderListModel;
import com.briletix.host.Host;
import com.briletix.xml.BookResolutionServiceXML;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The member centre's tabs, the favourites tab and the checkout's coupon list, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    /** Test data made on the stand-in server for the logged-in account (orders, favourites, an address). */
    static void server(String call, int times) throws Exception {
        // Each pass replaces every '#' in the call with the 1-based pass number, so
        // server("user_collection.action?GoodsID=#", 9) sends GoodsID=1 through GoodsID=9, each
        // with the session id the app currently holds.
        for (int i = 1; i <= times; i++) {
            URL url = new URL("http://203.0.113.10/shop/shop-ws/" + call.replace("#", "" + i) + "&sessionID=" + CTFConfig.getSessionID());
            try (InputStream in = url.openStream()) {
                // The body is read to the end and thrown away, so the server has answered one
                // request before the next one or the next test step starts.
                in.readAllBytes();
            }
        }
    }

    /**
     * One order takes three requests in this order: put one of good 1 in the cart, check it out to
     * delivery 1, then place it. So orders(3) makes nine requests and leaves the cart empty again.
     */
    static void orders(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            server("cart_AddCart.action?GoodsID=1&Qty=1&Type=0", 1);
            server("cart_cartCheckout.action?DeliveryID=1&Consignee=王小明", 1);
            server("cart_cartOrder.action?Source=2", 1);
        }
    }

    static MemberActivity memberCentre() throws Exception {
        // Logs in from the launcher's member button, then steps down two levels of activity groups
        // to the screen they show; the cast fails if that screen is not the member centre.
        return (MemberActivity) child(child(logInFrom(R.id.book_member)));
    }

    static void showTab(MemberActivity m, int i) throws Exception {
        // The tests use tab 0 for orders, 1 for coupons and 2 for personal info; OrderJobsTest
        // opens tab 3 for addresses.
        tap(((TabHost) m.findViewById(R.id.member_tabhost)).getTabWidget().getChildTabViewAt(i));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a paged list's "load more" row and waits until the last page has come in its place. */
    static void loadMore(final ListView list) throws Exception {
        // The adapter's last position is the load-more row while more pages remain; a fresh view
        // is built for that position and clicked, so the row does not need to be laid out on
        // screen.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // While the page loads, the last row is the wait_parent spinner row; once another row
        // takes the last place, the page has arrived.
        Host.waitFor(() -> list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).getId() != R.id.wait_parent);
    }

    /** Drags the wheel up by dy pixels and holds still before letting go. */
    static void drag(View wheel, int dy) {
        // Down at y=100, a move to 100-dy after 20 ms, and then the same position again at 400 ms
        // so the finger has stopped and the wheel gets no fling speed before the up at 420 ms. In
        // the sex test, 36 px moves the wheel one item from 男 to 女.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 100 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 50, 100 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 50, 100 - dy, 0));
    }

    static void yes() {
        // Clicks the positive button of the newest alert dialog and then idles the main looper, so
        // its dismissal and any work it posted run before the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void loggedOut() {
        // Clears any session that another test left behind, so each test here has to log in
        // itself.
        new AccountJobsTest().loggedOut();
    }

    @Test
    public void myOrdersPageByFourAndOpenTheirDetail() throws Exception {
        MemberActivity member = memberCentre();
        orders(2);
        showTab(member, 0);
        ListView list = (ListView) member.findViewById(R.id.order_listview);
        // Orders are listed four to a page, so a page that is not full has no load-more row.
        assertEquals("2 orders, no load-more row", 2, list.getAdapter().getCount());
        orders(3);
        // Switching to another tab and back reloads the list, which picks up the three orders just
        // placed.
        showTab(member, 1);
        showTab(member, 0);
        list = (ListView) member.findViewById(R.id.order_listview);
        // Five rows are the first page of four orders plus the load-more row.
        assertEquals(5, list.getAdapter().getCount());
        loadMore(list);
        // After the last page comes in there are still five rows, but all five are now orders and
        // no footer remains.
        assertEquals(5, list.getAdapter().getCount());
        String last = ((OrderListModel) list.getAdapter().getItem(4)).getOrderId();
        // Position 4 is the fifth order. The detail screen must get that order's id in the
        // "argStr" extra.
        list.performItemClick(null, 4, 4);
        Activity detail = child(member.getParent());
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals(last, detail.getIntent().getStringExtra("argStr"));
        // Lets the detail screen's own load finish before the test ends.
        waitWork();
    }

    @Test
    public void myCouponsPageByFour() throws Exception {
        MemberActivity member = memberCentre();
        showTab(member, 1);
        assertEquals("您共有5张优惠券", text(member, R.id.youhui_num_txt));
        ListView list = (ListView) member.findViewById(R.id.coupons_listview);
        // The account has five coupons: the first page of four plus the load-more row makes five
        // rows.
        assertEquals(5, list.getAdapter().getCount());
        loadMore(list);
        assertEquals(5, list.getAdapter().getCount());
        // Once the last page is in, position 4 holds the fifth coupon, C0005.
        assertEquals("C0005", ((CouponsEntity) list.getAdapter().getItem(4)).getSN());
    }

    @Test
    public void myInfoEditsSexBirthdayAndSubscription() throws Exception {
        MemberActivity member = memberCentre();
        assertEquals("男", text(member, R.id.sex));
        // The first tap on save only turns the form into edit mode; the test checks this through
        // the name field becoming enabled.
        member.findViewById(R.id.save_btn).performClick();
        assertTrue(member.findViewById(R.id.name).isEnabled());
        ((EditText) member.findViewById(R.id.name)).setText("王大明");

        // A wheel turned to 保密 and closed unused leaves no trace: finish keeps the 男 shown.
        member.findViewById(R.id.sex).performClick();
        drag(member.wheel, 72);
        member.pic_close.performClick();
        member.findViewById(R.id.sex).performClick();
        assertEquals(0, member.wheel.getCurrentItem());
        member.pic_finish.performClick();
        assertEquals("男", text(member, R.id.sex));
        member.findViewById(R.id.sex).performClick();
        // Dragging 36 px moves one item down from 男, and finish then writes 女 into the field.
        drag(member.wheel, 36);
        member.pic_finish.performClick();
        assertEquals("女", text(member, R.id.sex));

        member.findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so (1990, 0, 2) shows as 1990-01-02.
        picker.updateDate(1990, 0, 2);
        yes();
        assertEquals("1990-01-02", text(member, R.id.birthday));
        // The subscription radio asks for confirmation first; yes accepts the change.
        member.findViewById(R.id.radio_sub).performClick();
        yes();
        // In edit mode the second tap on save sends the form, and the fields become read-only
        // again afterwards.
        tapAndWait(member, R.id.save_btn);
        assertEquals(member.getString(R.string.dlg_reset_info_success), toast());
        assertFalse(member.findViewById(R.id.name).isEnabled());

        showTab(member, 0);
        // Leaving the info tab and coming back reloads it from the server, so these checks read
        // saved values and not what was typed.
        showTab(member, 2);
        assertEquals("王大明", text(member, R.id.name));
        assertEquals("女", text(member, R.id.sex));
        assertEquals("1990-01-02", text(member, R.id.birthday));
        assertEquals("0", CTFConfig.getSubcribtion());
    }

    static void changePassword(MemberActivity m, String old, String now, String again) {
        // Opens the password dialog, fills old, new and repeated password, and confirms with the
        // positive button.
        m.findViewById(R.id.reset_pwd_btn).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.original_pwd)).setText(old);
        ((EditText) d.findViewById(R.id.new_pwd)).setText(now);
        ((EditText) d.findViewById(R.id.re_pwd)).setText(again);
        yes();
    }

    @Test
    public void changePasswordChecksItThenSavesIt() throws Exception {
        MemberActivity member = memberCentre();
        // Each row holds the old, new and repeated password and the toast it must give: an empty
        // old password, two new passwords that differ, and a five-character new password. The
        // toast is read without waiting for background work.
        String[][] mistakes = { { "", "secret1", "secret1", member.getString(R.string.dlg_msg_not_finish) },
                { "demo123", "secret1", "secret2", member.getString(R.string.dlg_dif_pwd) },
                { "demo123", "12345", "12345", member.getString(R.string.dlg_pwd_err_02) } };
        for (String[] m : mistakes) {
            changePassword(member, m[0], m[1], m[2]);
            assertEquals(m[3], toast());
        }
        // The old password is wrong by one character, so the server refuses the change.
        changePassword(member, "demo124", "secret1", "secret1");
        waitWork();
        assertEquals(member.getString(R.string.dlg_reset_pwd_failed), toast());
        changePassword(member, "demo123", "secret1", "secret1");
        waitWork();
        assertEquals(member.getString(R.string.dlg_reset_pwd_success), toast());
        // A login result of 0 with the new password proves the server stored it.
        assertEquals(0, BookResolutionServiceXML.loginApi("http://203.0.113.1/ctf/ctf-ws/user_userLogin.action?username=demo%40shop.example&password=secret1"));
    }

    @Test
    public void myAddressesOpenTheFormToAddOrEdit() throws Exception {
        MemberActivity member = memberCentre();
        // The add button opens the address form with "arg02" set to true.
        member.findViewById(R.id.add_btn).performClick();
        Activity form = child(member.getParent());
        assertTrue(form.getIntent().getBooleanExtra("arg02", false));
        // An address is added on the server while the form is open, so the list should show it
        // once the member centre reloads after back.
        server("area_addAddress.action?IsDefault=0&CountryID=1&ProvinceID=2&CityID=33&DistrictID=34&Consignee=李四&Street=长安街2号&Mobile=13900139000&Phone=&ZipCode=100005", 1);
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitWork();
        member = (MemberActivity) child(form.getParent());
        ListView list = (ListView) member.findViewById(R.id.address_listview);
        // Two rows: the account's existing address and the one just added.
        assertEquals(2, list.getAdapter().getCount());
        // Tapping a row opens the same form, filled with that address, for editing.
        list.performItemClick(null, 1, 1);
        form = child(member.getParent());
        assertTrue(form instanceof AddAddressActivity);
        assertEquals("李四", text(form, R.id.name));
        waitWork();
    }

    @Test
    public void anEndedSessionOffersToLogInAgain() throws Exception {
        MemberActivity member = memberCentre();
        // The session is ended on the server, so the next request from the coupons tab comes back
        // as a session error.
        server("user_UserQuit.action?Source=2", 1);
        showTab(member, 1);
        assertEquals(member.getString(R.string.notify_msg), alert());
        // The app clears its stored session together with showing the prompt.
        assertNull(CTFConfig.getSessionID());
        yes();
        // Confirming the prompt starts the login screen with "area" set to 4.
        assertEquals(4, shadowOf(member).getNextStartedActivity().getIntExtra("area", 0));
    }

    @Test
    public void logOutLeavesTheShopTabs() throws Exception {
        MemberActivity member = memberCentre();
        // The right button logs out and waits for the server call.
        tapAndWait(member, R.id.right_btn);
        assertEquals(member.getString(R.string.dlg_logout_success), toast());
        assertNull(CTFConfig.getSessionID());
        // Logging out finishes the member centre's grandparent, the shop's tab group.
        assertTrue(member.getParent().getParent().isFinishing());
    }

    @Test
    public void favouritesPageOpenDeleteAndRefresh() throws Exception {
        CollectionActivity favourites = (CollectionActivity) child(child(logInFrom(R.id.book_collection)));
        // A new login has no favourites, so the empty-state layout shows.
        assertTrue(favourites.findViewById(R.id.no_data_layout).isShown());
        // Nine favourites, goods 1 to 9, are added on the server and shown after a refresh.
        server("user_collection.action?GoodsID=#", 9);
        tapAndWait(favourites, R.id.refresh_btn);
        ListView list = (ListView) favourites.findViewById(R.id.collection_listview);
        // The count is nine both before and after loading more: at first the rows of the first
        // page plus the load-more row, then all nine favourites with no footer.
        assertEquals(9, list.getAdapter().getCount());
        loadMore(list);
        assertEquals(9, list.getAdapter().getCount());

        // Lays out the list so that getChildAt(0) returns a real row to long-press.
        Host.settle();
        Collection first = (Collection) list.getAdapter().getItem(0);
        list.getChildAt(0).performLongClick();
        // A long press only asks; yes deletes the favourite on the server and the list reloads to
        // eight.
        yes();
        waitWork();
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(favourites.getString(R.string.dlg_del_fav_success), toast());
        assertNotEquals(first.getFavID(), ((Collection) list.getAdapter().getItem(0)).getFavID());

        Collection shown = (Collection) list.getAdapter().getItem(0);
        // Tapping a favourite opens the product page with that favourite's barcode. After its
        // load, the page must show the title.
        list.performItemClick(null, 0, 0);
        Activity detail = child(favourites.getParent());
        assertEquals(shown.getBarcode(), detail.getIntent().getStringExtra("Barcode"));
        waitWork();
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains(shown.getTitle()));
    }

    @Test
    public void aFailedCouponRequestRepeatsNoEarlierAnswer() throws Exception {
        MemberActivity member = memberCentre();
        // Opens the coupon list as checkout would, with "0.00" as its argument, then waits for its
        // adapter.
        Utils._accessNextActivityPara(member, CouponsActivity.class, "0.00");
        Activity coupons = child(member.getParent());
        Host.waitFor(() -> ((ListView) coupons.findViewById(R.id.coupons_listview)).getAdapter() != null);
        ListView list = (ListView) coupons.findViewById(R.id.coupons_listview);
        // Coupon 2 is accepted with yes. The server rejects it as expired, and the answer shows in
        // an alert.
        list.performItemClick(null, 2, 2);
        yes();
        waitWork();
        assertEquals("该优惠券已过期", alert());
        // With the server answering 500, the same choice must not bring the earlier expired alert
        // back up.
        HttpServer down = Host.failing(500, "");
        try {
            list.performItemClick(null, 2, 2);
            yes();
            waitWork();
        } finally {
            Host.restore(down);
        }
        assertFalse("no earlier answer shown again", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changePasswordSendsSignsInTheOldAndNewPasswordAsTyped() throws Exception {
        MemberActivity member = memberCentre();
        // The new password contains +, & and =. It must reach the server as typed, which the login
        // below checks with the URL-encoded form.
        changePassword(member, "demo123", "a+b&c=1", "a+b&c=1");
        waitWork();
        assertEquals(0, BookResolutionServiceXML.loginApi("http://203.0.113.1/ctf/ctf-ws/user_userLogin.action?username=demo%40shop.example&password="
                + URLEncoder.encode("a+b&c=1", "utf-8")));
        // Changing back from that password with it as the old one must also succeed.
        changePassword(member, "a+b&c=1", "secret1", "secret1");
        waitWork();
        assertEquals(member.getString(R.string.dlg_reset_pwd_success), toast());
    }

    /** Taps the view while the server fails; the toast that follows. */
    static String tappedWhileFailing(View v) throws Exception {
        // Clears earlier toasts so that the count waited for below only counts toasts from this
        // tap.
        ShadowToast.reset();
        HttpServer down = Host.failing(500, "");
        try {
            v.performClick();
            // The wait ends at the first new toast; the finally block restores the server even if
            // that wait fails.
            Host.waitFor(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            Host.restore(down);
        }
        return toast();
    }

    static View footer(ListView list) {
        // Builds a fresh view for the last position, the load-more row, instead of using an
        // on-screen child.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** loadMore; returns the rows the list had once the page had come in, before the main thread took it. */
    static int rowsWhileThePageWaits(final ListView list) throws Exception {
        // A one-element array because the executor lambda can only capture variables that never
        // change.
        final int[] rows = new int[1];
        // Each AsyncTask runs in its own thread, and the executor blocks until that thread ends.
        // The row count is read after the background part has finished but before the main looper
        // runs the result, so it shows whether the background part changed the adapter itself.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread worker = new Thread(task);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            rows[0] = list.getAdapter().getCount();
        });
        try {
            loadMore(list);
        } finally {
            // Puts the normal executor back even if loadMore fails, so later tests are not
            // affected.
            ShadowPausedAsyncTask.reset();
        }
        return rows[0];
    }

    @Test
    public void myOrdersAndCouponsSayAFailedLoadTryItAgainAndTakeTheNextPageOnTheMainThread() throws Exception {
        MemberActivity member = memberCentre();
        String failed = member.getString(R.string.dlg_connect_failed);
        orders(5);
        TabWidget tabs = ((TabHost) member.findViewById(R.id.member_tabhost)).getTabWidget();
        // Tapping the orders tab while the server fails must give the connection-failed toast.
        assertEquals(failed, tappedWhileFailing(tabs.getChildTabViewAt(0)));
        showTab(member, 1);
        ListView list = (ListView) member.findViewById(R.id.coupons_listview);
        assertEquals(failed, tappedWhileFailing(footer(list)));
        // Five rows while the page waits means the adapter still holds four coupons plus the
        // footer, so the new page is added only on the main thread.
        assertEquals(5, rowsWhileThePageWaits(list));
        // After the main thread has applied the page, position 4 is the fifth coupon.
        assertEquals("C0005", ((CouponsEntity) list.getAdapter().getItem(4)).getSN());
        showTab(member, 0);
        list = (ListView) member.findViewById(R.id.order_listview);
        assertEquals(failed, tappedWhileFailing(footer(list)));
        assertEquals(5, rowsWhileThePageWaits(list));
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void favouritesLongPressOnlyAsksAndFailedLoadsAreSaidAndTriedAgain() throws Exception {
        CollectionActivity favourites = (CollectionActivity) child(child(logInFrom(R.id.book_collection)));
        String failed = favourites.getString(R.string.dlg_connect_failed);
        server("user_collection.action?GoodsID=#", 9);
        tapAndWait(favourites, R.id.refresh_btn);
        ListView list = (ListView) favourites.findViewById(R.id.collection_listview);
        Host.settle();
        View row = list.getChildAt(0);
        // Aims at the middle of the first laid-out row, in list coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the finger down for 1000 ms of looper time lets the long-press timer fire before
        // the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(favourites.getString(R.string.dlg_del_this_fav), alert());
        // The long press only asks: the group's current screen is still the favourites list, with
        // no product page opened under the dialog.
        assertSame("no detail page behind the question", favourites, child(favourites.getParent()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        assertEquals(failed, tappedWhileFailing(footer(list)));
        // Nine rows during the background part: eight favourites plus the load-more row, unchanged
        // until the main thread takes the page.
        assertEquals(9, rowsWhileThePageWaits(list));
        assertEquals(9, list.getAdapter().getCount());
        assertEquals(failed, tappedWhileFailing(favourites.findViewById(R.id.refresh_btn)));
        // After a failed refresh, a working refresh and load-more must still arrive at nine
        // favourites.
        tapAndWait(favourites, R.id.refresh_btn);
        loadMore(list);
        assertEquals(9, list.getAdapter().getCount());
    }

    @Test
    public void groupsPassOnTheKeysTheyDoNotUse() throws Exception {
        for (Class<?> group : new Class<?>[] { MemberMainGroup.class, CollectionMainGroup.class, ShopMainGroup.class,
                ServiceMainGroup.class, BookClassfyMainGroup.class }) {
            ActivityGroup g = (ActivityGroup) Robolectric.buildActivity(group.asSubclass(Activity.class)).setup().get();
            // An unused key such as volume up must not be consumed, so onKeyDown returns false for
            // every group.
            assertFalse(group.getName(), g.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
            // With no child activities left, the back key goes to the group itself and must finish
            // it.
            g.getLocalActivityManager().removeAllActivities();
            g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(group.getName(), g.isFinishing());
        }
    }
}
