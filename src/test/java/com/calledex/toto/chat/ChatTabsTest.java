/*
 * Exercises the three-tab Chat screen under Robolectric: the chat list from chatList/<me>, the
 * call history from callList/<me>, and the near-by map filled from hosts that the home screen
 * cached in preferences. Tests seed the realtime database and the local block table, then open the
 * screen with a position extra of chat, call or near_by. They switch tabs, change database values
 * and check which rows, badges, dialogs and receivers follow. A recurring check is that a row
 * bound before its list was rebuilt, or before its tab was left, keeps its old text, while current
 * rows track users/<id> and connections/<id>.
 */
package com.calledex.toto.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.AppTestBase;
import com.calledex.toto.R;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.BlockUser;
import com.calledex.toto.RoomDatabase.Entity.CallList;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.chat_nearby_call.Calls_Fragment;
import com.calledex.toto.view.chat_nearby_call.Chat_Fragment;
import com.calledex.toto.view.chat_nearby_call.Chat_NearBy_Chat_Activity;
import com.calledex.toto.view.chat_nearby_call.NearBy_Fragment;
import com.calledex.toto.view.chat_nearby_call.OutgoingVideoActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Executors;

/** The Chat screen's three tabs: chats, call history and the near-by map. */
public class ChatTabsTest extends AppTestBase {

    private Chat_NearBy_Chat_Activity openTab(String position) {
        // position chooses the first tab shown; setup runs create through resume.
        Intent intent = new Intent(context, Chat_NearBy_Chat_Activity.class).putExtra("position", position);
        return Robolectric.buildActivity(Chat_NearBy_Chat_Activity.class, intent).setup().get();
    }

    private static ChatList chat(String hostId, String name, String unread, String timeStamp) {
        ChatList c = new ChatList();
        c.setTarget_id(hostId);
        c.setTarget_name(name);
        c.setTarget_image("");
        c.setMessage_type("text");
        c.setLast_msg("Hello");
        // The display time is today's in the list's format, while timeStamp comes from the caller
        // and is what the tests vary.
        c.setTime(new SimpleDateFormat("dd MMMM HH.mm ").format(new Date()));
        c.setTimeStamp(timeStamp);
        c.setUnread_messages_counter(unread);
        return c;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Throws if the row is not bound, so callers wait for the view holder first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void chatTab_fromFooter_listsChatsWithoutBlockedOnesAndKeepsTheBadge() throws Exception {
        String me = signIn("Asha", "India");
        // Three chats with unread counts 2, 0 and 1, each with a different time stamp.
        database().getReference("chatList").child(me).child(me + "40001").setValue(chat("40001", "Ananya", "2", "01-03-2024 10.00.00"));
        database().getReference("chatList").child(me).child(me + "40003").setValue(chat("40003", "Meera", "0", "02-03-2024 10.00.00"));
        database().getReference("chatList").child(me).child(me + "40002").setValue(chat("40002", "Kavya", "1", "03-03-2024 10.00.00"));
        BlockUser blocked = new BlockUser();
        blocked.setProfile_id("40002");
        blocked.setBlock_by_id(me);
        // Room refuses queries on the main thread by default, so the block is inserted on a worker
        // thread. get() waits until it is stored before the screen opens.
        Executors.newSingleThreadExecutor().submit(() -> DatabaseClient.getInstance(context).getAppDatabase().blockUserDAO().insert(blocked)).get();

        MainActivity home = startHome(me);
        // Reaches the screen through the home footer's chat icon and starts the intent it
        // launched.
        home.findViewById(R.id.chat_icon_image).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        Chat_NearBy_Chat_Activity screen = Robolectric.buildActivity(Chat_NearBy_Chat_Activity.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.user_chat_list);
        idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);

        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.chat_nearby_container) instanceof Chat_Fragment);
        // The blocked host is left out, so two rows remain, and the later time stamp comes first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Meera", rowText(list, 0, R.id.user_chat_name_id));
        assertEquals("Ananya", rowText(list, 1, R.id.user_chat_name_id));
        assertEquals("2", rowText(list, 1, R.id.user_chat_msg_counter));
        TextView badge = Chat_NearBy_Chat_Activity.chat_base_unread_messages;
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows 3 = 2 + 1, which includes the blocked chat's unread message; it is a
        // static field of the activity.
        assertEquals("3", badge.getText().toString());

        // Zeroing both non-zero counters hides the badge; a count of 4 on the remaining chat shows
        // it again with 4.
        database().getReference("chatList").child(me).child(me + "40001").child("unread_messages_counter").setValue("0");
        database().getReference("chatList").child(me).child(me + "40002").child("unread_messages_counter").setValue("0");
        idleUntil(() -> badge.getVisibility() == View.GONE);
        database().getReference("chatList").child(me).child(me + "40003").child("unread_messages_counter").setValue("4");
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("4", badge.getText().toString());

        // Leaving and re-entering the chat tab inflates a new list; only that list receives the
        // fourth chat.
        screen.findViewById(R.id.calls_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.chat_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shown = screen.findViewById(R.id.user_chat_list);
        database().getReference("chatList").child(me).child(me + "40004").setValue(chat("40004", "Riya", "0", "04-03-2024 10.00.00"));
        idleUntil(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 3);
        assertNull(list.getAdapter()); // the left tab's list no longer follows the chats

        database().getReference("chatList").child(me).removeValue(); // no chats left
        View placeholder = screen.findViewById(R.id.chat_history_textview);
        // With no chats, the placeholder is shown and the list hidden.
        idleUntil(() -> placeholder.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shown.getVisibility());
    }

    @Test
    public void chatTab_aRowFollowsTheHostsProfileAndPresence_untilTheListIsShownAnew() {
        String me = signIn("Asha", "India");
        // The entry's own name is a placeholder; the row shows users/1002/profile_name, and its
        // online dot follows connections/1002.
        database().getReference("users/1002/profile_name").setValue("Priya");
        database().getReference("connections/1002").setValue(true);
        database().getReference("chatList").child(me).child(me + "1002").setValue(chat("1002", "P", "0", "01-03-2024 10.00.00"));
        Chat_NearBy_Chat_Activity screen = openTab("chat");
        RecyclerView list = screen.findViewById(R.id.user_chat_list);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null && rowText(list, 0, R.id.user_chat_name_id).equals("Priya"));
        View old = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, old.findViewById(R.id.chat_list_online).getVisibility());

        // Changing the entry rebuilds the list, and the row gets a new item view.
        database().getReference("chatList").child(me).child(me + "1002").child("unread_messages_counter").setValue("1");
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null && list.findViewHolderForAdapterPosition(0).itemView != old);
        database().getReference("connections/1002").setValue(false);
        database().getReference("users/1002/profile_name").setValue("Priya R");
        // Later presence and name changes reach only the new view; the old view keeps its earlier
        // name and visible dot.
        idleUntil(() -> rowText(list, 0, R.id.user_chat_name_id).equals("Priya R"));
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_list_online).getVisibility());
        assertEquals("Priya", ((TextView) old.findViewById(R.id.user_chat_name_id)).getText().toString());
        assertEquals(View.VISIBLE, old.findViewById(R.id.chat_list_online).getVisibility());

        // the tab left with its rows in it: they no longer follow the host
        View last = list.findViewHolderForAdapterPosition(0).itemView;
        screen.findViewById(R.id.calls_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        database().getReference("users/1002/profile_name").setValue("Priya S");
        shadowOf(Looper.getMainLooper()).idle();
        // After the tab is left, a new profile name leaves the last shown row unchanged.
        assertEquals("Priya R", ((TextView) last.findViewById(R.id.user_chat_name_id)).getText().toString());
    }

    private static CallList call(String hostId, String name, String type, String time, String seconds) {
        CallList c = new CallList();
        c.setHost_id(hostId);
        c.setHostName(name);
        c.setHostImage("");
        c.setType(type);
        c.setTime(time);
        // timeStamp adds seconds to the display time; for example, 11.40 with 30 ends in 11.40.30.
        c.setTimeStamp(time + "." + seconds);
        return c;
    }

    @Test
    public void callsTab_listsTheCallHistoryNewestFirst() {
        String me = signIn("Asha", "India");
        Chat_NearBy_Chat_Activity screen = openTab("call");
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.chat_nearby_container) instanceof Calls_Fragment);
        View placeholder = screen.findViewById(R.id.calls_history_textview);
        RecyclerView list = screen.findViewById(R.id.user_call_list);
        // An empty history shows the placeholder first.
        idleUntil(() -> placeholder.getVisibility() == View.VISIBLE);

        String day = new SimpleDateFormat("dd MMMM ").format(new Date());
        // Calls are pushed out of time order, one at a time. Before each next push, the test waits
        // for that call to be listed and its last row bound.
        for (CallList c : Arrays.asList(call("40001", "Ananya", "out", day + "09.15", "00"),
                call("40002", "Kavya", "in", day + "11.40", "30"), call("40003", "Meera", "missed", day + "10.05", "10"))) {
            database().getReference("callList").child(me).push().setValue(c);
            // count is fixed before the wait: 1 when no adapter exists yet, otherwise one more
            // than is listed.
            int count = list.getAdapter() == null ? 1 : list.getAdapter().getItemCount() + 1;
            idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                    && list.findViewHolderForAdapterPosition(count - 1) != null);
        }

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, placeholder.getVisibility());
        // Newest first by time: 11.40, then 10.05, then 09.15; the first row's time field shows
        // only 11.40.
        assertEquals(Arrays.asList("40002", "40003", "40001"), Arrays.asList(rowText(list, 0, R.id.user_call_profile_id),
                rowText(list, 1, R.id.user_call_profile_id), rowText(list, 2, R.id.user_call_profile_id)));
        assertEquals("11.40", rowText(list, 0, R.id.user_call_date_and_time));

        screen.findViewById(R.id.chat_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.calls_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching away and back must leave exactly one connectivity receiver.
        assertEquals(1, connectionReceivers());
        RecyclerView shown = screen.findViewById(R.id.user_call_list);
        database().getReference("callList").child(me).push().setValue(call("40004", "Riya", "in", day + "12.00", "00"));
        database().getReference("callList").child(me).push().setValue(call("40005", "Diya", "in", day + "12.05", "00"));
        // Both pushes land before any idling; the rebuilt list must show 3 + 2 = 5 rows, not a
        // duplicate per change.
        idleUntil(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 5); // two changes at once: each row once
        assertNull(list.getAdapter()); // the left tab's list no longer follows the calls
    }

    @Test
    public void tabs_recreatedAndResumed_keepOneReceiver_andShowTheOfflineDialogOnTheirOwnScreen() {
        String me = signIn("Asha", "India");
        // A granted and fixed location lets the home screen cache hosts, which the near_by tab
        // needs.
        grantLocation();
        locatedAt(12.9716, 77.5946);
        startHome(me);
        idleUntil(() -> !prefs().getString("local_host_list_data", "").isEmpty());
        // Receivers already registered by the home screen form the baseline.
        long others = connectionReceivers();
        ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        for (String tab : Arrays.asList("chat", "call", "near_by")) {
            ActivityController<Chat_NearBy_Chat_Activity> screen = Robolectric.buildActivity(Chat_NearBy_Chat_Activity.class,
                    new Intent(context, Chat_NearBy_Chat_Activity.class).putExtra("position", tab)).setup();
            // Each tab is recreated and cycled three times and must still add exactly one
            // receiver.
            screen.recreate(); // as on turning the device
            for (int i = 0; i < 3; i++) screen.pause().resume();
            assertEquals(tab, others + 1, connectionReceivers());

            shadowOf(network).setActiveNetworkInfo(null);
            reportNetwork();
            // Going offline must show a dialog whose base context is this screen, not another live
            // one; coming back online dismisses it.
            Dialog offline = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                    && ((ContextWrapper) d.getContext()).getBaseContext() == screen.get()).findFirst().orElse(null);
            assertNotNull(tab, offline);
            shadowOf(network).setActiveNetworkInfo(online);
            reportNetwork();
            assertFalse(tab, offline.isShowing());
            // Destroyed, so the next tab starts from the same baseline.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void callsTab_aRowFollowsTheHostsProfile_andItsCallReadsTheHostsTokenOnce() {
        String me = signIn("Asha", "India");
        // VIP with diamonds, so the call button goes on to a call.
        server.setVipDays(me, 30);
        server.setDiamonds(me, 500);
        startHome(me);
        database().getReference("users/1002/profile_name").setValue("Priya");
        database().getReference("users/1002/firebase_token").setValue("fcm-1002");
        String day = new SimpleDateFormat("dd MMMM ").format(new Date());
        // The entry's name is a placeholder; the row shows users/1002/profile_name.
        database().getReference("callList").child(me).push().setValue(call("1002", "P", "out", day + "09.15", "00"));
        Chat_NearBy_Chat_Activity screen = openTab("call");
        reportNetwork();
        RecyclerView list = screen.findViewById(R.id.user_call_list);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null && rowText(list, 0, R.id.user_calls_name_id).equals("Priya"));

        // a new call shows the list anew: the new rows follow the host's profile, the old row no longer
        View old = list.findViewHolderForAdapterPosition(0).itemView;
        // A second call rebuilds the list; the new rows follow the profile, and the old view keeps
        // the earlier name.
        database().getReference("callList").child(me).push().setValue(call("1002", "P", "in", day + "10.20", "00"));
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        database().getReference("users/1002/profile_name").setValue("Priya R");
        idleUntil(() -> rowText(list, 0, R.id.user_calls_name_id).equals("Priya R"));
        assertEquals("Priya", ((TextView) old.findViewById(R.id.user_calls_name_id)).getText().toString());

        // a call opens one call screen, which a later change of the host's token does not open again
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_call_video_image).performClick();
        // The call screen's intent carries the token read from users/1002/firebase_token.
        assertEquals("fcm-1002", started(OutgoingVideoActivity.class).getStringExtra("target_firebase_token"));
        database().getReference("users/1002/firebase_token").setValue("fcm-1002-b");
        // After the token changes, a second of real time passes with the looper run, and no second
        // call screen may start.
        long until = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > until);
        assertNull(nextStarted(screen));

        // the server failing the call's token: a message, no call screen
        server.failPath("/auth/agoraToken");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_call_video_image).performClick();
        idleUntil(() -> context.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(screen));

        // the tab left with its rows in it: they no longer follow the host
        View last = list.findViewHolderForAdapterPosition(0).itemView;
        screen.findViewById(R.id.chat_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        database().getReference("users/1002/profile_name").setValue("Priya S");
        shadowOf(Looper.getMainLooper()).idle();
        // After the tab is left, the last shown row keeps its name when the profile changes.
        assertEquals("Priya R", ((TextView) last.findViewById(R.id.user_calls_name_id)).getText().toString());
    }

    @Test
    public void nearByTab_placesNineCachedHostsOnTheMapAndAMarkerOpensTheProfile() {
        String me = signIn("Asha", "India");
        grantLocation();
        locatedAt(12.9716, 77.5946);
        startHome(me);
        // Waits for the home screen to cache hosts in preferences, where this tab reads them.
        idleUntil(() -> !prefs().getString("local_host_list_data", "").isEmpty());

        Chat_NearBy_Chat_Activity screen = openTab("near_by");
        NearBy_Fragment tab = (NearBy_Fragment) screen.getSupportFragmentManager().findFragmentById(R.id.chat_nearby_container);
        ViewGroup map = (ViewGroup) tab.getChildFragmentManager().findFragmentById(R.id.fragment_view_map).getView();
        // Nine markers appear as children of the map fragment's view.
        idleUntil(() -> map.getChildCount() == 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        LatLng here = new LatLng(12.9716, 77.5946);
        float[] metres = new float[1];
        for (int i = 0; i < 100; i++) { // hosts are placed within 10 km around the user
            LatLng host = tab.getRandomLocation(here, 10000);
            Location.distanceBetween(here.latitude, here.longitude, host.latitude, host.longitude, metres);
            // The 10100 m bound allows 100 m over the 10000 m radius passed to getRandomLocation,
            // across 100 draws.
            assertTrue(metres[0] < 10100);
        }

        assertTrue(map.getChildAt(0) instanceof ImageView);
        // Each marker is an ImageView; tapping the first one opens that host's profile with
        // from=near_by.
        map.getChildAt(0).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserProfileView.class.getName(), profile.getComponent().getClassName());
        assertEquals("near_by", profile.getStringExtra("from"));
        int host = Integer.parseInt(profile.getStringExtra("data"));
        // The id lies in the range 40001 to 40009, one of the nine cached hosts.
        assertTrue(host >= 40001 && host <= 40009);
        UserProfileView view = Robolectric.buildActivity(UserProfileView.class, profile).setup().get();
        // Going back from that profile reopens the Chat screen on the near_by tab.
        view.onBackPressed();
        assertEquals("near_by", shadowOf(view).getNextStartedActivity().getStringExtra("position"));
    }
}
