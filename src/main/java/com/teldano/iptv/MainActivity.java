/*
 * Fetches the channel lists from the lists_url setting with Volley and shows them in a
 * RecyclerView, then listens for a local broadcast that names a list URL and opens MainActivity3
 * on it. onCreate builds the list view, sends the request and registers the receiver. The response
 * listener appends one ExampleItem3 per "hits" entry to arrayList2 and then notifies the adapter.
 * onDestroy unregisters the receiver that onCreate registered.
 */
package com.teldano.iptv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.teldano.iptv.utils.ExampleItem3;
import com.teldano.iptv.utils.MainActivity3;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen: lists the channel lists fetched as JSON from the lists_url setting, and opens
 * the player screen on the list that a row's broadcast names.
 */
public class MainActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerAdapter recyclerAdapter;
    /**
     * The list given to the adapter's constructor; parseJSON appends to this same object and then
     * notifies the adapter.
     */
    ArrayList<ExampleItem3> arrayList2 = new ArrayList<>();
    private RequestQueue mRequestQueue;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mRequestQueue = Volley.newRequestQueue(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts over the still-empty list, so the screen shows no rows until the
        // response arrives.
        recyclerAdapter = new RecyclerAdapter(arrayList2);
        recyclerView.setAdapter(recyclerAdapter);

        // Volley sends the request on its own threads and calls the listeners back on the main
        // thread, so onCreate goes on without waiting for the lists.
        parseJSON();

        // RecyclerAdapter sends "message_subject_intent" with the chosen row's list URL.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The chosen list URL is passed on under "ch2"; if the broadcast has no "listurl"
                // extra, getStringExtra gives null and that null is what is passed on.
                Intent intent3 = new Intent(MainActivity.this, MainActivity3.class);
                intent3.putExtra("ch2", intent.getStringExtra("listurl"));
                startActivity(intent3);
            }
        };
        // The receiver is held by the process-wide LocalBroadcastManager, so it must be removed in
        // onDestroy; otherwise a later broadcast would start the player from a destroyed activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("message_subject_intent"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    private void parseJSON() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getString(R.string.lists_url), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Each hit must carry the string keys pageURL, previewURL, user and
                            // group, taken in the ExampleItem3 constructor's order: for example
                            // {"pageURL":"u","previewURL":"p","user":"Sports","group":"1"} becomes
                            // an item with URL u, image p, name Sports and group "1".
                            JSONArray jsonArray = response.getJSONArray("hits");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject result = jsonArray.getJSONObject(i);
                                arrayList2.add(new ExampleItem3(result.getString("pageURL"), result.getString("previewURL"),
                                        result.getString("user"), result.getString("group")));
                            }
                            // A single notify after the whole loop redraws every new row at once.
                            recyclerAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure ends here, and the list stays empty.
                Toast.makeText(MainActivity.this, "No lists", Toast.LENGTH_LONG).show();
            }
        });

        // With caching off, each launch fetches the lists afresh and never reuses an earlier
        // response.
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }
}
