/*
 * Helpers shared by the Mine tests. openMineTab starts home for a user, taps the footer's Mine
 * icon and follows to the Mine screen, and openSettings continues from there through the settings
 * row. The text, row and read helpers pull what a screen, a list row or a database path holds.
 */
package com.calledex.toto.mine;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.AppTestBase;
import com.calledex.toto.R;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;
import com.calledex.toto.view.user_mine.Settings.Mine_Settings_Activity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/** Ways into the Mine screens as the app goes: home, the footer's Mine tab, its rows. */
abstract class MineTestBase extends AppTestBase {

    Mine_Details_Activity openMineTab(String userId) {
        MainActivity home = startHome(userId);
        home.findViewById(R.id.mine_icon_image).performClick();
        return follow(home, Mine_Details_Activity.class);
    }

    Mine_Settings_Activity openSettings(String userId) {
        Mine_Details_Activity mine = openMineTab(userId);
        mine.findViewById(R.id.mine_settings_layout).performClick();
        return follow(mine, Mine_Settings_Activity.class);
    }

    /**
     * The view is cast to TextView: a missing id gives a NullPointerException and a view of
     * another type a ClassCastException, never an empty string.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row a list shows at a position, laid out as on a phone screen. */
    static View row(RecyclerView list, int position) {
        // Measures at an exact 1080x1920 and lays out at the same size so the RecyclerView binds
        // view holders; a position outside that area has no holder, and the call then fails with a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The database's value at a path, read once. */
    DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand the snapshot back to this method.
        DataSnapshot[] got = new DataSnapshot[1];
        database().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            // Nothing is stored on cancel, so the wait condition below stays false for a cancelled
            // read.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Firebase delivers the value later on the main thread; waiting until got[0] is set makes
        // the read blocking for the test.
        idleUntil(() -> got[0] != null);
        return got[0];
    }
}
