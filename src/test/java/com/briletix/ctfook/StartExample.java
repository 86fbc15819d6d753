/*
 * Builds the launcher with native graphics so drawing the decor view yields real pixels, then
 * saves that drawing as an image for a person to look at; nothing here asserts.
 */
package com.briletix.ctfook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.briletix.host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: `mvn -q test -Dtest=StartExample`), not a test: the host's ShopApplication has
 * started the shop web service stand-in and pointed the proxy setting at it before the real
 * MyApplication ran; this builds the manifest's launcher, lets it load, prints the texts shown and
 * writes the window to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        final Activity launcher = Robolectric.buildActivity(ChowTaiFookActivity.class).setup().get();
        final View window = launcher.getWindow().getDecorView();
        for (int i = 0; i < 6; i++) {
            Host.settle();
        }
        // the banner pager turns after 2 s and then shows one dot a banner
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Shown: " + Host.texts(window));
        // The bitmap takes the window's laid-out size; ARGB_8888 keeps full colour and alpha.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(shot));
        // FileOutputStream creates no missing folders, so the folder comes first;
        // try-with-resources closes the file even if compressing fails.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: target/screens/start.png");
    }
}
