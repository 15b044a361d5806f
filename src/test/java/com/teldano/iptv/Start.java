package com.teldano.iptv;

import static com.teldano.iptv.Served.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start where Robolectric is the host (`mvn -q test -Dtest=Start`): launches the
 * launcher activity as Android does, waits for the channel lists from the lists_url setting and
 * prints each row the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The host creates the manifest's providers before any activity; Robolectric leaves that to us. */
    public static void setUpPicasso() {
        // The authority is the package name plus Picasso's suffix, as the merged manifest declares
        // it. Without this provider Picasso has no context for its singleton.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.teldano.iptv.com.squareup.picasso");
    }

    /** Starts the activity that the package manager gives for the launcher intent. */
    public static Activity launch() throws ClassNotFoundException {
        setUpPicasso();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.teldano.iptv");
        // The launcher is taken from the manifest, so this follows any change to which activity is
        // declared there.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** What row i shows: its number, name and list URL. */
    public static String row(RecyclerView rows, int i) {
        // This is null for a row not yet laid out, so callers wait for the rows first.
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
        return ((TextView) row.itemView.findViewById(R.id.pos2)).getText() + " "
                + ((TextView) row.itemView.findViewById(R.id.blist2)).getText() + " "
                + ((TextView) row.itemView.findViewById(R.id.tx_url2)).getText();
    }

    @Test
    public void start() throws Exception {
        RecyclerView rows = launch().findViewById(R.id.recyclerView);
        // This ends on either outcome: rows from a good fetch, or the "No lists" toast from a
        // failed one.
        waitFor(() -> rows.getChildCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        if (rows.getChildCount() == 0) {
            // The message names the URL, so a wrong lists_url setting shows at once.
            throw new AssertionError(ShadowToast.getTextOfLatestToast() + " from "
                    + RuntimeEnvironment.getApplication().getString(R.string.lists_url));
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println(row(rows, i));
        }
    }
}
