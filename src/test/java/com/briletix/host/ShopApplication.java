package com.briletix.host;

import com.briletix.MyApplication;

import shopserver.ShopServer;

/**
 * The host's part of every run (robolectric.properties names it): before the real MyApplication
 * starts, a fresh shop web service stand-in listens on a free port of this machine, and the JVM's
 * HTTP proxy setting points the app's fixed hosts at it.
 */
public class ShopApplication extends MyApplication {
    public static ShopServer server;

    @Override
    public void onCreate() {
        try {
            if (server != null) {
                server.stop();
            }
            server = ShopServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        super.onCreate();
    }
}
