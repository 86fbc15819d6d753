/*
 * Robolectric tests for the QR scanner (CaptureActivity) and the scan-history tab, driven through
 * a real launcher activity. The scan tab's button only starts an intent, so open() builds the
 * scanner from it and pauses the launcher as the system would. show() renders text as a QR code
 * into one camera preview frame and feeds it through the shadow camera. closed() tears the scanner
 * down, resumes the launcher and returns the history screen nested two activity groups deep. The
 * order is launcher(), then scanTab or open, then show, then closed; freshProcess clears the
 * statics the app keeps between screens.
 */
package com.briletix.ctfook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.briletix.cache.ZXingCache;
import com.briletix.common.CTFConfig;
import com.briletix.common.GroupUtil;
import com.briletix.database.DatabaseAdapter;
import com.briletix.domain.CartList;
import com.briletix.domain.SearchEntity;
import com.briletix.domain.ZXingHis;
import com.briletix.host.Host;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The scanner and its history, driven from the launcher; the camera is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    /**
     * A shop product link carrying a barcode; scanning it opens the shop's search for that
     * product.
     */
    static final String PRODUCT = "http://www.shop.example/product.aspx?Barcode=6901003";

    @Before
    public void freshProcess() {
        // Nulling the singleton field makes the next SearchEntity.getInstance() build a fresh
        // instance, so no search terms carry over.
        ReflectionHelpers.setStaticField(SearchEntity.class, "mSearchEntity", null);
        // These statics outlive an activity, so each test resets the scan cache, session, cart
        // badge and the two flags.
        ZXingCache.getInstance().setEmpty();
        CTFConfig.setSessionID(null);
        CartList.itemCount = "0";
        GroupUtil.isStartZXing = false;
        MainActivity.flag = false;
        // The beep's sound file is a device file the media shadow must be told about.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    static Activity child(Activity group) {
        // The current activity of an ActivityGroup's local manager. Calls are chained because the
        // launcher's tabs hold groups that hold groups.
        return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
    }

    static void idle(int ms) {
        // Advances the main looper's clock by ms and runs every task due within it, such as the
        // 300 ms tab slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Intent next(Activity a) {
        // Removes and returns the next intent the activity started, or null if none; each intent
        // can be taken only once.
        return shadowOf(a).getNextStartedActivity();
    }

    static ActivityController<ChowTaiFookActivity> launcher() throws Exception {
        // setup() runs create, start, post-create and resume, and settle lets the launcher's
        // posted work finish.
        ActivityController<ChowTaiFookActivity> launcher = Robolectric.buildActivity(ChowTaiFookActivity.class).setup();
        Host.settle();
        return launcher;
    }

    /** The scan tab's button: its slide ends by starting the scanner over the paused launcher. */
    static ActivityController<CaptureActivity> scanTab(ActivityController<ChowTaiFookActivity> launcher) {
        ((RadioButton) launcher.get().findViewById(R.id.radio3)).performClick();
        // The scanner intent is started only when the slide ends, so 300 ms must pass before it
        // can be read.
        idle(300);
        return open(launcher, next(launcher.get()));
    }

    static ActivityController<CaptureActivity> open(ActivityController<ChowTaiFookActivity> launcher, Intent scanner) {
        // Fails fast if the intent is not for the scanner. The launcher is paused first, as it
        // would be under a covering activity; closed() resumes it.
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        launcher.pause();
        return Robolectric.buildActivity(CaptureActivity.class, scanner).setup();
    }

    /** Holds a QR code of the text before the camera: one preview frame, Y plane first. */
    static void show(CaptureActivity scanner, String text) throws Exception {
        // The scanner's own camera, read from its private field, so its preview size and callback
        // are used.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A square code with side equal to the preview height, so every row y of the frame has a
        // code row.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // The frame is sized as YUV 4:2:0: one luma byte per pixel plus half as many again for
        // chroma. For example, 640x480 gives 460800 bytes, and the chroma bytes stay 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and light ones 255; columns past the code's width are
                // filled white.
                frame[y * size.width + x] = (byte) (x < code.getWidth() && code.get(x, y) ? 0 : 255);
            }
        }
        // Delivers the frame as if the camera had produced it; settle then lets decoding and the
        // result handling run.
        shadowOf(camera).invokePreviewCallback(frame);
        Host.settle();
    }

    /** The scanner has finished: the system destroys it and the launcher comes back. */
    static Activity closed(ActivityController<CaptureActivity> scanner, ActivityController<ChowTaiFookActivity> launcher)
            throws Exception {
        // Precondition: the scanner must already be finishing. Only then is its lifecycle ended
        // and the launcher resumed, with the history screen returned.
        assertTrue(scanner.get().isFinishing());
        scanner.pause().stop().destroy();
        launcher.resume();
        Host.settle();
        return child(child(launcher.get()));
    }

    static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when the latest dialog is hidden or has no message, so a dismissed dialog is
        // not reported as current.
        return d.isShowing() && shadowOf(d).getMessage() != null ? shadowOf(d).getMessage().toString() : null;
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles the looper after the click so the button's handler and any dismissal have run
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView rows(Activity history) {
        return (ListView) history.findViewById(R.id.list_history);
    }

    static String row(Activity history, int position) {
        // The scanned text stored in the ZXingHis item at that row.
        return ((ZXingHis) rows(history).getItemAtPosition(position)).content;
    }

    /** Builds the shop the intent opens, waits for the product page its search finds, leaves it; gives its title. */
    static String productTitle(Intent shop) throws Exception {
        assertEquals(BookMainGroup.class.getName(), shop.getComponent().getClassName());
        // The group runs a search before its product page appears. Waiting needs both a
        // DetailActivity and a non-empty title; the group is destroyed afterwards so it does not
        // linger.
        final ActivityController<BookMainGroup> group = Robolectric.buildActivity(BookMainGroup.class, shop).setup();
        idle(300);
        Host.waitFor(() -> child(child(group.get())) instanceof DetailActivity
                && ((TextView) child(child(group.get())).findViewById(R.id.detal_title)).length() > 0);
        String title = ((TextView) child(child(group.get())).findViewById(R.id.detal_title)).getText().toString();
        group.pause().stop().destroy();
        return title;
    }

    @Test
    public void scansFromTheLauncherOpenTheProductAndHandPlainTextToTheHistoryTab() throws Exception {
        ActivityController<ChowTaiFookActivity> launcher = launcher();
        ActivityController<CaptureActivity> scanner = scanTab(launcher);
        assertEquals("TAG_ZXING", launcher.get().getTabHost().getCurrentTabTag());

        show(scanner.get(), PRODUCT);
        // A product link finishes the scanner and hands the shop intent over instead of showing a
        // result dialog.
        assertTrue(scanner.get().isFinishing());
        Intent shop = next(scanner.get());
        scanner.pause().stop().destroy();
        assertEquals("足金生肖吊坠", productTitle(shop));
        launcher.resume();
        Host.settle();
        // After resuming, the launcher shows the history tab, holding the product link as its only
        // row.
        Activity history = child(child(launcher.get()));
        assertEquals(1, rows(history).getCount());
        assertEquals(PRODUCT, row(history, 0));
        // The row shows the product's thumbnail once the product page was seen.
        final ImageView thumb = (ImageView) rows(history).getAdapter().getView(0, null, rows(history)).findViewById(R.id.img);
        // The row's image starts as the placeholder logo and changes only once the product page
        // has supplied its image URL.
        Host.waitFor(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.load_ctf_logo);
        assertTrue(((ZXingHis) rows(history).getItemAtPosition(0)).imgUrl.endsWith("/img/pendant-zodiac.png"));

        history.findViewById(R.id.zxing_btn).performClick();
        // The history screen's scan button starts a new scanner, which open() builds over the
        // paused launcher.
        scanner = open(launcher, next(history));
        show(scanner.get(), "hello world");
        history = closed(scanner, launcher);
        // Plain text is shown in a result dialog and stored as the newest row, so it sorts above
        // the older product link.
        assertEquals("扫描结果：hello world", message());
        assertEquals(2, rows(history).getCount());
        assertEquals("hello world", row(history, 0));
        assertEquals(PRODUCT, row(history, 1));

        history.findViewById(R.id.zxing_btn).performClick();
        scanner = open(launcher, next(history));
        // Closing without a scan returns the launcher to TAG_BOOK and starts no further activity.
        scanner.get().findViewById(R.id.close_btn).performClick();
        assertTrue(scanner.get().isFinishing());
        idle(300);
        assertEquals("TAG_BOOK", launcher.get().getTabHost().getCurrentTabTag());
        assertNull(next(launcher.get()));
    }

    @Test
    public void aShopPageOpensTheBrowserIsKeptAndBackReturnsToThePreviousTab() throws Exception {
        ActivityController<ChowTaiFookActivity> launcher = launcher();
        // Installs the stock browser component, so the view intent for the link can name it
        // directly.
        browser(launcher.get(), "com.android.browser", "com.android.browser.BrowserActivity");
        ((RadioButton) launcher.get().findViewById(R.id.radio2)).performClick();
        // Selects the news tab before scanning, so leaving the scanner has a previous tab to
        // return to.
        idle(300);
        ActivityController<CaptureActivity> scanner = scanTab(launcher);
        String page = "http://www.shop.example/d/wap1?wap=1";
        show(scanner.get(), page);
        Intent browser = next(scanner.get());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());
        assertEquals("com.android.browser", browser.getComponent().getPackageName());
        // Unlike a product link, a web link keeps the scanner open after the browser starts.
        assertFalse(scanner.get().isFinishing());

        // Back finishes the scanner and the launcher switches to the tab used before the scan tab,
        // here TAG_NEWS.
        scanner.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(scanner.get().isFinishing());
        idle(300);
        assertEquals("TAG_NEWS", launcher.get().getTabHost().getCurrentTabTag());
        // Torn down by hand rather than with closed(), because the launcher now shows the news
        // tab, not the history.
        scanner.pause().stop().destroy();
        launcher.resume();

        scanner = scanTab(launcher);
        // The history button finishes the scanner; the web link scanned earlier is already stored
        // as a row.
        scanner.get().findViewById(R.id.his_btn).performClick();
        Activity history = closed(scanner, launcher);
        assertEquals(1, rows(history).getCount());
        assertEquals(page, row(history, 0));
    }

    @Test
    public void eachResumeOfTheScannerKeepsOnePreviewThatStillScans() throws Exception {
        ActivityController<ChowTaiFookActivity> launcher = launcher();
        ActivityController<CaptureActivity> scanner = scanTab(launcher);
        // Two pause/resume cycles must leave exactly one preview view in the container, and it
        // must still decode a frame.
        scanner.pause().resume();
        scanner.pause().resume();
        assertEquals(1, ((ViewGroup) scanner.get().findViewById(R.id.cameraPreview)).getChildCount());
        show(scanner.get(), "hello again");
        closed(scanner, launcher);
        assertEquals("扫描结果：hello again", message());
    }

    /** The history tab, reached the way the app reaches it: through the scanner's history button. */
    static Activity history(ActivityController<ChowTaiFookActivity> launcher, String... scans) throws Exception {
        // Seeds the history table directly, with an empty first column and the scans in argument
        // order. The newest insert is listed first, so row 0 is the last scan given.
        DatabaseAdapter db = new DatabaseAdapter(launcher.get());
        db.open_zxing();
        for (String scan : scans) {
            // Each scan becomes one row; duplicate scans would become separate rows.
            db.insertZXingData("", scan);
        }
        db.close_zxing();
        ActivityController<CaptureActivity> scanner = scanTab(launcher);
        scanner.get().findViewById(R.id.his_btn).performClick();
        return closed(scanner, launcher);
    }

    @Test
    public void historyTapsActOnEachKindOfLinkAndDeleteOneOrAll() throws Exception {
        ActivityController<ChowTaiFookActivity> launcher = launcher();
        String product = "http://www.shop.example/p.aspx?MouldNo=E5001", other = "http://www.example.org/a";
        Activity history = history(launcher, product, other, "just text");
        ListView list = rows(history);
        assertEquals("just text", row(history, 0));
        assertEquals(View.GONE, history.findViewById(R.id.no_data_txt).getVisibility());

        // Row 0 is plain text, so it shows the result dialog. Row 1 is a non-shop link, which asks
        // first: positive opens nothing, negative opens the link.
        list.performItemClick(null, 0, 0);
        assertEquals("扫描结果：just text", message());
        list.performItemClick(null, 1, 0);
        assertEquals(history.getString(R.string.dlg_not_ctf_link01), message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(next(history));
        list.performItemClick(null, 1, 0);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(other, next(history).getDataString());

        // A shop link with MouldNo opens the shop group and stores the mould number in the search
        // singleton.
        list.performItemClick(null, 2, 0);
        assertEquals(BookMainGroup.class.getName(), next(history).getComponent().getClassName());
        assertEquals("E5001", SearchEntity.getInstance().getMouldNo());
        // The product page will give this row its thumbnail.
        assertEquals(((ZXingHis) list.getItemAtPosition(2)).id, ZXingCache.getInstance().getId());

        // The long-press listener is called directly. Confirming deletes row 1, so the product
        // link moves up from 2 to 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        assertEquals(history.getString(R.string.dlg_sure_del_data), message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, list.getCount());
        assertEquals(product, row(history, 1));

        // The remove-all button also asks first; after it, the list is empty and the no-data text
        // shows.
        history.findViewById(R.id.remove_btn).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_data_txt).getVisibility());
    }

    @Test
    public void deletingTheLastRowByLongPressShowsTheEmptyView() throws Exception {
        Activity history = history(launcher(), "only one");
        ListView list = rows(history);
        // Removing the only row by long press must also switch to the empty view, not only
        // remove-all.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_data_txt).getVisibility());
    }

    /** Installs a browser activity that opens web pages. */
    static void browser(Activity a, String app, String activity) {
        // Registers the component with a VIEW filter for http links in the default category, so
        // such intents resolve to it.
        ComponentName browser = new ComponentName(app, activity);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    @Test
    public void linksOpenInTheDefaultBrowserWhereTheStockOneIsMissing() throws Exception {
        ActivityController<ChowTaiFookActivity> launcher = launcher();
        // With activity checking on, starting an intent that nothing resolves throws. The link can
        // therefore open only through the browser installed below, not the stock one.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        browser(launcher.get(), "org.example.browser", "org.example.browser.Main");
        ActivityController<CaptureActivity> scanner = scanTab(launcher);
        String page = "http://www.shop.example/d/wap2?wap=1";
        show(scanner.get(), page);
        // The same link opens again from its history row, which uses the same browser fallback.
        assertEquals(page, next(scanner.get()).getDataString());
        scanner.get().findViewById(R.id.his_btn).performClick();
        Activity history = closed(scanner, launcher);
        assertEquals(page, row(history, 0));
        rows(history).performItemClick(null, 0, 0);
        assertEquals(page, next(history).getDataString());
    }

    /** A camera that another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Replaces Camera.open for tests that use this shadow, so every attempt to get the camera
         * throws.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /**
     * With the camera unavailable, the scanner still opens, and its close button finishes it and
     * returns the launcher to TAG_BOOK.
     */
    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraLeavesTheScannerToClose() throws Exception {
        ActivityController<ChowTaiFookActivity> launcher = launcher();
        ActivityController<CaptureActivity> scanner = scanTab(launcher);
        scanner.get().findViewById(R.id.close_btn).performClick();
        assertTrue(scanner.get().isFinishing());
        idle(300);
        assertEquals("TAG_BOOK", launcher.get().getTabHost().getCurrentTabTag());
    }
}
