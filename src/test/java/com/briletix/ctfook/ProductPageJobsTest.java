/*
 * Robolectric tests for the product page (DetailActivity) as it opens inside the shop's tab host.
 * Each test starts from the catalog tests' reset, opens a shop tab with shop(home(), id) and picks
 * a product by barcode through product(). It then clicks the page's controls and checks texts,
 * toasts, dialogs, the cart badge and the next started intent. Tests that add to the cart or
 * favourites call logIn first, because those actions send the session ID. loaded() and idle() from
 * CatalogJobsTest let network work and posted UI updates finish before each assertion.
 */
package com.briletix.ctfook;

import static com.briletix.ctfook.CatalogJobsTest.back;
import static com.briletix.ctfook.CatalogJobsTest.barcode;
import static com.briletix.ctfook.CatalogJobsTest.home;
import static com.briletix.ctfook.CatalogJobsTest.idle;
import static com.briletix.ctfook.CatalogJobsTest.logIn;
import static com.briletix.ctfook.CatalogJobsTest.loaded;
import static com.briletix.ctfook.CatalogJobsTest.lookAll;
import static com.briletix.ctfook.CatalogJobsTest.next;
import static com.briletix.ctfook.CatalogJobsTest.screen;
import static com.briletix.ctfook.CatalogJobsTest.shop;
import static com.briletix.ctfook.CatalogJobsTest.shown;
import static com.briletix.ctfook.CatalogJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.briletix.common.CTFConfig;
import com.briletix.domain.CartList;
import com.briletix.domain.Good;
import com.briletix.host.Host;
import com.briletix.xml.BookResolutionServiceXML;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The product page, opened from the product list as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageJobsTest {

    @Before
    public void freshProcess() {
        // Delegates to CatalogJobsTest's reset, so both classes begin every test from the same
        // static state; otherwise a cart count or session from an earlier test would carry over.
        new CatalogJobsTest().freshProcess();
    }

    /**
     * Opens the shop's full list and clicks every row whose barcode equals code, then casts
     * whatever screen is current. If no row matches, nothing is clicked and the cast throws
     * ClassCastException unless the current screen is already a DetailActivity.
     */
    static DetailActivity product(TabActivity shop, String code) throws Exception {
        AdapterView<?> grid = shown(lookAll(shop));
        for (int i = 0; i < grid.getCount(); i++) {
            if (barcode(grid, i).equals(code)) {
                // A null view is passed, with the position doubling as the row id.
                grid.performItemClick(null, i, i);
            }
        }
        // The click has swapped the group's current screen, so screen(shop) now yields the product
        // page.
        return (DetailActivity) screen(shop);
    }

    static String toast() {
        // Robolectric's record of the last toast shown in this test, or null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void productPageShowsTheProductItsDetailsAndItsPictures() throws Exception {
        TabActivity shop = shop(home(), R.id.book_classfy);
        DetailActivity page = product(shop, "6901008");
        assertEquals("钻石求婚戒指", text(page, R.id.detal_title));
        assertEquals("￥8280.00", text(page, R.id.detal_item_promotprice));
        assertEquals("￥8880.00", text(page, R.id.detal_item_ragularprice));
        assertEquals("戒指", text(page, R.id.detail_item_style));
        assertEquals("钻石", text(page, R.id.detail_item_metal));
        assertEquals("PT950", text(page, R.id.detal_item_quality));
        // The payment line is compared with a string resource rather than a literal.
        assertEquals(page.getString(R.string.type_02), text(page, R.id.detal_item_payway));
        // Clicks show-more before searching the texts under pro_layout for the certificate number.
        page.findViewById(R.id.show_more_layout).performClick();
        assertTrue(Host.texts(page.findViewById(R.id.pro_layout)).contains("GIA-2141438"));

        AdapterView<?> small = (AdapterView<?>) page.findViewById(R.id.detal_gallery);
        // Lets pending work finish before counting: two pictures give two gallery items and two
        // indicator dots.
        Host.settle();
        assertEquals(2, small.getCount());
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.dot_page)).getChildCount());
        // Tapping thumbnail 1 opens the full-size viewer already positioned on that same picture,
        // with its own dot row.
        small.performItemClick(null, 1, 1);
        Host.settle();
        View viewer = page.findViewById(R.id.goos_show_layout);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        assertEquals(1, ((AdapterView<?>) page.findViewById(R.id.show_gallery)).getSelectedItemPosition());
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.dot_page_show)).getChildCount());
        // Back first closes the viewer; the product page stays the group's current screen instead
        // of returning to the list.
        back(page);
        assertEquals(View.GONE, viewer.getVisibility());
        assertEquals(page, screen(shop));
    }

    @Test
    public void addingToTheCartRaisesTheBadgeAndASecondAddIsRefused() throws Exception {
        logIn("demo@shop.example", "demo123");
        TabActivity shop = shop(home(), R.id.book_classfy);
        DetailActivity page = product(shop, "6901003");
        page.findViewById(R.id.detail_add_cart).performClick();
        // Waits for the add request, then idles one more millisecond so the badge update posted
        // after it is applied.
        loaded();
        idle(1);
        // CartList.itemCount holds the count as a String, so it is compared with "1".
        assertEquals("1", CartList.itemCount);
        assertEquals("1", text(shop, R.id.num_txt));

        // No loaded() follows this click: the page refuses the repeat add and toasts at once,
        // leaving the count at 1.
        page.findViewById(R.id.detail_add_cart).performClick();
        assertEquals(page.getString(R.string.dlg_add_cart_failed_second), toast());
        assertEquals("1", CartList.itemCount);
    }

    @Test
    public void afterAFailedAddTheNextAddGoesThrough() throws Exception {
        logIn("demo@shop.example", "demo123");
        TabActivity shop = shop(home(), R.id.book_classfy);
        DetailActivity page = product(shop, "6901003");
        // Swaps in a server that answers 500 with an empty body. restore must run before the
        // retry, or the second add would fail as well.
        com.sun.net.httpserver.HttpServer down = Host.failing(500, "");
        page.findViewById(R.id.detail_add_cart).performClick();
        loaded();
        // After the failure the page must not treat the product as added, so the next click sends
        // the request again and succeeds.
        assertEquals(page.getString(R.string.dlg_internet_failed), toast());
        Host.restore(down);
        page.findViewById(R.id.detail_add_cart).performClick();
        loaded();
        idle(1);
        assertEquals("1", CartList.itemCount);
    }

    @Test
    public void buyNowPutsTheProductInTheCartAndShowsTheCartTab() throws Exception {
        logIn("demo@shop.example", "demo123");
        TabActivity shop = shop(home(), R.id.book_classfy);
        DetailActivity page = product(shop, "6901003");
        page.findViewById(R.id.detal_btn_pay).performClick();
        loaded();
        idle(1);
        // Buy-now switches to the cart tab. The group nested in that tab then shows
        // MakeOrderActivity, reached with two child() hops.
        assertEquals("TAG_BOOKPG", shop.getTabHost().getCurrentTabTag());
        assertEquals("1", text(shop, R.id.num_txt));
        assertTrue(CatalogJobsTest.child(CatalogJobsTest.child(shop)) instanceof MakeOrderActivity);
    }

    @Test
    public void aFavouriteIsAddedAndAnExpiredSessionAsksToLogInAgain() throws Exception {
        logIn("demo@shop.example", "demo123");
        TabActivity shop = shop(home(), R.id.book_classfy);
        DetailActivity page = product(shop, "6901003");
        page.findViewById(R.id.detail_add_favorite).performClick();
        loaded();
        assertEquals(page.getString(R.string.dlg_add_fav_success), toast());
        // After a successful favourite, its button is disabled so the product cannot be favourited
        // twice.
        assertFalse(page.findViewById(R.id.detail_add_favorite).isEnabled());

        // Plants a session ID the server rejects. The next cart add then clears the stored session
        // and asks the user to log in again.
        CTFConfig.setSessionID("a session the server no longer knows");
        page.findViewById(R.id.detail_add_cart).performClick();
        AlertDialog askLogIn = Host.alert();
        assertEquals(page.getString(R.string.notify_msg), shadowOf(askLogIn).getMessage().toString());
        // The session is already cleared while the dialog is still open, before the user answers
        // it.
        assertNull(CTFConfig.getSessionID());
        askLogIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries "area" = 3; the 0 default would signal that the extra was
        // missing.
        assertEquals(3, login.getIntExtra("area", 0));
    }

    @Test
    public void thePointsAndMoneyBoxAsksForLogInAndWarnsANonVip() throws Exception {
        TabActivity shop = shop(home(), R.id.jifen);
        // The points tab opens a result list, and its first row leads to a product page with the
        // points-and-money check box.
        shown((ResultActivity) screen(shop)).performItemClick(null, 0, 0);
        DetailActivity page = (DetailActivity) screen(shop);
        CheckBox box = (CheckBox) page.findViewById(R.id.checkbox);
        // While logged out, ticking the box starts LoginActivity and leaves the box unchecked.
        box.performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(box.isChecked());

        // Registers an account whose vip_card is empty. Once logged in as that user, ticking the
        // box shows the VIP warning instead of checking it.
        BookResolutionServiceXML.registApi("http://203.0.113.1/ctf/ctf-ws/user_UserRegister.action?username=new%40shop.example"
                + "&password=secret1&name=new&vip_card=&birthday=&Source=2");
        logIn("new@shop.example", "secret1");
        box.performClick();
        assertEquals(page.getString(R.string.vip_warning_01), shadowOf(Host.alert()).getMessage().toString());
        assertFalse(box.isChecked());
    }

    @Test
    public void shareByMailOffersAMailAppAndThePhoneButtonOpensTheService() throws Exception {
        TabActivity shop = shop(home(), R.id.book_classfy);
        DetailActivity page = product(shop, "6901003");
        page.findViewById(R.id.share_btn).performClick();
        // Share opens a popup window; its content view holds the mail button.
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.mail_btn).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose text includes the product title.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("足金生肖吊坠"));

        // The phone button opens the in-app ServiceActivity rather than a dialer.
        page.findViewById(R.id.detal_btn_tel).performClick();
        assertEquals(ServiceActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aProductOpenedFromTheCartCannotBeAddedAgain() throws Exception {
        logIn("demo@shop.example", "demo123");
        // Puts goods 3 in the server-side cart before the cart tab loads. The product opened from
        // cart row 0 is then already in the cart, so the add is refused without a request.
        BookResolutionServiceXML.cartApi("http://203.0.113.10/ctf/ctf-ws/cart_AddCart.action?GoodsID=3&Qty=1&SessionID="
                + CTFConfig.getSessionID());
        TabActivity shop = shop(home(), R.id.book_shopping);
        AdapterView<?> cart = (AdapterView<?>) screen(shop).findViewById(R.id.cart_listview);
        cart.performItemClick(null, 0, 0);
        DetailActivity page = (DetailActivity) screen(shop);
        page.findViewById(R.id.detail_add_cart).performClick();
        assertEquals(page.getString(R.string.dlg_add_cart_failed_second), toast());
    }

    @Test
    public void theProductParserKeepsStockAndSeriesApart() throws Exception {
        // Parses product 6901001 with a null second argument; stock quantity and series must land
        // in their own fields.
        Good ring = BookResolutionServiceXML.ResolutionBookItemXml("6901001", null);
        assertEquals("8", ring.getStockQty());
        assertEquals("福运", ring.getSeries());
    }

    @Test
    public void theShareBoxClosedByBackOpensAgain() throws Exception {
        // Runs the shared check from the order tests against the share button: the box, closed by
        // back, must open again.
        OrderJobsTest.reopenPicker(product(shop(home(), R.id.book_classfy), "6901003"), R.id.share_btn);
    }
}
