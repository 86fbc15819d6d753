/*
 * Robolectric tests for the shake tab, the store map, the news page and the featured tab, driven
 * through the launcher with shared helpers from ScanJobsTest. The shake and map tests feed
 * Robolectric's sensor and location shadows directly and then idle the main looper so delayed work
 * runs. tab clicks a launcher radio button and more goes through the More tab, each returning the
 * screen two ActivityGroups down. freshProcess builds on the ScanJobsTest reset and also drops the
 * database, preferences and HTTP cache so no files from one test reach the next. Pausing and
 * resuming the launcher stands for leaving to a started screen and coming back, so the tab's
 * onResume runs.
 */
package com.briletix.ctfook;

import static com.briletix.ctfook.ScanJobsTest.child;
import static com.briletix.ctfook.ScanJobsTest.idle;
import static com.briletix.ctfook.ScanJobsTest.launcher;
import static com.briletix.ctfook.ScanJobsTest.message;
import static com.briletix.ctfook.ScanJobsTest.next;
import static com.briletix.ctfook.ScanJobsTest.productTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.briletix.MyApplication;
import com.briletix.MyPreference;
import com.briletix.cache.CacheManager;
import com.briletix.common.map.MapItemizedOverlay;
import com.briletix.database.DatabaseImpl;
import com.briletix.domain.SearchEntity;
import com.briletix.host.Host;
import com.briletix.host.ShopApplication;
import com.briletix.xml.BookResolutionServiceXML;
import com.google.android.maps.MapView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Shake, store map, news and featured pages, driven from the launcher; sensors and location are Robolectric's. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    @Before
    public void freshProcess() {
        // Clears the same singletons, session and cart state as the scan tests.
        new ScanJobsTest().freshProcess();
        // The old database is closed before its singleton is cleared, so the old connection is not
        // left open.
        DatabaseImpl old = ReflectionHelpers.getStaticField(DatabaseImpl.class, "database");
        if (old != null) {
            old.closeDataBase();
        }
        // The preferences and the HTTP cache keep the first test's files otherwise.
        ReflectionHelpers.setStaticField(MyPreference.class, "prefer", null);
        ReflectionHelpers.setStaticField(DatabaseImpl.class, "database", null);
        // CacheManager holds its own static reference, so it is pointed at the database the
        // application gives after the singleton was cleared.
        ReflectionHelpers.setStaticField(CacheManager.class, "database", MyApplication.getInstance().getIDatabase());
    }

    static Activity tab(ActivityController<ChowTaiFookActivity> launcher, int radio) {
        ((RadioButton) launcher.get().findViewById(radio)).performClick();
        // 300 seconds of looper time let every delayed message of the tab switch run before the
        // screen is unwrapped.
        idle(300);
        return child(child(launcher.get()));
    }

    /** A button of the More tab, which replaces the tab's screen. */
    static Activity more(ActivityController<ChowTaiFookActivity> launcher, int button) throws Exception {
        // The More tab's buttons swap the tab's screen, so the new screen is unwrapped again after
        // settling.
        tab(launcher, R.id.radio4).findViewById(button).performClick();
        Host.settle();
        return child(child(launcher.get()));
    }

    static void back(ActivityController<ChowTaiFookActivity> launcher) {
        // The key goes to the launcher's current tab group and not to its screen, so the group
        // decides what back does.
        child(launcher.get()).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void shake(float x, float y, float z) throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Thread.sleep(600); // the screen times shakes by the wall clock
        // The accelerometer event reaches every registered listener; the values are the x, y and z
        // acceleration.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, y, z}).build());
        // Lets the screen's delayed reaction to the shake run.
        idle(1100);
        Host.settle();
    }

    @Test
    public void shakeAsksToLogInThenWinsAProductThenIsTooSoon() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without an added accelerometer the default sensor lookup has nothing, so the event in
        // shake could not be built.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<ChowTaiFookActivity> launcher = launcher();
        final Activity yaoyao = tab(launcher, R.id.radio1);
        // Gravity alone on the z axis is not taken as a shake, so no dialog appears.
        shake(0, 0, 9.8f);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A strong shake plays the shake sound and, while logged out, asks to log in.
        shake(20, 15, 5);
        SoundPool sound = ReflectionHelpers.getField(ReflectionHelpers.getField(yaoyao, "soundPlay"), "soundPool");
        assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.yao));
        assertEquals(yaoyao.getString(R.string.dlg_login_msg), message());
        ScanJobsTest.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), next(yaoyao).getComponent().getClassName());
        // Logging in while the launcher is paused mimics the login screen; on resume the tab's
        // button shows the log-out label.
        launcher.pause();
        BookResolutionServiceXML.loginApi("http://203.0.113.1/ctf/ctf-ws/user_userLogin.action?username=demo%40shop.example&password=demo123");
        launcher.resume();
        assertEquals(yaoyao.getString(R.string.dlg_logout), text(yaoyao, R.id.login_btn));

        shake(20, 15, 5);
        // Logged in, a shake wins a product and starts its screen once the draw request returns.
        Host.waitFor(() -> shadowOf(yaoyao).peekNextStartedActivity() != null);
        launcher.pause();
        assertEquals("足金生肖吊坠", productTitle(next(yaoyao)));
        launcher.resume();

        shake(20, 15, 5);
        // A further shake is refused with the server's message.
        Host.waitFor(() -> "您已经摇过了，请24小时后再来摇吧！".equals(message()));
    }

    static MapView mapView(Activity map) {
        return (MapView) map.findViewById(R.id.map_view);
    }

    static MapItemizedOverlay overlay(Activity map, int i) {
        return (MapItemizedOverlay) mapView(map).getOverlays().get(i);
    }

    /** A fix from the location service; fixes come at least a second and a metre apart. */
    static void fix(Activity map, double lat, double lng) throws Exception {
        // 1100 seconds of looper time keep fixes more than a second apart, as the location updates
        // need.
        idle(1100);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Both times are set to now, so the fix is current and not treated as old.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        Host.settle();
    }

    @Test
    public void theMapMarksTheOutletsAndOwnPositionAndATappedOutletOpensItsDetails() throws Exception {
        final Activity map = more(launcher(), R.id.shop_net);
        // The outlets overlay appears once the outlet fetch has returned.
        Host.waitFor(() -> mapView(map).getOverlays().size() == 1);
        MapItemizedOverlay outlets = overlay(map, 0);
        assertEquals(3, outlets.size());
        // A fix adds a second overlay with the own-position marker and centres the map on it.
        fix(map, 31.2, 121.47);
        MapItemizedOverlay own = overlay(map, 1);
        assertEquals(own.createItem(0).point, mapView(map).getMapCenter());

        TextView name = (TextView) map.findViewById(R.id.name);
        // Tapping outlet 1 fills the name label with its name and the arrow.
        assertTrue(outlets.onTap(outlets.createItem(1).point, mapView(map)));
        assertEquals("南京路店 >>", name.getText().toString());
        name.performClick();
        Intent detail = next(map);
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The started intent is built into the detail screen, whose texts are read in layout
        // order.
        final Activity shop = Robolectric.buildActivity(ShopDetailActivity.class, detail).setup().get();
        assertEquals("[门店详情, 南京路店\nNanjing Road, 地址：上海市黄浦区南京东路300号, 电话：021-63220002, 营业时间：10:00-22:00]",
                Host.texts(shop.findViewById(android.R.id.content)).toString());
        Host.waitFor(() -> ((ImageView) shop.findViewById(R.id.image)).getDrawable() != null);
        // The dial row starts ACTION_DIAL with the outlet's phone as a tel URI.
        shop.findViewById(R.id.dial_layout).performClick();
        Intent dial = next(shop);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-63220002", dial.getDataString());

        // The own marker shows the local label, and tapping that label starts nothing.
        own.onTap(own.createItem(0).point, mapView(map));
        assertEquals(map.getString(R.string.local) + " >>", name.getText().toString());
        name.performClick();
        assertNull(next(map));
    }

    @Test
    public void theMapKeepsOneOwnMarkerAndLetsGoOfTheLocationServiceOnLeaving() throws Exception {
        ActivityController<ChowTaiFookActivity> launcher = launcher();
        final Activity map = more(launcher, R.id.shop_net);
        Host.waitFor(() -> mapView(map).getOverlays().size() == 1);
        fix(map, 31.2, 121.47);
        // A second fix replaces the own marker rather than adding one, so there are still two
        // overlays and the centre follows the new fix.
        fix(map, 23.1, 113.3);
        assertEquals(2, mapView(map).getOverlays().size());
        assertEquals(overlay(map, 1).createItem(0).point, mapView(map).getMapCenter());
        LocationManager location = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(2, shadowOf(location).getLocationUpdateListeners().size());

        // Back destroys the map screen, which must then remove all of its location listeners.
        back(launcher);
        assertTrue(map.isDestroyed());
        assertEquals(0, shadowOf(location).getLocationUpdateListeners().size());
    }

    @Test
    public void aFailedOutletsFetchIsNotKeptSoTheNextVisitShowsTheOutlets() throws Exception {
        ActivityController<ChowTaiFookActivity> launcher = launcher();
        PausedExecutorService tasks = new PausedExecutorService();
        // AsyncTasks now wait in this executor until runAll, so the failing server can be set up
        // before the outlet fetch runs.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Activity map = more(launcher, R.id.shop_net);
        Host.waitFor(tasks::hasQueuedTasks);
        com.sun.net.httpserver.HttpServer down = Host.failing(500, "");
        try {
            tasks.runAll();
        } finally {
            Host.restore(down);
        }
        Host.settle();
        assertEquals(map.getString(R.string.read_fail), ShadowToast.getTextOfLatestToast());
        // The failed fetch leaves the map with no overlays and shows the read-failure toast.
        assertEquals(0, mapView(map).getOverlays().size());

        back(launcher);
        final Activity again = more(launcher, R.id.shop_net);
        // The next visit queues a fresh fetch instead of reusing the failure, and it shows the
        // three outlets.
        Host.waitFor(tasks::hasQueuedTasks);
        tasks.runAll();
        Host.waitFor(() -> mapView(again).getOverlays().size() == 1);
        assertEquals(3, overlay(again, 0).size());
    }

    static NewsActivity news(ActivityController<ChowTaiFookActivity> launcher, final int items) throws Exception {
        final NewsActivity news = (NewsActivity) more(launcher, R.id.news);
        // The news screen counts as loaded once its list holds the expected number of items.
        Host.waitFor(() -> ((ListView) news.findViewById(R.id.listview)).getCount() == items);
        return news;
    }

    @Test
    public void newsShowsTheListGalleryAndTextAndTurnsBetweenListAndDetail() throws Exception {
        NewsActivity news = news(launcher(), 3);
        ListView list = (ListView) news.findViewById(R.id.listview);
        assertEquals(3, ((Gallery) news.findViewById(R.id.gallery)).getCount());
        // Lets the gallery's selection fill the title and content of the first item.
        idle(100);
        assertEquals("春季新品上市", text(news, R.id.new_title));
        assertEquals("春季新品福运系列全面上市，欢迎到店选购。", text(news, R.id.new_content).trim());

        // The top-right button switches to the list; tapping item 2 switches back to the detail
        // with that item's title.
        news.findViewById(R.id.top_right_btn).performClick();
        idle(1100);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.layout).getVisibility());
        list.performItemClick(null, 2, 2);
        idle(1100);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.layout).getVisibility());
        assertEquals("黄金保养小知识", text(news, R.id.new_title));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void unchangedNewsComesFromTheCacheUntilRefreshedOrANewVersion() throws Exception {
        ActivityController<ChowTaiFookActivity> launcher = launcher();
        news(launcher, 3);
        // The server drops a news item but keeps its version.
        Object data = ReflectionHelpers.getField(ReflectionHelpers.getField(ShopApplication.server, "catalog"), "data");
        Map<String, String> server = ReflectionHelpers.callInstanceMethod(data, "one",
                ReflectionHelpers.ClassParameter.from(String.class, "News"));
        ((List<?>) ReflectionHelpers.getField(server, "kids")).remove(0);
        back(launcher);
        final NewsActivity news = news(launcher, 3);

        // The back button here refreshes from the server, so the list drops to two items.
        news.findViewById(R.id.back_btn).performClick();
        Host.waitFor(() -> ((ListView) news.findViewById(R.id.listview)).getCount() == 2);
        back(launcher);
        // A later visit shows three items again; only a new server version makes a visit show the
        // server's two.
        news(launcher, 3);
        back(launcher);
        server.put("Version", "4");
        news(launcher, 2);
    }

    /** A tap on a link in the open page. */
    static Intent link(Activity featured, String url) {
        WebView page = (WebView) featured.findViewById(R.id.webview1);
        // Calls the page's WebViewClient directly; true means the app handled the link instead of
        // loading it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        idle(10);
        return next(featured);
    }

    @Test
    public void featuredPagesShowThumbsTurnWithTheArrowsAndTheirLinksSearch() throws Exception {
        ActivityController<ChowTaiFookActivity> launcher = launcher();
        final PrivilegeActivity featured = (PrivilegeActivity) tab(launcher, R.id.radio2);
        final Gallery gallery = (Gallery) featured.findViewById(R.id.galleryflow);
        // Loaded once the gallery has an adapter and the third entry of flag is false.
        Host.waitFor(() -> gallery.getAdapter() != null && !((boolean[]) ReflectionHelpers.getField(featured, "flag"))[2]);
        List<String> thumbs = ReflectionHelpers.getField(featured, "thumb_list");
        assertTrue(thumbs.get(2).endsWith("/img/thumb-wap3.png"));
        assertEquals(3, gallery.getCount());

        // Tapping a thumb opens its page and hides the refresh button.
        gallery.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, featured.findViewById(R.id.webview2).getVisibility());
        assertEquals(View.GONE, featured.findViewById(R.id.top_right_btn).getVisibility());
        // On the last page the right arrow is hidden; two taps left come back to the first page.
        featured.findViewById(R.id.right_image).performClick();
        assertEquals(View.VISIBLE, featured.findViewById(R.id.webview3).getVisibility());
        assertEquals(View.GONE, featured.findViewById(R.id.right_image).getVisibility());
        featured.findViewById(R.id.left_image).performClick();
        featured.findViewById(R.id.left_image).performClick();
        assertEquals(View.VISIBLE, featured.findViewById(R.id.webview1).getVisibility());
        assertEquals(View.GONE, featured.findViewById(R.id.webview2).getVisibility());

        launcher.pause();
        // A product link starts the product screen, read while the launcher is paused.
        assertEquals("K金转运珠手链", productTitle(link(featured, "http://www.shop.example/p/6901005")));
        launcher.resume();
        // A search link sets the keyword and a style link sets the mould number on the shared
        // search entity.
        link(featured, "http://www.shop.example/search?kwd=戒指");
        assertEquals("戒指", SearchEntity.getInstance().getKwd());
        link(featured, "http://www.shop.example/s/E5001");
        assertEquals("E5001", SearchEntity.getInstance().getMouldNo());

        // Left from the first page: the gallery again, with its refresh button, and BACK goes home.
        featured.findViewById(R.id.left_image).performClick();
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(View.GONE, featured.findViewById(R.id.layout).getVisibility());
        assertEquals(View.VISIBLE, featured.findViewById(R.id.top_right_btn).getVisibility());
        // Back from the featured tab goes to the home tab, which shows once the looper has run the
        // switch.
        back(launcher);
        idle(300);
        assertEquals("TAG_BOOK", launcher.get().getTabHost().getCurrentTabTag());
    }
}
