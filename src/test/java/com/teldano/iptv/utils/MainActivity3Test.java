/*
 * Robolectric tests of MainActivity3, the player screen. Each test starts a Served server on a
 * free port, serves a channel list built from descriptor strings of the form url<=>type<=>user
 * agent, optionally followed by header name and value pairs, and opens the activity with that
 * list's URL under "ch2". The tests move the main looper on with waitFor and idle, then check the
 * server's recorded paths and headers, the views, and private fields read by reflection. Together
 * they cover list loading and retry, how each stream type is requested, the external-player
 * hand-off, error handling, interstitials, remote keys, touch gestures and the player's lifecycle.
 */
package com.teldano.iptv.utils;

import static com.teldano.iptv.Served.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.Headers;
import com.teldano.iptv.R;
import com.teldano.iptv.Served;
import com.teldano.iptv.Start;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivity3Test {
    private Served served;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; every URL is therefore built with served.url.
        served = new Served(0);
        Served.newBroadcastManager();
        // These tests open MainActivity3 directly instead of going through Start.launch, so
        // Picasso's provider has to be set up here.
        Start.setUpPicasso();
    }

    @After
    public void stop() {
        served.close();
    }

    /** Serves a channel list of these descriptors, with adcount unless null, and opens the player screen on it. */
    private ActivityController<MainActivity3> open(String adcount, String... descriptors) {
        StringBuilder hits = new StringBuilder();
        for (int i = 0; i < descriptors.length; i++) {
            // For example, open("3", d0, d1) yields two hits: pageURL d0, previewURL /thumb0.png,
            // user "Channel 1", group "0", adcount "3"; then d1 with /thumb1.png and "Channel 2".
            // A null adcount leaves the key out entirely.
            hits.append(i == 0 ? "" : ",").append("{\"pageURL\":\"").append(descriptors[i])
                    .append("\",\"previewURL\":\"").append(served.url("/thumb" + i + ".png"))
                    .append("\",\"user\":\"Channel ").append(i + 1)
                    .append("\",\"group\":\"0\"").append(adcount == null ? "" : ",\"adcount\":\"" + adcount + "\"").append("}");
        }
        // The list always lives at /list.json, so a second call to open in the same test would
        // replace the first list.
        served.put("/list.json", "{\"hits\":[" + hits + "]}");
        Intent intent = new Intent().putExtra("ch2", served.url("/list.json"));
        // setup runs create, start and resume, and returns while the list request is still in
        // flight.
        return Robolectric.buildActivity(MainActivity3.class, intent).setup();
    }

    private static RecyclerView rows(MainActivity3 activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void loadsTheChannelListIntoTheOpenDrawer() throws Exception {
        MainActivity3 activity = open("3", served.url("/a.m3u8") + "<=>0<=>UA", served.url("/b.mp4") + "<=>1<=>UA").get();
        // The dialog that the activity shows on creation is the latest dialog, and it is captured
        // before the list arrives.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Wait", shadowOf(wait).getMessage().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.LEFT));

        // The test also waits for the second thumbnail's request, so that image loading has
        // started for both rows before the checks.
        waitFor(() -> rows(activity).getChildCount() == 2 && served.paths.contains("/thumb1.png"));
        assertTrue(!wait.isShowing());
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder row = rows(activity).findViewHolderForAdapterPosition(i);
            assertEquals((i + 1) + "-", ((TextView) row.itemView.findViewById(R.id.pos3)).getText().toString());
            assertEquals("Channel " + (i + 1), ((Button) row.itemView.findViewById(R.id.blist3)).getText().toString());
        }
        // The row keeps the whole descriptor, separators included, as its URL text.
        assertEquals(served.url("/b.mp4") + "<=>1<=>UA",
                ((TextView) rows(activity).getChildAt(1).findViewById(R.id.tx_url3)).getText().toString());
    }

    @Test
    public void failedListRequestToastsNoChannelsAndAsksAgainLater() throws Exception {
        // Nothing has been put at /list.json yet, so the server answers 404.
        Intent intent = new Intent().putExtra("ch2", served.url("/list.json"));
        Robolectric.buildActivity(MainActivity3.class, intent).setup();
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No channels", ShadowToast.getTextOfLatestToast());
        // Half a second of real time passes without idling the looper; the single request shows
        // that the retry waits on the looper's clock.
        Thread.sleep(500);
        assertEquals(1, requests("/list.json"));

        // an empty list lets go of "Please Wait"
        served.put("/list.json", "{\"hits\":[]}");
        // Five seconds of looper time set off the retry, which this time finds an empty list.
        idle(5000);
        waitFor(() -> !wait.isShowing());
        assertEquals(2, requests("/list.json"));
    }

    /** Waits for the drawer's rows, then taps row i: its button when asked, else the row itself. */
    private static void tap(MainActivity3 activity, int i, boolean button) throws Exception {
        waitFor(() -> rows(activity).findViewHolderForAdapterPosition(i) != null);
        View row = rows(activity).findViewHolderForAdapterPosition(i).itemView;
        (button ? row.findViewById(R.id.blist3) : row).performClick();
        // Idling delivers the broadcast that the tap sends, along with its handler's work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(MainActivity3 activity, String name) throws Exception {
        Field field = MainActivity3.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private long requests(String path) {
        // Every request is recorded, so repeated requests for the same path are counted
        // separately.
        return served.paths.stream().filter(path::equals).count();
    }

    private static void idle(long millis) {
        // Advances the looper's clock without real sleeping, so delayed tasks that fall due run at
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A WAV file of ten seconds of silence, whose header tells of a hundred. */
    private static byte[] wav() {
        // 44 header bytes plus 160000 data bytes; at 8000 Hz, mono, 16-bit (16000 bytes per
        // second, block align 2) that is 10 s of audio, while the declared data size of 1600000
        // bytes (RIFF size 36 plus that) makes the header claim 100 s.
        ByteBuffer wav = ByteBuffer.allocate(44 + 160000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 1600000).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(1600000);
        return wav.array();
    }

    /** Nothing draws here, so the drawer's slide is moved on by hand, as each drawing would. */
    private static void settle(DrawerLayout drawer, boolean open) throws InterruptedException {
        waitFor(() -> {
            // computeScroll moves the drawer's slide on by one step; requiring both open and
            // visible to match waits until the slide has finished.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT) == open && drawer.isDrawerVisible(Gravity.LEFT) == open;
        });
    }

    @Test
    public void tappedChannelIsRequestedAsItsTypeWithTheUserAgentAndHeaders() throws Exception {
        int[] types = {0, 1, 2, 4};
        String[] descriptors = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            // Each descriptor carries its type number, the user agent IPTV-UA and three header
            // pairs, and is served at /s plus the type, so each request can be matched to its
            // type.
            descriptors[i] = served.url("/s" + types[i]) + "<=>" + types[i] + "<=>IPTV-UA<=>X-One<=>1<=>X-Two<=>2<=>X-Three<=>3";
        }
        MainActivity3 activity = open("9", descriptors).get();
        PlayerView view = activity.findViewById(R.id.player_view);
        for (int i = 0; i < types.length; i++) {
            // the tap releases the player before it, whose playback thread then ends
            Thread old = ((SimpleExoPlayer) field(activity, "player")).getPlaybackLooper().getThread();
            // Even indexes tap the button and odd ones tap the row, so both paths are covered.
            tap(activity, i, i % 2 == 0);
            waitFor(() -> !old.isAlive());
            String path = "/s" + types[i];
            waitFor(() -> served.headers.containsKey(path));
            Headers headers = served.headers.get(path);
            assertEquals("IPTV-UA", headers.getFirst("User-Agent"));
            assertEquals("1", headers.getFirst("X-One"));
            assertEquals("2", headers.getFirst("X-Two"));
            assertEquals("3", headers.getFirst("X-Three"));
            // The controller is enabled for every type here except 0.
            assertEquals(types[i] != 0, view.getUseController());
        }
        // After these four switches with adcount "9", the banner ends up hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void typeFiveHandsTheStreamToTheExternalPlayerAndEnds() throws Exception {
        MainActivity3 activity = open("9", served.url("/live.m3u8") + "<=>5<=>UA").get();
        tap(activity, 0, true);
        // No waiting is needed: tap's idle has already run the hand-off.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(served.url("/live.m3u8"), started.getDataString());
        assertEquals("application/x-mpegURL", started.getType());
        assertEquals("com.mxtech.videoplayer.ad", started.getPackage());
        // ShadowProcess records the kill of the app's own process instead of performing it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void earlyPlayerErrorsShowAMessageAndLaterOnesRetry() throws Exception {
        // The body is not media, so the player fails on it.
        served.put("/bad.mp4", "not a video");
        MainActivity3 activity = open("9", served.url("/bad.mp4") + "<=>1<=>UA").get();
        TextView message = activity.findViewById(R.id.vol_text);
        // the counter: 1, then 2 after the switch's interstitial, then 3 after this error
        tap(activity, 0, false);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Sorry, channel will be fixed soon", message.getText().toString());

        // The second tap takes the error count past the early range: the test waits for at least
        // three more requests for the stream while the message stays hidden.
        long before = requests("/bad.mp4");
        tap(activity, 0, false);
        waitFor(() -> requests("/bad.mp4") >= before + 3);
        assertEquals(View.INVISIBLE, message.getVisibility());
    }

    /**
     * Counts every show call and still passes it on, so the ad's loaded flag is cleared as usual.
     */
    static class CountingAd extends InterstitialAd {
        int shows;

        CountingAd(Context context) {
            super(context);
        }

        @Override
        public void show() {
            shows++;
            super.show();
        }
    }

    @Test
    public void interstitialIsShownOnChannelSwitchesWhileBelowAdcount() throws Exception {
        // The WAV gives the player a stream it can really open.
        served.bodies.put("/tone.wav", wav());
        MainActivity3 activity = open("3", served.url("/tone.wav") + "<=>1<=>UA").get();
        CountingAd ad = new CountingAd(activity);
        // On this InterstitialAd, loadAd only marks the ad as loaded, so a null request is enough.
        ad.loadAd(null);
        Field field = MainActivity3.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        // The counting ad replaces the activity's own ad, so that its shows can be counted.
        field.set(activity, ad);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        for (int i = 0; i < 3; i++) {
            tap(activity, 0, true);
            // show clears the loaded flag, so finding it set again after every switch means the
            // activity loaded the ad again.
            assertTrue(ad.isLoaded());
        }
        // Three switches with adcount "3" show the ad twice.
        assertEquals(2, ad.shows);
    }

    @Test
    public void listWithoutAdcountStillPlays() throws Exception {
        // Without an adcount key the tap must still lead to the stream being requested.
        MainActivity3 activity = open(null, served.url("/a.m3u8") + "<=>0<=>UA").get();
        tap(activity, 0, true);
        waitFor(() -> served.paths.contains("/a.m3u8"));
    }

    private static boolean press(MainActivity3 activity, int action, int key) {
        // onKeyDown is called directly, so even an ACTION_UP event goes through it; that is how
        // the left-key release is tested.
        return activity.onKeyDown(key, new KeyEvent(action, key));
    }

    @Test
    public void remoteKeysSetVolumeDrawerAndControllerAndBackEnds() throws Exception {
        MainActivity3 activity = open("9").get();
        TextView vol = activity.findViewById(R.id.vol_text);
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        PlayerView view = activity.findViewById(R.id.player_view);
        for (int key : new int[] {KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN}) {
            assertTrue(press(activity, KeyEvent.ACTION_DOWN, key));
            assertEquals(View.VISIBLE, vol.getVisibility());
            // The volume label reads "Vol: " followed by a whole number.
            assertTrue(vol.getText().toString().matches("Vol: \\d+"));
            // 3100 ms of looper time is enough for the label to be hidden again.
            idle(3100);
            assertEquals(View.INVISIBLE, vol.getVisibility());
        }
        // The drawer starts open, and the right key closes it.
        assertTrue(press(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        settle(drawer, false);
        // A left-key release must not open the drawer, even a second later.
        assertTrue(press(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        idle(1000);
        settle(drawer, false);
        assertTrue(press(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        settle(drawer, true);

        // Closing the drawer without animation and hiding the controller lets the play key's
        // effect on both be seen.
        drawer.closeDrawer(Gravity.LEFT, false);
        view.hideController();
        assertTrue(press(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        assertTrue(view.isControllerVisible());
        settle(drawer, true);

        // Back both finishes the activity and kills the process.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    private static void touch(View view, long downTime, int action) {
        // The down and up events share the same downTime at point (100, 100), so together they
        // form one touch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 100, 100, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void singleTapShowsTheControllerForThreeSecondsAndDoubleTapOpensTheDrawer() throws Exception {
        MainActivity3 activity = open("9").get();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        PlayerView view = activity.findViewById(R.id.player_view);
        drawer.closeDrawer(Gravity.LEFT, false);
        view.hideController();

        long down = SystemClock.uptimeMillis();
        // A 50 ms press counts as a single tap, which shows the controller.
        touch(view, down, MotionEvent.ACTION_DOWN);
        idle(50);
        touch(view, down, MotionEvent.ACTION_UP);
        assertTrue(view.isControllerVisible());
        assertEquals(3000, view.getControllerShowTimeoutMs());
        idle(1000);
        // A second of looper time after one tap, the drawer is still hidden, so a single tap never
        // opens it.
        assertFalse(drawer.isDrawerVisible(Gravity.LEFT));

        // Two taps 50 ms apart make a double tap.
        for (int tap = 0; tap < 2; tap++) {
            down = SystemClock.uptimeMillis();
            touch(view, down, MotionEvent.ACTION_DOWN);
            idle(50);
            touch(view, down, MotionEvent.ACTION_UP);
            idle(50);
        }
        settle(drawer, true);
    }

    @Test
    public void playerIsReleasedOnStopAndKeepsTheScreenOnOnlyWhilePlaying() throws Exception {
        served.bodies.put("/tone.wav", wav());
        // As a live path, the stream's connection stays open after the body, so playback does not
        // end before the checks.
        served.live.add("/tone.wav");
        ActivityController<MainActivity3> controller = open("9", served.url("/tone.wav") + "<=>1<=>UA");
        MainActivity3 activity = controller.get();
        PlayerView view = activity.findViewById(R.id.player_view);
        tap(activity, 0, true);
        // The view keeps the screen on while it is playing.
        waitFor(view::getKeepScreenOn);
        view.findViewById(com.google.android.exoplayer2.ui.R.id.exo_pause).performClick();
        waitFor(() -> !view.getKeepScreenOn());

        Object player = field(activity, "player");
        assertNotNull(player);
        // Stopping the activity releases the player and sets the field to null.
        controller.pause().stop();
        assertNull(field(activity, "player"));
        // Restarting builds a new player object instead of reusing the released one.
        controller.restart().resume();
        assertNotNull(field(activity, "player"));
        assertNotSame(player, field(activity, "player"));

        // Once the activity is destroyed, a channel broadcast must not create a player again.
        controller.pause().stop().destroy();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("message_subject_intent3").putExtra("vidurl", served.url("/tone.wav") + "<=>1<=>UA"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(field(activity, "player"));
    }
}
