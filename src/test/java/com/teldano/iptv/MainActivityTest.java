package com.teldano.iptv;

import static com.teldano.iptv.Served.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldano.iptv.utils.MainActivity3;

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
        served = new Served(8080);
        Served.newBroadcastManager();
        served.put("/lists.json", "{\"hits\":["
                + "{\"pageURL\":\"" + served.url("/sports.json") + "\",\"previewURL\":\"" + served.url("/sports.png") + "\",\"user\":\"Sports\",\"group\":\"1\"},"
                + "{\"pageURL\":\"" + served.url("/news.json") + "\",\"previewURL\":\"" + served.url("/news.png") + "\",\"user\":\"News\",\"group\":\"2\"}]}");
        rows = Start.launch().findViewById(R.id.recyclerView);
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
        waitFor(() -> served.paths.contains("/sports.png") && served.paths.contains("/news.png"));
    }

    @Test
    public void tappingARowOrItsButtonOpensThePlayerOnThatList() throws Exception {
        Activity activity = (Activity) rows.getContext();
        View[] taps = {rows.getChildAt(0), rows.getChildAt(1).findViewById(R.id.blist2)};
        String[] lists = {"/sports.json", "/news.json"};
        for (int i = 0; i < 2; i++) {
            taps[i].performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity3.class.getName(), started.getComponent().getClassName());
            assertEquals(served.url(lists[i]), started.getStringExtra("ch2"));
        }
    }
}
