/*
 * Runs a full-screen landscape player screen that fetches a channel list as JSON, shows it in a
 * side drawer and plays the stream chosen through a local broadcast. parseJSON2 loads the list
 * from the address in the "ch2" extra, retries after network errors and reads the interstitial
 * limit from the first entry. A receiver for "message_subject_intent3" copies the "vidurl"
 * descriptor into txparse, which is the shared state initializePlayer reads to build an ExoPlayer
 * with HTTP headers and one of five stream types, or to hand off to an external app. The player is
 * built and released in lifecycle callbacks that differ by API level, and adscounter is shared by
 * ad display and player error handling. Key and gesture handlers drive volume, the drawer and the
 * player controls.
 */
package com.teldano.iptv.utils;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.teldano.iptv.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity3 extends AppCompatActivity {

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    ImageButton imageButton;

    private InterstitialAd mInterstitialAd;
    private GestureDetectorCompat mGestureDetectorCompat;


    RecyclerView recyclerView;
    public RecyclerView.Adapter adapter2;
    RecyclerView.LayoutManager layoutManager2;
    public RecyclerAdapter3 recyclerAdapter3;

    TextView txurl;
    /**
     * Filled by parseJSON2; each successful response appends to it, and nothing here clears it.
     */
    ArrayList<ExampleItem3> arrayList3 = new ArrayList<>();
    /**
     * Holds the current channel descriptor as text; the broadcast receiver writes it and
     * initializePlayer reads it back.
     */
    TextView txparse;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    AudioManager audioManager;
    /**
     * Starts at 1 and goes up once for each channel received while an interstitial is loaded, and
     * once for each player error.
     */
    private int adscounter=1;
/**
 * Holds the list address taken from the "ch2" extra once parseJSON2 runs.
 */
String url2="";
    /**
     * These three are written by releasePlayer from the outgoing player.
     */
    private boolean playWhenReady = true;
    private int currentWindow = 0;
    private long playbackPosition = 0;
    LinearLayout linearLayout;
    TextView vol_text;

    private RequestQueue mRequestQueue;
    private ProgressDialog progressDialog;
    private AdView mAdView;
    /**
     * Text of the first entry's "adcount" field; stays null until a parse gets that far.
     */
    private String Adcount;
    private BroadcastReceiver broadcastReceiver;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        // The queue has to exist before parseJSON2 adds its request further down.
        mRequestQueue= Volley.newRequestQueue(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Change rotation to landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        vol_text=findViewById(R.id.vol_text);
        toolbar = findViewById(R.id.toolbar);
        playerView = findViewById(R.id.player_view);
        txparse = findViewById(R.id.parse_tx);
        mAdView = findViewById(R.id.adView);
        linearLayout=findViewById(R.id.liner);
        drawerLayout = findViewById(R.id.drawerLayout);
        txurl = findViewById(R.id.tx_url3);

        setSupportActionBar(toolbar);



        layoutManager2 = new LinearLayoutManager(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerAdapter3 =new RecyclerAdapter3(arrayList3);

        recyclerView.setAdapter(adapter2);
        recyclerView.setLayoutManager(layoutManager2);
        recyclerView.setHasFixedSize(true);


        // A transparent scrim and zero elevation keep the player behind the drawer undimmed and
        // free of a shadow.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerElevation(0f);
        drawerLayout.requestFocus();
        // The drawer starts open, so the channel list is the first thing shown.
        drawerLayout.openDrawer(Gravity.LEFT);
        playerView.setFocusable(false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        // Not cancelable, and dismissed once the JSON response is parsed.
        progressDialog.show();

        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });



        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Loaded once here; the receiver loads it again after each show, or whenever a channel
        // arrives while none is loaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());



        // The request is asynchronous, so this returns at once and the list fills in later, when
        // Volley delivers the response on the main thread.
        try {
            parseJSON2();
        }catch (Error e){}


        // Expects "vidurl" to hold the descriptor format parsed by initializePlayer. Any existing
        // player is stopped and released before a new one is built.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String message=intent.getStringExtra("vidurl");
                // The banner ad is hidden as soon as a channel is chosen.
                mAdView.setVisibility(View.INVISIBLE);
                txparse.setText(message);
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                    initializePlayer();
                } else {
                    initializePlayer();
                }
                // With Adcount "3", an ad is shown while adscounter is 1 and 2 but not from 3 on;
                // player errors also raise the counter, so they use up this allowance too.
                if(mInterstitialAd.isLoaded()) {

                    // Adcount is set only after a successful parse; until then no interstitial is
                    // shown. A non-numeric value makes parseInt throw here.
                    if (Adcount != null && adscounter<Integer.parseInt(Adcount)) {
                        mInterstitialAd.show();
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                    adscounter++;

                }else {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                }

            }
        };
        // Registered while onCreate is still running, so it is in place before any list response
        // can be delivered on the main thread.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("message_subject_intent3"));

        // A double tap opens the drawer, and a single tap shows the player controls for 3 seconds.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                    drawerLayout.openDrawer(Gravity.LEFT);


                return true;
            }
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);


            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                playerView.showController();
                playerView.setControllerShowTimeoutMs(3000);

                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            // Returning true here makes the touch listener consume the down event, so the rest of
            // the gesture reaches this detector.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });

        // The listener returns the detector's result, so touches the detector handles are not
        // passed on to the player view's own touch handling.
        playerView.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        drawerToggle.syncState();
    }

    private void parseJSON2() {

         url2 = getIntent().getStringExtra("ch2");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url2, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Each hit needs the fields previewURL, user, pageURL and group; hits
                            // read before one that lacks a field stay in the list and on screen.
                            JSONArray jsonArray = response.getJSONArray("hits");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject result = jsonArray.getJSONObject(i);

                                String imageUrl = result.getString("previewURL");
                                String creator = result.getString("user");
                                String videoUrl = result.getString("pageURL");
                                String likeCount = result.getString("group");

                                arrayList3.add(new ExampleItem3(videoUrl, imageUrl, creator, likeCount));
                                // A new adapter over the same list is set after every entry, and
                                // the dialog is dismissed as soon as the first entry has been
                                // added.
                                adapter2 = new RecyclerAdapter3(arrayList3);
                                recyclerView.setAdapter(adapter2);
                                layoutManager2 = new LinearLayoutManager(MainActivity3.this);
                                progressDialog.dismiss();

                            }

                            // Read from the first entry only, after the loop; the receiver
                            // compares adscounter against it.
                            Adcount=jsonArray.getJSONObject(0).getString("adcount");

                        } catch (JSONException e) {
                            // An empty list, or an entry that misses a field, ends the parse here.
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Asks again after five seconds, so an endpoint that stays down is asked, with a
                // toast, every five seconds until it answers.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parseJSON2();
                    }
                }, 5000);
                Toast.makeText(MainActivity3.this, "No channels", Toast.LENGTH_LONG).show();

            }
        });

        // Caching is off, so each retry goes to the network rather than to Volley's cache.
        request.setShouldCache(false);
        mRequestQueue.add(request);

    }


    // Creates the ExoPlayer and prepares the media source described by txparse.
    // Text format: url<=>type<=>userAgent<=>header<=>value<=>header<=>value<=>header<=>value
    public void initializePlayer() {
        // Example: "u<=>1<=>ag<=>H<=>v" gives address u, type 1 (progressive), user agent ag and
        // one header H with value v.
        String  descriptor = txparse.getText().toString();
        String[] fields =descriptor.split("<=>");
        vol_text.setVisibility(View.INVISIBLE);

        // The player is built before the descriptor is parsed, so if the try below fails, it stays
        // attached but never prepared, and onResume's null check will not rebuild it. Until a
        // broadcast has set txparse, a descriptor with fewer than three fields stops the setup in
        // the catch this way.
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        try {
            String userAgent = fields[2];
            // Cross-protocol redirects are allowed, so an http address may redirect to https and
            // the other way round.
            DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory( userAgent,null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                    DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                    true);
            // Header pairs sit at indexes 3-4, 5-6 and 7-8, and later fields are ignored. A header
            // name with no value after it throws an index error, which ends the setup before any
            // source is prepared.
            for (int i=0; i < fields.length ; i++) {
                if (i==3) {
                    httpDataSourceFactory.getDefaultRequestProperties().set(fields[i], fields[i + 1]);
                }
                if (i==5) {
                    httpDataSourceFactory.getDefaultRequestProperties().set(fields[i], fields[i + 1]);
                }
                if (i==7) {
                    httpDataSourceFactory.getDefaultRequestProperties().set(fields[i], fields[i + 1]);
                }
            }

            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);


            // All four source kinds are built for the same address, but only the one picked by
            // type is prepared.
            ProgressiveMediaSource progressiveMediaSource = new ProgressiveMediaSource
                    .Factory(httpDataSourceFactory)
                    .createMediaSource(Uri.parse(fields[0]));

            DashMediaSource dashMediaSource = new DashMediaSource
                    .Factory(httpDataSourceFactory)
                    .createMediaSource(Uri.parse(fields[0]));

            HlsMediaSource hlsMediaSource = new HlsMediaSource
                    .Factory(httpDataSourceFactory)
                    .createMediaSource(Uri.parse(fields[0]));


            SsMediaSource smoothStreamingSource = new SsMediaSource.Factory(httpDataSourceFactory)
                    .createMediaSource(Uri.parse(fields[0]));

            // 0: HLS, 1: progressive, 2: DASH, 3: RTMP, 4: SmoothStreaming, 5: external player
            int type = Integer.parseInt(fields[1]);

            RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
            ProgressiveMediaSource rtmpMediaSource= new ProgressiveMediaSource
                    .Factory(rtmpDataSourceFactory)
                    .createMediaSource(Uri.parse(fields[0]));

            // HLS is matched by the type text containing a 0, not by the parsed number. It also
            // hides the controller and leaves focus off the player view.
            if (fields[1].contains("0") && player != null) {  //// hls

                player.stop();
                player.prepare(hlsMediaSource);
                player.setPlayWhenReady(true);
                playerView.setUseController(false);
                playerView.setFocusable(false);

            }

            // Only the progressive type turns on the on-screen controller and makes the player
            // view focusable.
            if (type == 1 && player != null) {  //// progressive
                player.stop();
                player.prepare(progressiveMediaSource);
                player.setPlayWhenReady(true);
                playerView.setUseController(true);
                playerView.setFocusable(true);}
            if (type==2 && player != null) {  //// DASH

                player.stop();
                player.prepare(dashMediaSource);
                player.setPlayWhenReady(true);
                playerView.setFocusable(false);

            }
            if (type==3 && player != null) {  //// RTMP

                player.stop();
                player.prepare(rtmpMediaSource);
                player.setPlayWhenReady(true);
                playerView.setFocusable(false);

            }
            if (type==4 && player != null) {  //// SMOOTH
                player.stop();
                player.prepare(smoothStreamingSource);
                player.setPlayWhenReady(true);
                playerView.setFocusable(false);
            }
            // This type does not use the built player. It opens the address as an HLS playlist in
            // an external app package and then ends this process. If that package is not
            // installed, startActivity throws, the catch swallows it and the process keeps
            // running.
            if (type==5 ) {  //// external player
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setDataAndType(Uri.parse(fields[0]), "application/x-mpegURL");
                intent2.setPackage("com.mxtech.videoplayer.ad");
                startActivity(intent2);
                android.os.Process.killProcess(android.os.Process.myPid());

            }

            // Each new player gets its own listener, which goes away with that player when it is
            // released.
            player.addListener(new Player.EventListener() {

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    MainActivity3.this.onPlayerStateChanged(playWhenReady, playbackState);
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Errors while adscounter is below 3 show the message, and from 3 on the
                    // player retries instead. Starting from 1 with no channels received, two
                    // errors show the message and the third retries.
                    if (adscounter>=3) {
                        player.retry();
                    }else {                vol_text.setVisibility(View.VISIBLE);
                        vol_text.setText("Sorry, channel will be fixed soon");}
                    adscounter++;
                }
            });

        }catch (Exception e){};
    }

    /**
     * Called by the player's listener on each state change: keeps the screen on while playing.
     */
    public void onPlayerStateChanged(
            boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
            case Player.STATE_ENDED:
                playerView.setKeepScreenOn(false);
                break;
            case Player.STATE_BUFFERING:
            case Player.STATE_READY:
            default:
                // While buffering or ready, the screen stays on only if playback is meant to run.
                if (playWhenReady) {
                    playerView.setKeepScreenOn(true);
                } else {
                    playerView.setKeepScreenOn(false);
                }
                break;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the activity finishes, back also ends the whole process, so the app does not stay
        // in memory.
        android.os.Process.killProcess(android.os.Process.myPid());
    }




    // The player is created and released in different lifecycle callbacks
    // depending on the API level.
    @Override
    //From API 24 the activity can run in multi window mode,
    //so the player is initialized in onStart()
    public void onStart() {
        super.onStart();

        //When the application runs on Android 7 or newer
        if (Util.SDK_INT >= 24)
            initializePlayer();
    }
    //Below Android 7, or when no player exists yet, initialize it in onResume()

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        if((Util.SDK_INT < 24 ||player== null)){
            initializePlayer();
        }
    }
    //Hides the status and navigation bars in immersive mode
    private void hideSystemUi() {
        playerView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
    //Below Android 7 the player is released in onPause()
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT < 24)
            releasePlayer();
    }
    //From Android 7 the player is released in onStop()
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT >= 24)
            releasePlayer();
    }
    // The receiver and the list requests end with the activity.
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        // Stopping the queue drops pending list requests, so no response arrives after the screen
        // is gone.
        mRequestQueue.stop();
    }
    //When we release the player, we save the state of the player
    private void releasePlayer() {
        // Does nothing when no player exists.
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            player.release();
            player = null;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        int mCurrentVolume = 0;
        final AudioManager audio = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        final int mMaxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mCurrentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The volume as a percentage, read again after each adjustment below. For example, 7 of a
        // maximum of 15 gives 46.
        int VolumeToTheUser = (int) (((float) mCurrentVolume / (float) mMaxVolume) * 100);

        int action = event.getAction();
        int keyCodeD = event.getKeyCode();

        // Only key-down events are handled; any other action is consumed here by returning true.
        if (action == KeyEvent.ACTION_DOWN ){
            switch (keyCodeD) {

                // Centre falls through to the default handling below, like any key not listed.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    try {
                        vol_text.setVisibility(View.VISIBLE);
                        audio.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                        VolumeToTheUser = (int) (((float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mMaxVolume) * 100);
                        vol_text.setText("Vol: "+VolumeToTheUser);
                        System.out.println(VolumeToTheUser);
                        // Each press posts its own hide, so a hide from an earlier press can clear
                        // the label less than 3 seconds after a later press.
                        vol_text.postDelayed(new Runnable() {
                            public void run() {
                                vol_text.setVisibility(View.INVISIBLE);
                            }
                        }, 3000);
                        return true;
                    }catch (Exception e){}
                    // on failure, continue with the volume down handling
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    try {
                        vol_text.setVisibility(View.VISIBLE);
                        audio.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                        VolumeToTheUser = (int) (((float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mMaxVolume) * 100);
                        vol_text.setText("Vol: "+VolumeToTheUser);
                        vol_text.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                vol_text.setVisibility(View.INVISIBLE);
                            }
                        },3000);
                        return true;
                    }catch (Exception e) {}
                    break;
                // Play turns on, shows and focuses the controls, and also opens the drawer.
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    playerView.setUseController(true);
                    playerView.showController();
                    playerView.requestFocus();
                    drawerLayout.openDrawer(Gravity.LEFT);
                    return true;
                // Left and right open and close the channel drawer.
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    drawerLayout.openDrawer(Gravity.LEFT);
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:{
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    return true;
                }
            }
            // Other keys, including back, go to the default handling, and for back that ends in
            // onBackPressed.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
