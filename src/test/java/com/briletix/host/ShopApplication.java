/*
 * Test Application that starts a new shop server, routes the JVM's HTTP through it as a proxy, and
 * only then runs MyApplication.onCreate, so the app's first requests already use the proxy.
 */
package com.briletix.host;

import android.app.ActivityThread;

import com.briletix.MyApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import shopserver.ShopServer;

/**
 * The host's part of every run (robolectric.properties names it): before the real MyApplication
 * starts, a fresh shop web service stand-in listens on a free port of this machine, and the JVM's
 * HTTP proxy setting points the app's fixed hosts at it. The device is a touch screen (the tab
 * content, not the tab bar, takes the keys), and its media player plays any sound it is given.
 */
public class ShopApplication extends MyApplication {
    /**
     * Replaced on every onCreate; Host.restore reads it to point the proxy back.
     */
    public static ShopServer server;

    @Override
    public void onCreate() {
        try {
            // The previous test's server keeps running: a late request of that test must not find
            // the proxy closed, or the JVM would try the fixed host directly.
            server = ShopServer.start(0);
        } catch (Exception e) {
            // A server that cannot start aborts the application, and with it the test.
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        // Every data source gets a default MediaInfo, so no sound needs registering first.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        super.onCreate();
    }
}
