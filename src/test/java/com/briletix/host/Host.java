/*
 * Drives the app from the test thread: waitFor drains the Robolectric main looper and polls a
 * condition, and alert and settle reuse that drain-and-sleep loop. failing and restore swap the
 * JVM-wide http.proxyPort between a throwaway local server and ShopApplication's shop server, so
 * they belong in pairs around the requests meant to fail. texts walks a view tree to give a test
 * the strings to assert on.
 */
package com.briletix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test-side helpers: let the app's worker threads and main looper run, and read the screen. */
public final class Host {
    private Host() {
    }

    /** Runs the main looper until the condition holds (worker threads post their results to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is fixed once, so time spent inside the condition counts against the 10
        // seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is tested after each drain and before the deadline check, so it gets
            // one last try even past the deadline; an exception from it ends the wait.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for a showing alert that is not a loading spinner (a ProgressDialog is an AlertDialog too). */
    public static AlertDialog alert() throws Exception {
        waitFor(() -> {
            // Only the latest dialog counts: if a spinner was shown last, the wait lasts until a
            // newer alert appears, even while an older alert is still open.
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Lets pending work settle: runs the main looper for a while. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Sends the app's requests to a failing server instead of the shop stand-in: every request gets
     * this answer. (A closed proxy port would not do: the JVM then tries the fixed host directly.)
     */
    public static HttpServer failing(final int code, final String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = body.getBytes("UTF-8");
            // An empty body passes 0, which HttpServer answers with chunked encoding, so the
            // client still reads an empty body.
            ex.sendResponseHeaders(code, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Points the app back at the shop stand-in. */
    public static void restore(HttpServer failing) {
        // The proxy is switched back before the server stops, so no request meets a closed port in
        // between.
        System.setProperty("http.proxyPort", String.valueOf(ShopApplication.server.port()));
        failing.stop(0);
    }

    /** The texts of the visible TextViews (buttons included) under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view drops its whole subtree, so texts inside a hidden layout never
        // appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
