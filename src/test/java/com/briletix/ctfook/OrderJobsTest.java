/*
 * Robolectric tests that drive the cart, checkout, pickup, invoice, coupon, address and
 * order-detail screens from the launcher against the shop web service. The @Before method resets
 * static app state and logs in through the XML API, so each test starts with a fresh session.
 * Server-side data is created directly through the XML API helpers. open() starts the launcher and
 * builds the shop tab group from the intent it fires, and that controller (tabs) is then used to
 * reach the current screen, read the cart badge and pause or resume the tabs. await() polls until
 * the wanted screen is current and no progress dialog shows. Screens that the app starts above the
 * tabs are built by hand from the intents it recorded.
 */
package com.briletix.ctfook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.webkit.WebView;

import com.briletix.cache.ZiquAddressCache;
import com.briletix.common.CTFConfig;
import com.briletix.common.GroupUtil;
import com.briletix.domain.CartList;
import com.briletix.domain.InvoiceMsg;
import com.briletix.domain.OrderListModel;
import com.briletix.host.Host;
import com.briletix.xml.BookResolutionServiceXML;
import com.briletix.xml.OrderListXML;
import com.sun.net.httpserver.HttpServer;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Cart and order jobs from the launcher against the shop web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * The shop's tab group, built by open(). screen(), badge(), pickupForm() and submitPickup()
     * use it, and pausing and resuming it makes the current screen reload.
     */
    ActivityController<BookMainGroup> tabs;

    @Before
    public void login() throws Exception {
        // GroupUtil and CartList keep their state in static fields that outlive a test, so every
        // flag goes back to its starting value here.
        GroupUtil.flag = GroupUtil.SHOP_INIT;
        GroupUtil.reInit = GroupUtil.fromAddAddress = GroupUtil.TO_PAY = GroupUtil.TO_PAY_AFTER = false;
        CartList.itemCount = "0";
        // The pickup-address and invoice singletons are cleared by reflection, so getInstance()
        // builds new ones without choices from an earlier test.
        ReflectionHelpers.setStaticField(ZiquAddressCache.class, "uniqueInstance", null);
        ReflectionHelpers.setStaticField(InvoiceMsg.class, "uniqueInstance", null);
        // Logs in through the API and not the UI; later helpers read the session from CTFConfig.
        BookResolutionServiceXML.loginApi("http://203.0.113.1/ctf/ctf-ws/user_userLogin.action?username=demo%40shop.example&password=demo123");
    }

    static void addToCart(String... goodsIds) throws Exception {
        for (String id : goodsIds)
            BookResolutionServiceXML.cartApi("http://203.0.113.10/ctf/ctf-ws/cart_AddCart.action?GoodsID=" + id + "&Qty=1&SessionID=" + CTFConfig.getSessionID());
    }

    static Activity child(Activity group) {
        // The group's current child. Two calls lead from the launcher or the tab group to the
        // screen that is shown.
        return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
    }

    static Intent started() {
        // Takes the oldest intent the app started that has not been read yet; each call takes the
        // next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A button of the launcher's home page that opens the shop's tabs; returns the tab's screen. */
    <T extends Activity> T open(int button, Class<T> cls) throws Exception {
        // Builds the launcher and lets its home page load before its button is tapped.
        Activity launcher = Robolectric.buildActivity(ChowTaiFookActivity.class).setup().get();
        Host.settle();
        child(child(launcher)).findViewById(button).performClick();
        // Robolectric does not launch the tab group on its own, so it is built from the intent the
        // button fired.
        tabs = Robolectric.buildActivity(BookMainGroup.class, started()).setup();
        return await(cls);
    }

    Activity openCart() throws Exception {
        return open(R.id.book_shopping, ShopActivity.class);
    }

    /** The screen shown in the current bottom tab. */
    Activity screen() {
        // The tab group holds one group per bottom tab, and that group holds the screen, so two
        // child() steps are needed.
        return child(child(tabs.get()));
    }

    static boolean busy() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the newest dialog is checked, so an older spinner under a newer dialog does not
        // count.
        return d instanceof ProgressDialog && d.isShowing();
    }

    /** Waits for the screen's server call, then for a screen of this class. */
    <T extends Activity> T await(final Class<T> cls) throws Exception {
        // Both conditions must hold, so a screen of the right class that is still loading is not
        // returned.
        Host.waitFor(() -> cls.isInstance(screen()) && !busy());
        return cls.cast(screen());
    }

    static List<String> texts(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(int button) {
        // Clicks a button of the newest alert dialog and idles the main looper, so the click's
        // posted work runs.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A finger held on the list's first row. */
    static void longPress(ListView list) {
        // Idles first so the timers from earlier taps have run, then holds at (50, 20), which
        // falls in the first row. One second of looper time passes the long-press timeout before
        // the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String badge() {
        TextView num = (TextView) tabs.get().findViewById(R.id.num_txt);
        // An empty string means the badge is hidden, as it is for an empty cart.
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    static void loginOpensFrom(Activity screen) throws Exception {
        // The session prompt must show; accepting it must start the login screen with "area" set
        // to 2.
        awaitDialog(screen.getString(R.string.notify_msg));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("area", 0));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Opens the region picker of a form and takes province p, city c and district d. */
    static void pickRegion(Activity form, int p, int c, int d) {
        // The province, city and district lists are tapped in that order, because each list is
        // filled from the choice in the list before it; save then closes the picker.
        form.findViewById(R.id.add_text_province).performClick();
        View pop = popup();
        int[] lists = { R.id.p_list, R.id.c_list, R.id.d_list };
        int[] at = { p, c, d };
        for (int i = 0; i < 3; i++) {
            ListView list = (ListView) pop.findViewById(lists[i]);
            list.performItemClick(null, at[i], at[i]);
        }
        pop.findViewById(R.id.save_btn).performClick();
    }

    static void back(Activity a) {
        // Sends both down and up, because some screens act on the key's release.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static View popup() {
        // The content view of the newest popup window, which is the region picker, wheel, or dial
        // pop-up opened last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The pickup form, started above the tabs as the order page starts it. */
    ActivityController<ZiquAdressActivity> pickupForm() throws Exception {
        // The tabs are paused as the form would cover them, and the form is built from the intent
        // the order page started.
        tabs.pause();
        ActivityController<ZiquAdressActivity> form = Robolectric.buildActivity(ZiquAdressActivity.class, started()).setup();
        Host.waitFor(() -> !busy());
        return form;
    }

    void submitPickup(ActivityController<ZiquAdressActivity> form) {
        // A valid form finishes itself when submitted. Its lifecycle is then run to destroy and
        // the tabs are resumed, so the order page reloads with the choice.
        form.get().findViewById(R.id.right_btn).performClick();
        assertTrue(form.get().isFinishing());
        form.pause().stop().destroy();
        tabs.resume();
    }

    static List<String> rows(ListView list) {
        // Makes the list create its rows, so their texts can be read without a layout pass.
        shadowOf(list).populateItems();
        return Host.texts(list);
    }

    static void awaitDialog(final String message) throws Exception {
        // Waits until the newest dialog shows exactly this message, which skips spinners and older
        // dialogs.
        Host.waitFor(() -> dialog() != null && dialog().isShowing() && message.equals(shadowOf(dialog()).getMessage()));
    }

    /** The member centre's address tab. */
    ListView addressTab(Activity member) throws Exception {
        ((TabHost) member.findViewById(R.id.member_tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        ListView list = (ListView) member.findViewById(R.id.address_listview);
        // Waits for the address list to load and get its adapter after switching to tab 3.
        Host.waitFor(() -> !busy() && list.getAdapter() != null);
        return list;
    }

    /** Orders the cart as it is, to be paid later; returns the member centre's order list. */
    ListView orderAndPayLater() throws Exception {
        // Checks out the cart, submits the order page, and answers the success box with the
        // positive button, which means pay later and leads to the member centre's order list.
        openCart().findViewById(R.id.account_btn).performClick();
        Activity order = await(MakeOrderActivity.class);
        order.findViewById(R.id.next_btn).performClick();
        awaitDialog(order.getString(R.string.dlg_order_submit_success_msg));
        press(DialogInterface.BUTTON_POSITIVE);
        ListView list = (ListView) await(MemberActivity.class).findViewById(R.id.order_listview);
        Host.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void cartListsGoodsAndDeletesThem() throws Exception {
        addToCart("1", "3", "4");
        Activity cart = openCart();
        ListView list = (ListView) cart.findViewById(R.id.cart_listview);
        // Three goods give the badge 3. The total ￥4720.00 includes the goods at ￥1520.00 and
        // ￥800.00.
        assertEquals("3", badge());
        assertTrue(texts(cart).containsAll(Arrays.asList("足金福字戒指", "￥1520.00", "足金生肖吊坠", "￥800.00", "￥4720.00")));
        ImageView image = (ImageView) list.getChildAt(0).findViewById(R.id.result_item_img);
        // The row image starts as the placeholder; the wait ends once the loaded picture has
        // replaced it.
        Host.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.load_ctf_logo);

        // edit mode: a row's delete icon shows its delete button, which removes the row
        Button edit = (Button) cart.findViewById(R.id.edit_btn);
        edit.performClick();
        shadowOf(list).populateItems();
        View row = list.getChildAt(1);
        // The delete icon only reveals the row's delete button; the second tap removes the good.
        row.findViewById(R.id.del_icon).performClick();
        row.findViewById(R.id.del_btn).performClick();
        Host.waitFor(() -> list.getAdapter().getCount() == 2 && !busy());
        // Removing the ￥800.00 good takes the total from ￥4720.00 down to ￥3920.00.
        assertTrue(texts(cart).containsAll(Arrays.asList("足金福字戒指", "铂金锁骨项链", "￥3920.00")));
        assertEquals("2", badge());

        // a long press asks first, and opens no product page
        edit.performClick();
        // Two rounds, with one and then no goods left. Each round waits until the server's cart
        // has that many goods and no spinner shows.
        for (int left = 1; left >= 0; left--) {
            longPress(list);
            assertTrue(screen() instanceof ShopActivity);
            assertEquals(cart.getString(R.string.dlg_del_this_good), shadowOf(dialog()).getMessage());
            press(DialogInterface.BUTTON_POSITIVE);
            final int count = left;
            Host.waitFor(() -> OrderListXML.checkCartListApi(CTFConfig.getSessionID()).goodList.size() == count && !busy());
        }
        assertEquals(View.VISIBLE, cart.findViewById(R.id.no_data_text).getVisibility());
        // An empty cart hides the edit button and the badge.
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals("", badge());

        // filled again, the cart can be edited again
        addToCart("1");
        // Pausing and resuming the tabs makes the cart reload from the server.
        tabs.pause().resume();
        Host.waitFor(() -> !busy() && edit.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void cartDeleteOfAGoodGoneElsewhereSaysSo() throws Exception {
        addToCart("1", "3");
        Activity cart = openCart();
        // The good is removed on the server after the cart has shown it, so the app's delete of
        // that good fails.
        OrderListXML.delCartByIdApi(CTFConfig.getSessionID(), "1");
        ListView list = (ListView) cart.findViewById(R.id.cart_listview);
        longPress(list);
        press(DialogInterface.BUTTON_POSITIVE);
        Host.waitFor(() -> !busy());
        assertEquals(cart.getString(R.string.dlg_del_cart_failed_not_exist_goodid), toast());
        // After the failed delete the list is left as it was, with both rows.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void loginPromptsOpenTheLogin() throws Exception {
        addToCart("1");
        openCart().findViewById(R.id.account_btn).performClick();
        Activity order = await(MakeOrderActivity.class);
        // the address list reloads after an address was added, and the session has run out
        GroupUtil.fromAddAddress = true;
        CTFConfig.setSessionID("expired");
        order.findViewById(R.id.person_msg_txt).performClick();
        loginOpensFrom(await(AddressActivity.class));
        // The reload clears the flag even when the session error stops it.
        assertFalse(GroupUtil.fromAddAddress);
        // the cart, deleting a good when the session has run out
        login();
        addToCart("1");
        Activity cart = openCart();
        CTFConfig.setSessionID("expired");
        longPress((ListView) cart.findViewById(R.id.cart_listview));
        press(DialogInterface.BUTTON_POSITIVE);
        loginOpensFrom(cart);
    }

    @Test
    public void orderWithNewAddressInvoiceAndCoupon() throws Exception {
        addToCart("1", "3");
        openCart().findViewById(R.id.account_btn).performClick();
        Activity order = await(MakeOrderActivity.class);
        assertEquals("王小明", text(order, R.id.name_txt));
        // Goods 1 and 3 cost 1520.00 and 800.00, which gives 2320.00.
        assertEquals("2320.00", text(order, R.id.txt_01));
        assertEquals(2, ((ViewGroup) order.findViewById(R.id.goods_list)).getChildCount());

        // invoice to a unit: the unit name is required; the untouched city list gives the first city
        ((CheckBox) order.findViewById(R.id.has_fapiao)).setChecked(true);
        order.findViewById(R.id.check_invoice_layout).performClick();
        Activity invoice = await(InvoiceActivity.class);
        ((RadioButton) invoice.findViewById(R.id.unit_radio)).setChecked(true);
        invoice.findViewById(R.id.add_text_province).performClick();
        // Saving the picker without choosing anything takes the first province and city.
        popup().findViewById(R.id.save_btn).performClick();
        assertEquals("北京市", text(invoice, R.id.add_text_city));
        invoice.findViewById(R.id.save_region).performClick();
        assertEquals(invoice.getString(R.string.dlg_msg_not_finish), toast());
        type(invoice, R.id.edit_unit, "珠宝有限公司");
        invoice.findViewById(R.id.save_region).performClick();
        order = await(MakeOrderActivity.class);
        // The invoice keeps the city id of that first city, 33.
        assertEquals("33", InvoiceMsg.getInstance().getInvoiceCityId());

        // a wrong gift code, then a right one
        order.findViewById(R.id.choose_txt_view).performClick();
        order.findViewById(R.id.lipin_txt_view).performClick();
        AlertDialog codeDialog = dialog();
        ((EditText) codeDialog.findViewById(R.id.lipin_code_edit)).setText("12345678");
        codeDialog.findViewById(R.id.submit_btn).performClick();
        // Waits for a dialog that is neither the code box nor a spinner, which is the server's
        // answer to the wrong code.
        Host.waitFor(() -> dialog() != codeDialog && !(dialog() instanceof ProgressDialog));
        assertEquals(order.getString(R.string.dlg_input_code_failed), shadowOf(dialog()).getMessage());
        ((EditText) codeDialog.findViewById(R.id.lipin_code_edit)).setText("88880001");
        codeDialog.findViewById(R.id.submit_btn).performClick();
        final Activity page = order;
        // The right code takes ￥50.00 off, which later shows as 2270.00.
        Host.waitFor(() -> text(page, R.id.coupons_detail_txt).endsWith("￥50.00"));

        // change address: add one from the address list, with a mistake first, then take it
        order.findViewById(R.id.person_msg_txt).performClick();
        await(AddressActivity.class).findViewById(R.id.address_btn_add).performClick();
        Activity form = await(AddAddressActivity.class);
        // Province 1, city 0 and district 1 give 徐汇区.
        pickRegion(form, 1, 0, 1);
        assertEquals("徐汇区", text(form, R.id.add_text_district));
        type(form, R.id.name, "李四");
        type(form, R.id.edit_street, "淮海中路1号");
        // A seven-digit mobile number is rejected before anything is saved.
        type(form, R.id.mobile, "1390000");
        form.findViewById(R.id.addaddress_save).performClick();
        assertEquals(form.getString(R.string.dlg_mobile_err), toast());
        type(form, R.id.mobile, "13900001111");
        form.findViewById(R.id.addaddress_save).performClick();
        ListView addresses = (ListView) await(AddressActivity.class).findViewById(R.id.address_list);
        // The list reloads with the new address as the second of two rows, and tapping it hands
        // that address back to the order page.
        Host.waitFor(() -> addresses.getAdapter().getCount() == 2);
        addresses.performItemClick(null, 1, 1);
        order = await(MakeOrderActivity.class);
        assertEquals("李四", text(order, R.id.name_txt));
        // The order page shows the chosen region joined into one string.
        assertEquals("中国上海上海市徐汇区", text(order, R.id.pro_txt));

        // submit, pay later: the member centre lists the order
        order.findViewById(R.id.next_btn).performClick();
        awaitDialog(order.getString(R.string.dlg_order_submit_success_msg));
        press(DialogInterface.BUTTON_POSITIVE);
        Activity member = await(MemberActivity.class);
        // 2320.00 minus the ￥50.00 coupon gives 2270.00.
        Host.waitFor(() -> texts(member).contains("2270.00"));
        assertTrue(texts(member).contains("李四"));
        // After placing the order, the app sets its cart count back to "0".
        assertEquals("0", CartList.itemCount);
    }

    @Test
    public void pickupAtBranchWithListedCouponThenPayNow() throws Exception {
        addToCart("1", "3");
        openCart().findViewById(R.id.account_btn).performClick();
        Activity order = await(MakeOrderActivity.class);
        order.findViewById(R.id.logistics_txt_view).performClick();
        ((ViewGroup) order.findViewById(R.id.logistics_listview)).getChildAt(1).performClick();
        assertEquals(order.getString(R.string.no_ziqu_msg), text(order, R.id.no_msg_content));

        // the branch form: city and branch wheels, then a short phone number, then a right one
        order.findViewById(R.id.no_msg).performClick();
        ActivityController<ZiquAdressActivity> form = pickupForm();
        Activity pickup = form.get();
        pickup.findViewById(R.id.city_txt).performClick();
        // Confirming both wheels without turning them takes the first city and its first branch.
        popup().findViewById(R.id.pic_sure).performClick();
        pickup.findViewById(R.id.shop_txt).performClick();
        popup().findViewById(R.id.pic_sure).performClick();
        assertEquals("王府井店", text(pickup, R.id.shop_txt));
        type(pickup, R.id.name_edit, "李四");
        type(pickup, R.id.tel_edit, "12345");
        type(pickup, R.id.card_edit, "110101199001011234");
        pickup.findViewById(R.id.right_btn).performClick();
        // A five-digit phone number keeps the form open with this toast.
        assertEquals("电话号码不正确", toast());
        type(pickup, R.id.tel_edit, "13900001111");
        submitPickup(form);
        order = await(MakeOrderActivity.class);
        assertTrue(texts(order).containsAll(Arrays.asList("门店自提", "王府井店", "李四")));

        // the form again, sent unchanged, keeps the branch
        order.findViewById(R.id.person_msg_txt).performClick();
        // Sending the form again unchanged keeps branch id 1 in the shared pickup cache.
        submitPickup(pickupForm());
        assertEquals(1, ZiquAddressCache.getInstance().SubbranchShopID);

        // a coupon from the list
        order = await(MakeOrderActivity.class);
        order.findViewById(R.id.choose_txt_view).performClick();
        order.findViewById(R.id.daijin_txt_view).performClick();
        ListView coupons = (ListView) await(CouponsActivity.class).findViewById(R.id.coupons_listview);
        // Coupon row 1 is chosen and confirmed; it takes ￥100.00 off.
        coupons.performItemClick(null, 1, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        order = await(MakeOrderActivity.class);
        assertTrue(text(order, R.id.coupons_detail_txt).endsWith("￥100.00"));

        // submit, pay now: the payment page for the order above the member centre's orders
        order.findViewById(R.id.next_btn).performClick();
        awaitDialog(order.getString(R.string.dlg_order_submit_success_msg));
        // The negative button means pay now: the member centre opens, and the payment page is
        // started above it.
        press(DialogInterface.BUTTON_NEGATIVE);
        Activity member = await(MemberActivity.class);
        // 2320.00 minus the ￥100.00 coupon gives 2220.00.
        Host.waitFor(() -> texts(member).contains("2220.00"));
        Intent pay = started();
        assertEquals(CartPayActivity.class.getName(), pay.getComponent().getClassName());
        tabs.pause();
        ActivityController<CartPayActivity> payPage = Robolectric.buildActivity(CartPayActivity.class, pay).setup();
        Host.waitFor(() -> shadowOf((WebView) payPage.get().findViewById(R.id.website_view)).getLastLoadedUrl() != null);
        // The payment page must load a URL with orderno= followed by the third text on the member
        // screen, which the test reads as the new order's number.
        assertTrue(shadowOf((WebView) payPage.get().findViewById(R.id.website_view)).getLastLoadedUrl().contains("orderno=" + texts(member).get(2)));
        // Back on the payment page finishes it.
        back(payPage.get());
        assertTrue(payPage.get().isFinishing());
    }

    @Test
    public void memberCentreAddsEditsAndDeletesAddresses() throws Exception {
        MemberActivity member = open(R.id.book_member, MemberActivity.class);
        addressTab(member);
        member.findViewById(R.id.add_btn).performClick();

        // add, first with no consignee
        Activity form = await(AddAddressActivity.class);
        // Province 2, city 1 and district 0 give the Shenzhen Futian region that appears in the
        // row checked below.
        pickRegion(form, 2, 1, 0);
        type(form, R.id.edit_street, "深南大道1号");
        type(form, R.id.phone, "0755-8888888");
        form.findViewById(R.id.addaddress_save).performClick();
        // The form is refused with the not-finished toast until it has a consignee.
        assertEquals(form.getString(R.string.dlg_msg_not_finish), toast());
        type(form, R.id.name, "赵六");
        form.findViewById(R.id.addaddress_save).performClick();
        ListView list = addressTab(await(MemberActivity.class));
        // A row shows province, city, district and street joined into one string.
        assertTrue(rows(list).contains("广东深圳市福田区深南大道1号"));

        // edit: read-only until "change", then a short phone number, then a right one
        list.performItemClick(null, 1, 1);
        form = await(AddAddressActivity.class);
        // An existing address opens read-only; the first save tap only unlocks the fields.
        assertFalse(form.findViewById(R.id.name).isEnabled());
        form.findViewById(R.id.addaddress_save).performClick();
        type(form, R.id.edit_street, "深南大道2号");
        // A five-digit phone number is rejected with the phone error.
        type(form, R.id.phone, "88888");
        form.findViewById(R.id.addaddress_save).performClick();
        assertEquals(form.getString(R.string.dlg_phone_err), toast());
        type(form, R.id.phone, "0755-8888888");
        form.findViewById(R.id.addaddress_save).performClick();
        list = addressTab(await(MemberActivity.class));
        assertEquals(form.getString(R.string.dlg_reset_address_success), toast());
        assertTrue(rows(list).contains("广东深圳市福田区深南大道2号"));

        // delete
        list.performItemClick(null, 1, 1);
        // Deleting from the form leaves only the account's original address, both in the list and
        // on the server.
        await(AddAddressActivity.class).findViewById(R.id.del_btn).performClick();
        list = addressTab(await(MemberActivity.class));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, OrderListXML.getAddressListApi(CTFConfig.getSessionID()).getRecordCount());
    }

    @Test
    public void orderPageTakesTheFirstAddressWhenNoneIsDefault() throws Exception {
        String session = CTFConfig.getSessionID();
        // Both addresses are added with the default flag "0". Deleting the first address in the
        // server's list (the account's existing one) leaves only these, so none of them is the
        // default.
        OrderListXML.addAddressApi(session, "0", "1", "3", "40", "41", "X", URLEncoder.encode("李四", "utf-8"), "13900001111", "", "");
        OrderListXML.addAddressApi(session, "0", "1", "3", "40", "42", "Y", URLEncoder.encode("张三", "utf-8"), "13900002222", "", "");
        OrderListXML.delAddressApi(session, OrderListXML.getAddressListApi(session).getAddressList().get(0).getAddressID());
        addToCart("1");
        openCart().findViewById(R.id.account_btn).performClick();
        Activity order = await(MakeOrderActivity.class);
        // With no default address, the order page takes the first address in the list.
        assertEquals("李四", text(order, R.id.name_txt));
    }

    @Test
    public void orderDetailShowsTheOrderAndCancelsIt() throws Exception {
        addToCart("1", "3");
        ListView orders = orderAndPayLater();
        // The order time is kept so the test can show below that cancelling does not change it.
        String time = ((OrderListModel) orders.getAdapter().getItem(0)).getOrderTime();
        orders.performItemClick(null, 0, 0);
        Activity detail = await(OrderDetailActivity.class);
        assertEquals(((OrderListModel) orders.getAdapter().getItem(0)).getOrderId(), text(detail, R.id.txt01));
        assertEquals("待付款", text(detail, R.id.txt02));
        assertEquals(time, text(detail, R.id.txt03));
        assertEquals("未发货", text(detail, R.id.txt04));
        assertEquals("2320.00", text(detail, R.id.txt07));
        assertEquals("王小明", text(detail, R.id.txt09));
        assertEquals("北京北京市东城区王府井大街1号", text(detail, R.id.txt10));
        assertEquals("13800138000", text(detail, R.id.txt11));

        // a good opens its product page; the dial pop-up dials; pay opens the payment page
        ViewGroup goods = (ViewGroup) detail.findViewById(R.id.goods_list_layout);
        assertEquals(2, goods.getChildCount());
        goods.getChildAt(1).performClick();
        // The second good opens the product page with its barcode.
        assertEquals("6901003", started().getStringExtra("Barcode"));
        detail.findViewById(R.id.dial_layout).performClick();
        // The dial pop-up's button starts ACTION_DIAL with the service number.
        popup().findViewById(R.id.tel_btn).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008000000", dial.getDataString());
        detail.findViewById(R.id.pay_btn).performClick();
        assertEquals(CartPayActivity.class.getName(), started().getComponent().getClassName());
        // Pay stores the order id in GroupUtil.orderId for the payment page.
        assertEquals(text(detail, R.id.txt01), GroupUtil.orderId);

        // cancel, a moment later than the order: back to the list; the order keeps its time
        Thread.sleep(1100);
        detail.findViewById(R.id.cancel_order_btn).performClick();
        orders = (ListView) await(MemberActivity.class).findViewById(R.id.order_listview);
        final ListView list = orders;
        Host.waitFor(() -> list.getAdapter() != null);
        orders.performItemClick(null, 0, 0);
        detail = await(OrderDetailActivity.class);
        assertEquals("已取消", text(detail, R.id.txt02));
        assertEquals(time, text(detail, R.id.txt03));
        // A cancelled order has its options layout hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.option_layout).getVisibility());
    }

    @Test
    public void aCartResumedTwiceWhileLoadingLeavesNoSpinner() throws Exception {
        openCart();
        CountDownLatch held = new CountDownLatch(1);
        HttpServer slow = Host.failing(200, "<r><SystemStatus>1</SystemStatus></r>");
        // Its answers wait until the test lets them go.
        slow.removeContext("/");
        slow.createContext("/", ex -> {
            try {
                held.await();
            } catch (InterruptedException e) {
            }
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("<r><SystemStatus>1</SystemStatus></r>".getBytes("UTF-8"));
            ex.close();
        });
        try {
            // Two pause and resume rounds start overlapping loads while none has been answered.
            tabs.pause().resume().pause().resume();
            held.countDown();
            Host.settle();
        } finally {
            Host.restore(slow);
        }
        // Once all answers have arrived, no progress dialog may still be showing.
        Host.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Taps a picker open, closes it with the back key, and taps it open again. */
    static void reopenPicker(Activity screen, int label) {
        screen.findViewById(label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The back key is sent to the popup's root view, which the popup closes on.
        View open = popup().getRootView();
        open.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        open.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The picker must be closed by back and open again after the next tap.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        screen.findViewById(label).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void pickersClosedByBackOpenAgainAndTheInvoiceTitleArrivesWhole() throws Exception {
        addToCart("1");
        openCart().findViewById(R.id.account_btn).performClick();
        Activity order = await(MakeOrderActivity.class);
        ((CheckBox) order.findViewById(R.id.has_fapiao)).setChecked(true);
        order.findViewById(R.id.check_invoice_layout).performClick();
        Activity invoice = await(InvoiceActivity.class);
        reopenPicker(invoice, R.id.add_text_province);
        popup().findViewById(R.id.save_btn).performClick();
        ((RadioButton) invoice.findViewById(R.id.unit_radio)).setChecked(true);
        // The & in the title must reach the server unchanged, which the test checks through the
        // order detail.
        type(invoice, R.id.edit_unit, "金&银珠宝");
        invoice.findViewById(R.id.save_region).performClick();
        order = await(MakeOrderActivity.class);
        order.findViewById(R.id.person_msg_txt).performClick();
        await(AddressActivity.class).findViewById(R.id.address_btn_add).performClick();
        Activity form = await(AddAddressActivity.class);
        reopenPicker(form, R.id.add_text_province);
        // The address picker is cancelled and the form left with back, so the existing address is
        // chosen for the order.
        popup().findViewById(R.id.cancel_btn).performClick();
        back(form);
        ((ListView) await(AddressActivity.class).findViewById(R.id.address_list)).performItemClick(null, 0, 0);
        await(MakeOrderActivity.class).findViewById(R.id.next_btn).performClick();
        awaitDialog(order.getString(R.string.dlg_order_submit_success_msg));
        press(DialogInterface.BUTTON_POSITIVE);
        ListView orders = (ListView) await(MemberActivity.class).findViewById(R.id.order_listview);
        Host.waitFor(() -> orders.getAdapter() != null);
        orders.performItemClick(null, 0, 0);
        // The dial pop-up on the detail page must also open again after being closed by back.
        reopenPicker(await(OrderDetailActivity.class), R.id.dial_layout);
        String no = ((OrderListModel) orders.getAdapter().getItem(0)).getOrderId();
        assertEquals("金&银珠宝", OrderListXML.detailOrderApi(CTFConfig.getSessionID(), no).InvoiceTitle);
    }

    @Test
    public void theOrderPageReusesNoEarlierAnswer() throws Exception {
        addToCart("1");
        openCart().findViewById(R.id.account_btn).performClick();
        Activity order = await(MakeOrderActivity.class);
        // ordered, the success box closed by back: a second submit places nothing
        order.findViewById(R.id.next_btn).performClick();
        awaitDialog(order.getString(R.string.dlg_order_submit_success_msg));
        // The success box is closed with back, so neither of its buttons is pressed.
        dialog().onBackPressed();
        order.findViewById(R.id.next_btn).performClick();
        // The second submit must not place another order; the test waits for the connection-failed
        // toast.
        Host.waitFor(() -> order.getString(R.string.dlg_connect_failed).equals(toast()));
        // the address list reloads after its session ran out: a row still picks from the list shown
        GroupUtil.fromAddAddress = true;
        CTFConfig.setSessionID("expired");
        order.findViewById(R.id.person_msg_txt).performClick();
        Activity addresses = await(AddressActivity.class);
        awaitDialog(order.getString(R.string.notify_msg));
        // Declining the login prompt leaves the address screen showing its earlier list.
        press(DialogInterface.BUTTON_NEGATIVE);
        ((ListView) addresses.findViewById(R.id.address_list)).performItemClick(null, 0, 0);
        // Tapping a row of the list on screen still returns that address to the order page.
        assertEquals("王小明", text(await(MakeOrderActivity.class), R.id.name_txt));
    }
}
