/*
 * Robolectric tests for LanriViaDialog that show it through the fragment manager under the tag
 * "ad", then inspect its window, image view, started intents and logs. Every test goes through
 * show, which relies on shown to let loading settle before it looks up the fragment. One test
 * serves a real PNG from a local HTTP server. The others use a file URL that loads nothing, to
 * cover click handling, dismissal logging and Activity recreation.
 */
package com.lanrivia.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import com.mask.Reasoning3rd.R;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LanriViaDialogTest {

    private static final String LINK = "market://details?id=ad";
    private static final String MISSING = "file:///none.png";
    /**
     * setup drives the Activity to resumed so a dialog can be shown at once; JUnit builds a fresh
     * controller for each test instance.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

    private LanriViaDialog show(String imageUrl) throws Exception {
        LanriViaDialog.createDialog(imageUrl, LINK).show(controller.get().getFragmentManager(), "ad");
        return shown();
    }

    private LanriViaDialog shown() throws Exception {
        // Polls for about one second in total: real sleeps give any off-thread loading time to
        // finish, and idling the main looper runs whatever it posted back.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Looks the fragment up by the same tag show used, so after recreate this finds the
        // rebuilt instance.
        LanriViaDialog dialog = (LanriViaDialog) controller.get().getFragmentManager().findFragmentByTag("ad");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private static ImageView image(LanriViaDialog dialog) {
        return dialog.getDialog().findViewById(R.id.image_view);
    }

    @Test
    public void showsImageFromUrlOnTintedBackground() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            // A blank 4x4 PNG is enough to give the image view a drawable; length 0 in
            // sendResponseHeaders sends the body chunked.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        LanriViaDialog dialog = show("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Stopped only after show returns, because shown has already waited for loading.
        server.stop(0);
        assertNotNull(image(dialog).getDrawable());
        assertEquals(0xB3000000, ((ColorDrawable) shadowOf(dialog.getDialog().getWindow()).getBackgroundDrawable()).getColor());
        assertTrue(shadowOf(dialog.getDialog()).isCancelableOnTouchOutside());
    }

    @Test
    public void tapOnUnloadedImageOpensLinkAndDismissesAndLogsEnd() throws Exception {
        LanriViaDialog dialog = show(MISSING);
        // A missing file leaves no drawable, so the click is tested without a loaded image.
        assertNull(image(dialog).getDrawable());
        image(dialog).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(LINK, started.getDataString());
        // Runs pending main-thread work so the dismissal completes before the null check.
        ShadowLooper.idleMainLooper();
        assertNull(dialog.getDialog());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("onDestroy " + LanriViaDialog.class.getName())));
    }

    @Test
    public void recreatedActivityShowsSameAd() throws Exception {
        show(MISSING);
        // Destroys and rebuilds the Activity; the asserts check that the rebuilt dialog keeps the
        // URL and link it was created with.
        controller.recreate();
        LanriViaDialog dialog = shown();
        assertEquals(MISSING, dialog._mImageUrl);
        assertEquals(LINK, dialog._mApplink);
    }
}
