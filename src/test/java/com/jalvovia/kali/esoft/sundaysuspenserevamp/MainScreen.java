/*
 * Launches MainActivity through setup() with AsyncTask work held in a paused executor, so a
 * download runs only when download() is called, and reads the list's rows after settling the main
 * looper.
 */
package com.jalvovia.kali.esoft.sundaysuspenserevamp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URL;

/** Starts MainActivity as the app does and reads its list; downloads wait for {@link #download}. */
class MainScreen {
    final PausedExecutorService background = new PausedExecutorService();
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    MainScreen() {
        // Must come before setup(), so any task the activity starts while being created waits in
        // background.
        ShadowPausedAsyncTask.overrideExecutor(background);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    static int sheetPort() throws Exception {
        return new URL(MainActivity.data_list).getPort();
    }

    void download() {
        // Runs the queued background work, then idles so the results it posted to the main thread
        // are applied.
        background.runAll();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    int count() {
        return list().getAdapter().getItemCount();
    }

    RecyclerView.ViewHolder row(int position) {
        // Idling first lets pending layout run; a row that is not laid out gives null here.
        idle();
        return list().findViewHolderForAdapterPosition(position);
    }

    String title(int position) {
        return ((TextView) row(position).itemView.findViewById(R.id.txtItemTitle)).getText().toString();
    }
}
