/*
 * Robolectric tests drive MainActivity against a fake server, a local Room database, a realtime
 * database holding presence flags and chat lists, and shared preferences, then check the saved
 * pref lists, views, dialogs, toasts and started activities. Helpers seed state first: blocks go
 * into Room on a background thread, presence goes under "connections", and chats go under
 * "chatList". Home is then started through loadedHome or reopenedHome, and the tests wait with
 * settle or idleUntil until its asynchronous answers have landed. ids turns the saved JSON lists
 * into sorted id strings. Several tests set static fields of MainActivity and
 * AGApplication.splash_called before starting home, because the screen reads them.
 */
package com.calledex.toto.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calledex.toto.AppTestBase;
import com.calledex.toto.R;
import com.calledex.toto.RoomDatabase.Database.AppDatabase;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.BlockUser;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.RoomDatabase.Entity.MessageCounter;
import com.calledex.toto.model.ApiResultModel.HostModel;
import com.calledex.toto.model.ApiResultModel.OfflineModeProfile;
import com.calledex.toto.rtm.AGApplication;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.chat_nearby_call.Chat_NearBy_Chat_Activity;
import com.calledex.toto.view.user_Live_Video.User_Live_Video_Activity;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Home screen: host grid and story strip, local/global switch, recommendation dialog, badge and tabs, VIP refresh. */
public class HomeJobsTest extends AppTestBase {

    /**
     * Latitude and longitude pairs passed to locatedAt; loadedHome reads index 0 as latitude and
     * index 1 as longitude.
     */
    private static final double[] MUMBAI = {19.07, 72.88}, NEW_YORK = {40.71, -74.0};

    /**
     * Submits the work to a new single-thread executor and blocks on get(), so Room is reached off
     * the main thread and the write is done before the caller goes on; a failure inside the work
     * surfaces as an ExecutionException.
     */
    private <T> T room(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private AppDatabase db() {
        return DatabaseClient.getInstance(context).getAppDatabase();
    }

    /**
     * The signed-in user is the blocker and the host is the blocked profile; home leaves such a
     * host out of both lists.
     */
    private void block(String userId, String hostId) throws Exception {
        BlockUser b = new BlockUser();
        b.setProfile_id(hostId);
        b.setBlock_by_id(userId);
        room(() -> { db().blockUserDAO().insert(b); return null; });
    }

    private void online(String hostId, boolean online) {
        // Presence lives at connections/<hostId>; tests set it before home reads presence, and
        // flip it later to watch the grid react.
        database().getReference().child("connections").child(hostId).setValue(online);
    }

    /** A returning user (location allowed) opens home; waits for the grid and the story strip. */
    private MainActivity loadedHome(String userId, double[] place) {
        // Permission and position are in place before the activity is created, so home takes its
        // located path on the first start.
        grantLocation();
        locatedAt(place[0], place[1]);
        return reopenedHome(userId);
    }

    private MainActivity reopenedHome(String userId) {
        MainActivity home = startHome(userId);
        // Returns only once both pref lists are non-empty and both adapters are attached, so
        // callers can read item counts right away.
        settle(() -> listed() && grid(home).getAdapter() != null && strip(home).getAdapter() != null);
        return home;
    }

    /** Waits for both of home's answers, hosts and stories, and their 24-hour checks, so no late one acts on the next step. */
    private void answered() {
        // Both keys are written when the answers arrive; the extra two seconds of main-looper time
        // let the posted follow-ups run before the next step.
        settle(() -> prefs().contains("online_list") && prefs().contains("local_host_story_list_data"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private boolean listed() {
        // The empty default makes a missing key count as not listed.
        return !prefs().getString("final_host_list", "").isEmpty() && !prefs().getString("final_story_list", "").isEmpty();
    }

    private static RecyclerView grid(MainActivity home) {
        return home.findViewById(R.id.recomm_profile_list_view);
    }

    private static RecyclerView strip(MainActivity home) {
        return home.findViewById(R.id.user_recycler_view);
    }

    /** Host ids of the saved grid list (final_host_list) or story list (final_story_list), sorted. */
    private String ids(String pref) {
        String json = prefs().getString(pref, "");
        // The grid list is saved as an OfflineModeProfile wrapper whose list_online holds the
        // hosts, while the story list is a bare HostModel array; a saved "[]" gives "[]".
        HostModel[] hosts = pref.equals("final_host_list")
                ? new Gson().fromJson(json, OfflineModeProfile.class).getList_online().toArray(new HostModel[0])
                : new Gson().fromJson(json, HostModel[].class);
        List<String> ids = new ArrayList<>();
        for (HostModel h : hosts) ids.add(h.getUsername());
        // Sorting makes the result independent of server order, for example "[20001, 40001]".
        Collections.sort(ids);
        return ids.toString();
    }

    /** What the pull-down gesture calls at its end: the listener the screen set on its SwipeRefreshLayout. */
    private static void refresh(MainActivity home) throws Exception {
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly,
        // with no touch gesture; this depends on that field name inside the library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipeToRefresh_mainlayout))).onRefresh();
    }

    /**
     * The expected ids in sorted order, joined as List.toString joins them, without 40002 because
     * the first-start test blocks it; the swipe test cuts off the leading "40001, " with
     * substring(7) and writes 40001 and 40002 itself.
     */
    private static final String INDIA_AI = "40001, 40003, 40004, 40005, 40006, 40007, 40008, 40009";

    @Test
    public void job7_firstStart_locationGrantLoadsOnlineAndAiHosts_andAReopenedHomeShowsTheSavedLists() throws Exception {
        String userId = signIn("Ravi", "India");
        // Blocking 40002 keeps it out of both lists, which the INDIA_AI string reflects.
        block(userId, "40002");
        online("20001", true);
        // 20002 is offline, so only 20001 of these two hosts can enter the grid.
        online("20002", false);
        locatedAt(MUMBAI[0], MUMBAI[1]);

        // Home starts before the permission is granted; the grant result is then delivered by hand
        // with request code 1, as the system would deliver it after the dialog.
        MainActivity home = startHome(userId);
        grantLocation();
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        settle(() -> listed() && grid(home).getAdapter() != null);

        // "IN" follows from the Mumbai position set by locatedAt.
        assertEquals("IN", prefs().getString("iso", ""));
        assertEquals("India", ((TextView) home.findViewById(R.id.global_user_city_text)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.local_global_flag).getVisibility());
        assertEquals("[20001, " + INDIA_AI + "]", ids("final_host_list"));
        assertEquals("[" + INDIA_AI + "]", ids("final_story_list"));
        // 9 rows are 20001 plus the eight other ids; the strip's 8 leaves out 20001.
        assertEquals(9, grid(home).getAdapter().getItemCount());
        assertEquals(8, strip(home).getAdapter().getItemCount());

        // opened again in the same run (no splash): the saved lists are shown, not a new fetch
        online("20002", true);
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(() -> grid(reopened).getAdapter() != null && strip(reopened).getAdapter() != null);
        // Extra idle time so that a late fetch, if one were started, would land before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(9, grid(reopened).getAdapter().getItemCount());
        assertEquals(8, strip(reopened).getAdapter().getItemCount());
        assertEquals("[20001, " + INDIA_AI + "]", ids("final_host_list"));
    }

    /** The texts of a view (by id) in the grid's rows laid out on the screen, in their order. */
    private static List<String> shown(MainActivity home, int id) {
        // Only rows currently attached by the layout manager are read, in layout order, so rows
        // scrolled off the screen are not included.
        RecyclerView.LayoutManager rows = grid(home).getLayoutManager();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    @Test
    public void job7_swipeToRefresh_withoutLocation_loadsTheSavedCountry_andHostsGoingOfflineLeaveTheGrid() throws Exception {
        String userId = signIn("Ravi", "India");
        online("20001", true);
        online("20002", true);
        MainActivity home = startHome(userId);

        // No location is granted in this test, so the refresh loads by the country saved at
        // sign-in.
        refresh(home);
        // 11 rows are 20001, 20002 and nine 40-prefixed ids, since nothing is blocked here.
        settle(() -> grid(home).getAdapter() != null && grid(home).getAdapter().getItemCount() == 11);
        assertEquals("[20001, 20002, 40001, 40002, " + INDIA_AI.substring(7) + "]", ids("final_host_list"));

        // the host shown first goes offline, then the other one: each takes only its own row off the grid
        String first = shown(home, R.id.recomm_profile_textview).get(0).equals("Priya") ? "20001" : "20002";
        online(first, false);
        // 11 rows go to 10 once the first host goes offline.
        settle(() -> grid(home).getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        online(first.equals("20001") ? "20002" : "20001", false);
        // Waiting for <= 9 rather than == 9 lets an extra removal end the wait and fail the exact
        // check below instead of timing out.
        settle(() -> grid(home).getAdapter().getItemCount() <= 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(9, grid(home).getAdapter().getItemCount());
        assertFalse(shown(home, R.id.recomm_profile_textview).contains("Priya"));
        assertFalse(shown(home, R.id.recomm_profile_textview).contains("Neha"));
        // the presence read for the lists was a single read: later changes add no host to them
        online(first, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two hosts stay in online_list and offline_list stays empty, although the returning flag
        // was written after the load.
        assertEquals(2, MainActivity.online_list.size());
        assertTrue(MainActivity.offline_list.isEmpty());
    }

    @Test
    public void failingServer_homeStaysUp_andEachListLoadEndsWithAMessage() throws Exception {
        String userId = signIn("Ravi", "India");
        // Each failing path answers with an error, so the VIP and diamonds loads and the host list
        // load all take their failure branch.
        server.failPath("/yofun/plan_type/fetchDiamonds");
        server.failPath("/yofun/plan_type/vipDays");
        server.failPath("/yofun/home/viewHost");
        MainActivity home = startHome(userId);
        long sent = System.currentTimeMillis();
        // Waits one second of wall time while the looper idles, long enough for both failing
        // answers to be handled.
        idleUntil(() -> System.currentTimeMillis() - sent > 1000); // the VIP days' and diamonds' answers are in
        // A failed diamonds fetch leaves "0" saved.
        assertEquals("0", prefs().getString("diamonds", ""));

        refresh(home);
        // The refresh counts as ended when the spinner stops; the toast then shows the generic
        // error text.
        idleUntil(() -> !spinner(home).isRefreshing());
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        switchTo(home, R.id.globaluser_dialo);
        // A switch to global shows two "please wait" dialogs, and both must be closed after the
        // failed load.
        idleUntil(() -> loadingsClosed(2));
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServer_switchAndRefreshEndTheirLoading() throws Exception {
        String userId = signIn("Ravi", "India");
        MainActivity home = startHome(userId);
        // The server stops after home has started, so the switch and the refresh meet connection
        // failures; the test passes only if both waits end.
        server.stop();

        switchTo(home, R.id.globaluser_dialo);
        idleUntil(() -> loadingsClosed(2));
        refresh(home);
        idleUntil(() -> !spinner(home).isRefreshing());
    }

    private static SwipeRefreshLayout spinner(MainActivity home) {
        return home.findViewById(R.id.swipeToRefresh_mainlayout);
    }

    /** The local/global pop-up, and its row tapped. */
    private void switchTo(MainActivity home, int row) {
        home.findViewById(R.id.global_user_click_image).performClick();
        // Taps the row in the latest popup the application shadow recorded; with no popup shown,
        // getContentView is called on null and throws.
        shadowOf((Application) context).getLatestPopupWindow().getContentView().findViewById(row).performClick();
    }

    /** Whether n "please wait" dialogs were shown, and all are closed. */
    private static boolean loadingsClosed(int n) {
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs holding loading_dialog_text are counted; others are skipped.
            if (d.findViewById(R.id.loading_dialog_text) == null) continue;
            if (d.isShowing()) return false;
            shown++;
        }
        // The count must equal n exactly, so a third loading dialog also fails the check.
        return shown == n;
    }

    @Test
    public void job7_aSavedHostWithoutABirthDate_isShownWithoutAnAge() {
        String userId = signIn("Ravi", "India");
        online("20001", true);
        online("20002", true);
        OfflineModeProfile saved = new OfflineModeProfile();
        saved.setError("false");
        saved.setList_online(Arrays.asList(host("20001", "Priya", ""), host("20002", "Neha", "1996-09-03")));
        // Lists are saved by hand before home starts: Priya with an empty birth date, and Neha
        // with one.
        prefs().edit().putString("final_host_list", new Gson().toJson(saved)).putString("final_story_list", "[]").commit();
        // With splash_called false, home shows the saved lists, as the reopen in the first-start
        // test shows, so the grid has exactly these two rows.
        AGApplication.splash_called = false;

        MainActivity home = loadedHome(userId, MUMBAI);
        settle(() -> grid(home).getLayoutManager().getChildCount() == 2);
        // The expected age is the number of full years from the birth date to today, so it is
        // computed here rather than fixed.
        String neha = String.valueOf(Period.between(LocalDate.parse("1996-09-03"), LocalDate.now()).getYears());
        assertEquals("[Priya, Neha]", shown(home, R.id.recomm_profile_textview).toString());
        // Priya's empty dob gives an empty age text, and Neha gets her computed age.
        assertEquals("[, " + neha + "]", shown(home, R.id.age_textview).toString());
    }

    private static HostModel host(String id, String name, String dob) {
        // A minimal host with country India and an empty image, enough for a grid row.
        HostModel h = new HostModel();
        h.setUsername(id);
        h.setName(name);
        h.setDob(dob);
        h.setCountry("India");
        h.setProfile_image("");
        return h;
    }

    @Test
    public void job8_indiaUser_switchesToGlobalAndBackToCountry() {
        String userId = signIn("Ravi", "India");
        online("20001", true);
        // 20004 is online but left out of the local list; it appears only after the switch to
        // global.
        online("20004", true);
        MainActivity home = loadedHome(userId, MUMBAI);
        assertFalse(ids("final_host_list").contains("20004"));

        // a first start: the flags show the country code just fetched
        home.findViewById(R.id.global_user_click_image).performClick();
        PopupWindow popup = shadowOf((Application) context).getLatestPopupWindow();
        // The local flag's content description carries the country code fetched on this start.
        assertEquals("IN", popup.getContentView().findViewById(R.id.popUp_menu_local_flag).getContentDescription());
        popup.getContentView().findViewById(R.id.globaluser_dialo).performClick();
        settle(() -> ids("final_host_list").contains("20004"));
        assertEquals("global", prefs().getString("profile_type", ""));
        assertEquals("Global", ((TextView) home.findViewById(R.id.global_user_city_text)).getText().toString());

        home.findViewById(R.id.global_user_click_image).performClick();
        shadowOf((Application) context).getLatestPopupWindow().getContentView().findViewById(R.id.countryuser_dialo).performClick();
        // The flag is checked before settle, so it changes as soon as the row is tapped, before
        // the new list arrives.
        assertEquals("IN", home.findViewById(R.id.local_global_flag).getContentDescription());
        settle(() -> !ids("final_host_list").contains("20004"));
        assertEquals("local", prefs().getString("profile_type", ""));
        assertTrue(ids("final_host_list").contains("20001"));
    }

    @Test
    public void formerGlobalUser_locatedInIndia_keepsGlobal_andGetsTheSwitch() {
        String userId = signIn("Mike", "United States");
        // A saved non-Asian, global profile from earlier use.
        prefs().edit().putBoolean("is_asia", false).putString("country", "global").commit();
        MainActivity home = loadedHome(userId, MUMBAI);

        // The Mumbai position turns is_asia true while the label stays Global, and the switch
        // pop-up now opens.
        assertTrue(prefs().getBoolean("is_asia", false));
        assertEquals("Global", ((TextView) home.findViewById(R.id.global_user_city_text)).getText().toString());
        home.findViewById(R.id.global_user_click_image).performClick();
        assertNotNull(shadowOf((Application) context).getLatestPopupWindow());
    }

    @Test
    public void job9_firstLoad_showsSixAiHosts_andKeepsTheTime() {
        String userId = signIn("Ravi", "India");
        // Taken before the load, so a LastConnected value at or after it must have been written
        // during this start.
        long before = System.currentTimeMillis();
        loadedHome(userId, MUMBAI);
        // Waits for a dialog that holds the recommendation list.
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recommend_dialog_profile_list_view) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(6, ((RecyclerView) dialog.findViewById(R.id.recommend_dialog_profile_list_view)).getAdapter().getItemCount());
        assertTrue(prefs().getLong("LastConnected", 0) >= before);
        dialog.findViewById(R.id.recommend_new_friend_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recommendationDialog_onlyAfter24Hours() throws Exception {
        String userId = signIn("Ravi", "India");
        // 23 hours ago is inside the 24-hour window, so no recommendation dialog opens and
        // LastConnected stays as written.
        long lastDay = System.currentTimeMillis() - 23 * 3600_000L;
        prefs().edit().putLong("LastConnected", lastDay).commit();
        loadedHome(userId, MUMBAI);
        answered();
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertNull(shown.findViewById(R.id.recommend_dialog_profile_list_view));
        assertEquals(lastDay, prefs().getLong("LastConnected", 0));

        long yesterday = System.currentTimeMillis() - 25 * 3600_000L;
        // 25 hours ago is past the window; the answer keys are removed so answered() waits for
        // fresh answers instead of returning on the old keys.
        prefs().edit().putLong("LastConnected", yesterday).remove("online_list").remove("local_host_story_list_data").commit();
        AGApplication.splash_called = true;
        reopenedHome(userId);
        answered();
        assertTrue(prefs().getLong("LastConnected", 0) > yesterday);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(6, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recommend_dialog_profile_list_view)).getAdapter().getItemCount());

        // a day later, with only three AI hosts on the server: the dialog shows those three
        Dialog sixHosts = ShadowDialog.getLatestDialog();
        // Removes 40004 to 40009 from the server, leaving three of the recommended hosts.
        for (int id = 40004; id <= 40009; id++) server.removeHost(String.valueOf(id));
        prefs().edit().putLong("LastConnected", System.currentTimeMillis() - 25 * 3600_000L).commit();
        AGApplication.splash_called = true;
        reopenedHome(userId);
        // Waits for a new dialog object, not the six-host one still recorded from before.
        settle(() -> ShadowDialog.getLatestDialog() != sixHosts);
        assertEquals(3, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recommend_dialog_profile_list_view)).getAdapter().getItemCount());
    }

    @Test
    public void job10_unreadBadgeSumsChats_andFooterOpensTheTabs() {
        String userId = signIn("Ravi", "India");
        MainActivity home = startHome(userId);
        TextView badge = home.findViewById(R.id.chat_base_unread_messages);
        chat(userId, "40001", "2");
        chat(userId, "20001", "3");
        // Unread counts are kept as strings; 2 + 3 gives a badge of 5.
        settle(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("5"));
        chat(userId, "40003", "95");
        // Adding 95 makes 100, which the badge shows as "99+".
        settle(() -> badge.getText().toString().equals("99+"));

        home.findViewById(R.id.live_icon_image).performClick();
        assertEquals(User_Live_Video_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.chat_icon_image).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(Chat_NearBy_Chat_Activity.class.getName(), chat.getComponent().getClassName());
        assertEquals("chat", chat.getStringExtra("position"));
        home.findViewById(R.id.mine_icon_image).performClick();
        assertEquals(Mine_Details_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        while (shadowOf(home).getNextStartedActivity() != null) ; // the permission requests of the start
        home.findViewById(R.id.popular_icon_image).performClick();
        // The popular tab is the current screen, so tapping it starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private void chat(String userId, String hostId, String unread) {
        ChatList c = new ChatList();
        c.setUser_id(userId);
        c.setTarget_id(hostId);
        c.setUnread_messages_counter(unread);
        // Each chat sits under chatList/<userId>, keyed by userId followed by hostId.
        database().getReference().child("chatList").child(userId).child(userId + hostId).setValue(c);
    }

    @Test
    public void networkReceiver_onlyWhileResumed_andHomeTakesTheNetworkAfterAnotherHomeClosed() {
        signIn("Ravi", "India");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Three pause/resume cycles still leave one receiver, so it is removed on pause and added
        // on resume without duplicates.
        for (int i = 0; i < 3; i++) controller.pause().resume();
        assertEquals(1, connectionReceivers());
        // Resetting the static flag first shows that the network report itself sets it back to
        // true.
        MainActivity.isConnected = false;
        reportNetwork();
        assertTrue(MainActivity.isConnected);

        // a second home opened and closed again takes the shared no-internet dialog with it
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertEquals(1, connectionReceivers());
        reportNetwork();
        // With no active network, the next report marks the app disconnected and shows the shared
        // builder dialog.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        reportNetwork();
        assertFalse(MainActivity.isConnected);
        assertTrue(MainActivity.builder.isShowing());

        controller.pause();
        // Pausing the remaining home leaves no receiver.
        assertEquals(0, connectionReceivers());
    }

    @Test
    public void job11_vipAndDiamondsRefresh_vipResetsTheFreeHiCounters() throws Exception {
        String userId = signIn("Ravi", "India");
        server.setVipDays(userId, 30);
        server.setDiamonds(userId, 450);
        // Eight free messages already used, in prefs and in a Room counter for 40001.
        prefs().edit().putInt("msg_count", 8).commit();
        MessageCounter counter = new MessageCounter();
        counter.setUser_id(userId);
        counter.setHost_id("40001");
        counter.setMsg_count(8);
        room(() -> { db().messageCounterDAO().insert(counter); return null; });

        startHome(userId);
        // Waits until the counter table is empty; the checked exception from room is rethrown
        // unchecked, as settle's condition cannot throw it.
        settle(() -> { try { return room(() -> db().messageCounterDAO().getAllCounter()).isEmpty(); } catch (Exception e) { throw new RuntimeException(e); } });
        assertTrue(prefs().getBoolean("is_vip", false));
        assertTrue(MainActivity.is_vip);
        // VIP status resets msg_count from 8 to 0.
        assertEquals(0, prefs().getInt("msg_count", -1));
        assertEquals("450", prefs().getString("diamonds", ""));

        server.setVipDays(userId, 0);
        startHome(userId);
        // Checked right after startHome returns, with no wait: 0 VIP days clears both the pref and
        // the static flag.
        assertFalse(prefs().getBoolean("is_vip", true));
        assertFalse(MainActivity.is_vip);
    }

    @Test
    public void globalUser_blockedAndOfflineHostsLeftOut_aiHostsShownWithoutPresence() throws Exception {
        String userId = signIn("Mike", "United States");
        // Blocks one host from each id group; 40006 then drops out of the grid and the strip
        // alike.
        block(userId, "20004");
        block(userId, "40006");
        online("20004", true);
        online("20005", true);
        // 20001 is offline and 20005 online, so of the two only 20005 is listed.
        online("20001", false);
        MainActivity home = loadedHome(userId, NEW_YORK);

        assertEquals("global", prefs().getString("country", ""));
        assertFalse(prefs().getBoolean("is_asia", true));
        assertEquals(View.VISIBLE, home.findViewById(R.id.global_flag_image).getVisibility());
        // 20005 plus eight 40-prefixed ids; those enter with no presence flag written for them.
        assertEquals("[20005, 40001, 40002, 40003, 40004, 40005, 40007, 40008, 40009]", ids("final_host_list"));
        assertEquals("[40001, 40002, 40003, 40004, 40005, 40007, 40008, 40009]", ids("final_story_list"));

        // on this first start as on later ones, a global user has no local/global switch
        home.findViewById(R.id.global_user_click_image).performClick();
        // A global user's tap opens no pop-up, so the application shadow records none.
        assertNull(shadowOf((Application) context).getLatestPopupWindow());
    }
}
