/*
 * Robolectric tests of the launcher screen. Each test starts a Served loopback server that holds a
 * two-entry lists.json and a small PNG thumbnail, launches the app through Start, and drives the
 * main looper with waitFor until both rows are shown. The tests then read the row text, check how
 * the thumbnail loads and clears, and check that tapping a row or its button starts MainActivity3
 * with that row's list URL.
 */
package com.teldano.iptv;

import static com.teldano.iptv.Served.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldano.iptv.utils.MainActivity3;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Served served;
    private RecyclerView rows;

    /** Serves two channel lists at the lists_url setting's address and launches the app. */
    @Before
    public void launch() throws Exception {
        // The fixed port 8080, where the other tests use port 0, is what lets the launcher's
        // configured lists address reach this server.
        served = new Served(8080);
        // A fresh broadcast manager keeps receivers left by earlier tests' activities from also
        // answering the row taps and starting extra activities.
        Served.newBroadcastManager();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 2x2 PNG, so the thumbnail loader can decode it and set a drawable.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        served.bodies.put("/sports.png", png.toByteArray());
        // The first hit has a thumbnail and the second has an empty previewURL, which the rebind
        // check in the first test depends on.
        served.put("/lists.json", "{\"hits\":["
                + "{\"pageURL\":\"" + served.url("/sports.json") + "\",\"previewURL\":\"" + served.url("/sports.png") + "\",\"user\":\"Sports\",\"group\":\"1\"},"
                + "{\"pageURL\":\"" + served.url("/news.json") + "\",\"previewURL\":\"\",\"user\":\"News\",\"group\":\"2\"}]}");
        rows = Start.launch().findViewById(R.id.recyclerView);
        // The list response comes back through the main looper, which only runs when waitFor idles
        // it.
        waitFor(() -> rows.getChildCount() == 2);
    }

    @After
    public void stop() {
        served.close();
    }

    @Test
    public void launcherShowsOneRowPerServedList() throws Exception {
        assertEquals("1- Sports " + served.url("/sports.json"), Start.row(rows, 0));
        assertEquals("2- News " + served.url("/news.json"), Start.row(rows, 1));
        ImageView image = rows.getChildAt(0).findViewById(R.id.imgv2);
        // Thumbnails load asynchronously, so the test waits for the drawable rather than reading
        // it at once.
        waitFor(() -> image.getDrawable() != null);
        // rebound, as a recycled row, to a list with no thumbnail, it shows none
        RecyclerAdapter adapter = (RecyclerAdapter) rows.getAdapter();
        // Binding position 1 into row 0's holder acts as recycling: the empty previewURL must
        // clear the Sports thumbnail rather than leave it in place.
        adapter.bindViewHolder((RecyclerAdapter.RecyclerViewHolder) rows.findViewHolderForAdapterPosition(0), 1);
        assertNull(image.getDrawable());
    }

    @Test
    public void tappingARowOrItsButtonOpensThePlayerOnThatList() throws Exception {
        Activity activity = (Activity) rows.getContext();
        // One tap on a whole row and one on the button inside the other row; both must open the
        // player.
        View[] taps = {rows.getChildAt(0), rows.getChildAt(1).findViewById(R.id.blist2)};
        String[] lists = {"/sports.json", "/news.json"};
        for (int i = 0; i < 2; i++) {
            taps[i].performClick();
            // LocalBroadcastManager delivers through a main-thread handler, so the broadcast
            // reaches MainActivity's receiver only when the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // the intent from its own tap.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity3.class.getName(), started.getComponent().getClassName());
            assertEquals(served.url(lists[i]), started.getStringExtra("ch2"));
        }
    }
}
