/*
 * Drives the host profile screen and the screens around it through Robolectric, against the test
 * server, the Firebase database and the Room store. Each test signs a user in and opens the
 * profile, or a screen that leads to it. It clicks as a user would, then waits with idleUntil or
 * settle before asserting on views, toasts, started intents, database paths, server records,
 * preferences and Room rows. The class's helpers open a profile and wait for its name, read a
 * database value once, fill the splash's static video list, lay out a RecyclerView and run Room
 * queries off the main thread. Tests that read the static state of the splash or the video
 * fragment clear it before use.
 */
package com.calledex.toto.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.AppTestBase;
import com.calledex.toto.R;
import com.calledex.toto.RoomDatabase.Database.AppDatabase;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.SplashScreen;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.Report_Profile_Activity;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.model.VideoShowModel;
import com.calledex.toto.view.user_Live_Video.User_Live_Video_Activity;
import com.calledex.toto.view.user_Live_Video.User_Video_Fragment;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;
import com.calledex.toto.view.user_mine.Mine_Seen_My_Profile_Activity;
import com.calledex.toto.view.user_mine.Settings.Mine_Settings_Activity;
import com.calledex.toto.view.user_mine.Settings.Settings_Mine_Block_List_Activity;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** A host's profile: details, say Hi, report, block; the block list; who saw my profile. */
public class ProfileJobsTest extends AppTestBase {

    /** Opens a profile as the home grid does (data, distance, from="main"), once its details are shown. */
    private UserProfileView openProfile(String hostId) {
        return openProfile(profileIntent(hostId));
    }

    /**
     * The extras copy the home grid's: the host id under data, a distance of 22, which the screen
     * shows as 22 followed by the km away text, and from set to main, which the back test expects
     * to lead home.
     */
    private Intent profileIntent(String hostId) {
        return new Intent(context, UserProfileView.class)
                .putExtra("data", hostId).putExtra("distance", "22").putExtra("from", "main");
    }

    private UserProfileView openProfile(Intent intent) {
        // setup() runs create, start and resume, but the details arrive afterwards, so a non-empty
        // name field is the sign that the screen has loaded.
        UserProfileView profile = Robolectric.buildActivity(UserProfileView.class, intent).setup().get();
        idleUntil(() -> text(profile, R.id.profile_single_name).length() > 0);
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The value at a database path, read as the app reads it. */
    private Object value(String path) {
        // The arrays let the anonymous listener set results; the separate read flag is needed
        // because a missing path yields a null value, which could not otherwise be told apart from
        // a read not yet done.
        Object[] value = {null};
        boolean[] read = {false};
        database().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                read[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idleUntil(() -> read[0]);
        return value[0];
    }

    /** The splash's video show list, which the Live tab's feed and streamer grid show. */
    private static void loadVideoShow() {
        // The static list is cleared first so the wait below sees only items this splash loads,
        // not a list left by an earlier test.
        SplashScreen.videoItems = new ArrayList<>();
        // The splash is built only to fill SplashScreen.videoItems.
        Robolectric.buildActivity(SplashScreen.class).setup();
        idleUntil(() -> !SplashScreen.videoItems.isEmpty());
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // measure(0, 0) passes UNSPECIFIED specs for both sides; the layout at 1080x1920 is what
        // creates the child views that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Room refuses the main thread. */
    private static <T> T room(Callable<T> query) throws Exception {
        // Each call submits to a new single-thread executor and blocks on get(), so a failing
        // query surfaces as an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    private AppDatabase db() {
        return DatabaseClient.getInstance(context).getAppDatabase();
    }

    @Test
    public void profile_showsTheHostsDetails_andBackReturnsHome() {
        signIn("Ravi", "India");
        // Marking the host as connected is what makes the online dot expected to be visible.
        database().getReference("connections").child("20001").setValue(true);

        UserProfileView profile = openProfile("20001");

        assertEquals("Priya", text(profile, R.id.profile_single_name));
        assertEquals("Mumbai", text(profile, R.id.profile_location_text));
        assertEquals("20001", text(profile, R.id.profile_id_text));
        assertEquals("22 " + context.getString(R.string.km_away), text(profile, R.id.km_away_text));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_online_status).getVisibility());
        // The host's media are checked by count: three photos and two videos from the server's
        // data.
        assertEquals(3, ((RecyclerView) profile.findViewById(R.id.profile_photos_list_recyclerview)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) profile.findViewById(R.id.profile_video_list_recyclerview)).getAdapter().getItemCount());

        // Opened with from=main, back must start MainActivity.
        profile.onBackPressed();
        assertEquals(MainActivity.class.getName(), awaitStarted(profile).getComponent().getClassName());
    }

    @Test
    public void profileLeft_noLongerFollowsTheHostsOnlineState() {
        signIn("Ravi", "India");
        database().getReference("connections").child("20001").setValue(true);
        // The controller is kept so the test can drive the screen's later lifecycle steps.
        ActivityController<UserProfileView> controller = Robolectric.buildActivity(UserProfileView.class, profileIntent("20001")).setup();
        View online = controller.get().findViewById(R.id.profile_online_status);
        idleUntil(() -> online.getVisibility() == View.VISIBLE);

        // After destroy the screen must no longer follow the host's connection: once the value
        // turns false the dot has to stay VISIBLE, which would change if the listener still ran.
        controller.pause().stop().destroy();
        database().getReference("connections").child("20001").setValue(false);
        idleUntil(() -> true);
        assertEquals(View.VISIBLE, online.getVisibility());
    }

    @Test
    public void hostDetailsServerError_keepsTheProfileAndSaysSo() {
        signIn("Ravi", "India");
        // With the host details path failing, the screen is expected to toast the generic error
        // and stay open rather than finish.
        server.failPath("/yofun/home/viewHostDetails/");
        UserProfileView profile = Robolectric.buildActivity(UserProfileView.class, profileIntent("20001")).setup().get();

        idleUntil(() -> context.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());
    }

    @Test
    public void streamerGrid_opensTheHostsProfile_andBackReturnsToLive() {
        signIn("Ravi", "India");
        // The Live screen's feed and streamer grid are both filled from the splash's list, so it
        // is loaded first.
        loadVideoShow();
        User_Live_Video_Activity live = Robolectric.buildActivity(User_Live_Video_Activity.class).setup().get();
        idleUntil(() -> ((RecyclerView) live.findViewById(R.id.user_videos_pager)).getAdapter() != null);
        live.findViewById(R.id.live_streamers_tab).performClick();
        // The grid view exists only after the streamers tab is chosen, so the test waits for it.
        idleUntil(() -> live.findViewById(R.id.streamer_list_view) != null);
        reportNetwork();
        RecyclerView grid = laidOut(live.findViewById(R.id.streamer_list_view));

        // The second child's name must match videoItems index 1, which ties the grid's order to
        // the list's.
        grid.getChildAt(1).findViewById(R.id.streamer_list_single_item_cardview).performClick();

        // The profile is built from the intent Live started, so the test checks the extras the
        // grid passes.
        UserProfileView profile = openProfile(awaitStarted(live));
        assertEquals(SplashScreen.videoItems.get(1).getName(), text(profile, R.id.profile_single_name));
        profile.onBackPressed();
        assertEquals(User_Live_Video_Activity.class.getName(), awaitStarted(profile).getComponent().getClassName());
    }

    @Test
    public void videoFeed_opensTheHostsProfile_andBackReturnsToLive() {
        signIn("Ravi", "India");
        loadVideoShow();
        for (VideoShowModel video : SplashScreen.videoItems) {
            // Each video URL gets media info with a 5000 ms duration so the shadow media player
            // knows the source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideo()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        // Cleared so the wait below sees the model the fragment sets in this run.
        User_Video_Fragment.videoShowModel = null;
        User_Live_Video_Activity live = Robolectric.buildActivity(User_Live_Video_Activity.class).setup().get();
        idleUntil(() -> User_Video_Fragment.videoShowModel != null);
        VideoShowModel playing = User_Video_Fragment.videoShowModel;

        // The view of the playing item is found by its index in main_list, so the click hits the
        // video now showing.
        User_Video_Fragment.user_videos_pager.getLayoutManager()
                .findViewByPosition(User_Video_Fragment.main_list.indexOf(playing))
                .findViewById(R.id.video_show_profile_button).performClick();

        UserProfileView profile = openProfile(awaitStarted(live));
        assertEquals(playing.getName(), text(profile, R.id.profile_single_name));
        profile.onBackPressed();
        assertEquals(User_Live_Video_Activity.class.getName(), awaitStarted(profile).getComponent().getClassName());
    }

    @Test
    public void ageIsCountedFromTheBirthDate_forRealAndAiHosts() {
        signIn("Ravi", "India");
        String host = server.addUser("Zara", "India");
        // Going back 25 years and 10 days must give 25; the extra 10 days keep the birthday clear
        // of today.
        LocalDate dob = LocalDate.now().minusYears(25).minusDays(10);
        server.setDob(host, dob.toString());

        assertEquals("25", text(openProfile(host), R.id.profile_age_text));
        // The AI host's expected age is worked out from its fixed birth date with Period, so the
        // check stays right as years pass.
        assertEquals(String.valueOf(Period.between(LocalDate.parse("2000-02-14"), LocalDate.now()).getYears()),
                text(openProfile("40001"), R.id.profile_age_text));
    }

    @Test
    public void sayHi_toAnAiHost_writesTheChatForBothSides_andTheHostReplies() throws Exception {
        String me = signIn("Ravi", "India");
        UserProfileView profile = openProfile("40001");

        profile.findViewById(R.id.profile_hi_icon).performClick();

        // Room ids join the two user ids in order: mine first for my side, the host's first for
        // the host's side.
        String myRoom = me + "40001", hostRoom = "40001" + me;
        // Waits for the host's reply message, keyed by the host id followed by 1, and for the
        // server to have recorded the reply request.
        idleUntil(() -> value("chats/" + hostRoom + "/messages/400011") != null
                && !server.records("hi_reply").isEmpty());
        assertEquals("Hi", value("chatList/" + me + "/" + myRoom + "/last_msg"));
        assertEquals("1", value("chatList/40001/" + hostRoom + "/unread_messages_counter"));
        assertEquals("Hi", value("chats/" + myRoom + "/messages/" + me + "1/message"));
        Map<String, String> reply = server.records("hi_reply").get(0);
        assertEquals(me, reply.get("target_id"));
        assertEquals("40001", reply.get("sender_id"));
        // The local side is checked too: the message counter at 2, a single Room counter row, Hi
        // as the room's last stored message and the host as the chat list target.
        assertEquals(2, prefs().getInt("msg_count", 0));
        assertEquals(1, room(() -> db().messageCounterDAO().getAllCounter().size()).intValue());
        assertEquals("Hi", room(() -> db().chatDataDAO().getLastForRoom(myRoom).getMessage()));
        assertEquals("40001", room(() -> db().chatListDAO().getAllChatList().get(0).getTarget_id()));
    }

    @Test
    public void hiQuota_holdsANonVipUserAtTenThenOffersVip_butNotAVipUser() {
        String me = signIn("Ravi", "India");
        // With the counter preset to 10, one more Hi must still be written, and the next one
        // brings up the VIP dialog.
        prefs().edit().putInt("msg_count", 10).commit();
        openProfile("20002").findViewById(R.id.profile_hi_icon).performClick();
        idleUntil(() -> value("chatList/" + me + "/" + me + "20002") != null);

        UserProfileView profile = openProfile("20003");
        profile.findViewById(R.id.profile_hi_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_vip_button_dialog).performClick();

        assertEquals(Mine_My_Vip_Activity.class.getName(), awaitStarted(profile).getComponent().getClassName());
        // No chat entry for 20003 shows that the quota stopped the Hi and did not merely show a
        // dialog.
        assertNull(value("chatList/" + me + "/" + me + "20003"));

        // Home is started again after the VIP change, and then the same Hi to 20003 must be
        // written.
        server.setVipDays(me, 30);
        startHome(me);
        openProfile("20003").findViewById(R.id.profile_hi_icon).performClick();
        idleUntil(() -> value("chatList/" + me + "/" + me + "20003") != null);
    }

    @Test
    public void report_needsAReason_thenSendsTheCheckedReasonsAndText() {
        String me = signIn("Ravi", "India");
        UserProfileView profile = openProfile("20003");
        profile.findViewById(R.id.profile_options_button).performClick();
        shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.profile_report_option).performClick();
        Report_Profile_Activity report = Robolectric.buildActivity(Report_Profile_Activity.class, awaitStarted(profile)).setup().get();
        reportNetwork();

        // A first submit with no reason checked must be refused with the error toast.
        report.findViewById(R.id.save_user_report_button).performClick();
        assertEquals(context.getString(R.string.report_submit_error), ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.spam_checkbox).performClick();
        report.findViewById(R.id.scam_checkbox).performClick();
        ((TextView) report.findViewById(R.id.other_report_edittext)).setText("asks for money");
        // a device in a zone with a short name (CET), writing numbers in other digits
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        // Paris gives a zone with a short name and Arabic Egypt gives non-Latin digits; the regex
        // below, whose \d matches only ASCII digits, then requires an ISO-8601 time with
        // milliseconds and a numeric offset.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            report.findViewById(R.id.save_user_report_button).performClick();
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }

        // A successful submit closes the report screen.
        idleUntil(report::isFinishing);
        Map<String, String> sent = server.records("report").get(0);
        assertTrue(sent.get("report_time"), sent.get("report_time")
                .matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}[+-]\\d\\d:?\\d\\d"));
        assertEquals(me, sent.get("user_id"));
        assertEquals("20003", sent.get("host_id"));
        // The checked reasons are sent as their label texts joined by a comma and a space, spam
        // then scam.
        assertEquals(text(report, R.id.spam_textview) + ", " + text(report, R.id.scam_textview), sent.get("report"));
        assertEquals("asks for money", sent.get("other"));
    }

    @Test
    public void reportServerError_keepsTheReportScreenAndSaysSo() {
        String me = signIn("Ravi", "India");
        server.failPath("/yofun/home/reportHost/");
        // The screen is opened directly with the userId and hostId extras, without going through
        // the profile.
        Report_Profile_Activity report = Robolectric.buildActivity(Report_Profile_Activity.class,
                new Intent(context, Report_Profile_Activity.class).putExtra("userId", me).putExtra("hostId", "20003")).setup().get();
        reportNetwork();

        report.findViewById(R.id.spam_checkbox).performClick();
        report.findViewById(R.id.save_user_report_button).performClick();

        idleUntil(() -> context.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // On failure the latest dialog must be closed and the screen stay open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(report.isFinishing());
    }

    @Test
    public void block_fromTheProfile_leavesHomesLists_thenTheBlockListUnblocks() throws Exception {
        String me = signIn("Ravi", "India");
        // home has shown and saved its lists, Riya (an AI host) in the grid and the story strip
        grantLocation();
        // Home needs a granted location and a position before it builds and saves its lists.
        locatedAt(19.07, 72.88);
        startHome(me);
        // Both saved lists must hold the AI host's id first, so that its removal can be checked
        // afterwards.
        settle(() -> prefs().getString("final_host_list", "").contains("40003")
                && prefs().getString("final_story_list", "").contains("40003"));
        UserProfileView profile = openProfile("40003");
        profile.findViewById(R.id.profile_options_button).performClick();
        shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.profile_block_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.block_user_dialog_button).performClick();

        // Blocking leads back to home; building MainActivity from the started intent lets the test
        // watch home rebuild its lists.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, awaitStarted(profile)).setup().get();
        assertEquals(context.getString(R.string.block_user_success), ShadowToast.getTextOfLatestToast());
        // Room must hold exactly one blocked id for this user: the AI host's.
        assertEquals(Arrays.asList("40003"), room(() -> db().blockUserDAO().getAllIds(me)));
        RecyclerView grid = home.findViewById(R.id.recomm_profile_list_view);
        // Both saved lists must drop the blocked id once home has rebuilt them.
        settle(() -> grid.getAdapter() != null && !prefs().getString("final_host_list", "").contains("40003")
                && !prefs().getString("final_story_list", "").contains("40003"));

        Mine_Settings_Activity settings = Robolectric.buildActivity(Mine_Settings_Activity.class).setup().get();
        settings.findViewById(R.id.settings_block_list_row).performClick();
        // the list is on the device: it is shown without a network too
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Settings_Mine_Block_List_Activity blockList =
                Robolectric.buildActivity(Settings_Mine_Block_List_Activity.class, awaitStarted(settings)).setup().get();
        RecyclerView list = blockList.findViewById(R.id.blocked_list_recycler_view);
        idleUntil(() -> list.getAdapter() != null);
        laidOut(list);
        assertEquals("Riya", ((TextView) list.getChildAt(0).findViewById(R.id.block_list_user_name)).getText().toString());

        // Unblocking takes the row's button and then the confirm button in the dialog.
        list.getChildAt(0).findViewById(R.id.block_list_user_unblock_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.block_user_dialog_button).performClick();

        idleUntil(() -> context.getString(R.string.unblock_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(room(() -> db().blockUserDAO().getAllIds(me)).isEmpty());
        // With its only entry removed, the list shows the empty-list text.
        assertEquals(View.VISIBLE, blockList.findViewById(R.id.no_block_user_textview).getVisibility());
    }

    @Test
    public void seenList_hidesProfilesAfterTheSecond_unlessVip() {
        String me = signIn("Ravi", "India");
        grantLocation();
        locatedAt(19.07, 72.87);
        startHome(me);
        reportNetwork();
        // the home grid is built a second after the host list arrives
        idleUntil(() -> {
            // Each poll moves the main looper on by 200 ms, so the one-second delay passes within
            // about five polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !prefs().getString("final_host_list", "").isEmpty();
        });

        // The Mine screen is built directly rather than reached through the footer.
        Mine_Details_Activity mine = Robolectric.buildActivity(Mine_Details_Activity.class).setup().get();
        mine.findViewById(R.id.mine_seen_profile_layout).performClick();
        Mine_Seen_My_Profile_Activity seen = Robolectric.buildActivity(Mine_Seen_My_Profile_Activity.class, awaitStarted(mine)).setup().get();
        RecyclerView grid = laidOut(seen.findViewById(R.id.seen_profile_recycler_view));

        // For a non-VIP user index 1 is clear and index 2 blurred: the first two profiles show and
        // the rest are hidden.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.seen_profile_image_blur).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.seen_profile_image_blur).getVisibility());
        // A blurred profile leads to the VIP screen instead of the profile.
        grid.getChildAt(2).findViewById(R.id.seen_profile_image).performClick();
        assertEquals(Mine_My_Vip_Activity.class.getName(), awaitStarted(seen).getComponent().getClassName());
        // A clear profile opens the profile, and back from it returns to the seen list.
        grid.getChildAt(1).findViewById(R.id.seen_profile_image).performClick();
        UserProfileView profile = openProfile(awaitStarted(seen));
        profile.onBackPressed();
        assertEquals(Mine_Seen_My_Profile_Activity.class.getName(), awaitStarted(profile).getComponent().getClassName());

        // After the VIP change and a restart of home, a newly built seen list must show index 2
        // unblurred, and tapping it must open the profile.
        server.setVipDays(me, 30);
        startHome(me);
        Mine_Seen_My_Profile_Activity vipSeen = Robolectric.buildActivity(Mine_Seen_My_Profile_Activity.class).setup().get();
        RecyclerView vipGrid = laidOut(vipSeen.findViewById(R.id.seen_profile_recycler_view));
        assertEquals(View.GONE, vipGrid.getChildAt(2).findViewById(R.id.seen_profile_image_blur).getVisibility());
        vipGrid.getChildAt(2).findViewById(R.id.seen_profile_image).performClick();
        assertEquals(UserProfileView.class.getName(), awaitStarted(vipSeen).getComponent().getClassName());
    }
}
