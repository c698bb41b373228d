/*
 * Exercises the Live tab through real activities. start runs the splash screen until it stores the
 * video list in prefs, registers each video's URL with the shadow media player and opens home;
 * openLiveTab then builds the Live screen from the intent the footer click started. The tests find
 * the video on screen through static fields of User_Video_Fragment and VideoPlayer, which outlive
 * activities, so start and openLiveTab reset videoShowModel before waiting on it. Room and
 * WorkManager are queried on a background thread through bg, the realtime database is read with
 * single-value listeners, and new background work is found by comparing WorkManager ids before and
 * after an action. start must run before openLiveTab, since it sets videos and home.
 */
package com.calledex.toto.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.calledex.toto.AppTestBase;
import com.calledex.toto.R;
import com.calledex.toto.Retrofit.RetrofitClientInstance;
import com.calledex.toto.RoomDatabase.Database.AppDatabase;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.Service.NewService;
import com.calledex.toto.Service.VideoWorker;
import com.calledex.toto.SplashScreen;
import com.calledex.toto.WorkManager.VideoShowMessageWorker;
import com.calledex.toto.model.VideoListModel;
import com.calledex.toto.model.VideoShowModel;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.Report_Profile_Activity;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.chat_nearby_call.OutgoingVideoActivity;
import com.calledex.toto.view.chat_nearby_call.UserChatpage;
import com.calledex.toto.view.user_Live_Video.User_Live_Video_Activity;
import com.calledex.toto.view.user_Live_Video.User_Video_Fragment;
import com.calledex.toto.view.user_Live_Video.demo.VideoPlayer;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.LocalDate;
import java.time.Period;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/** The Live tab: the video feed, the streamer grid and the background work the app starts. */
public class VideoJobsTest extends AppTestBase {

    /**
     * The list the splash stored, parsed by start; the feed and the player are compared against
     * it.
     */
    private List<VideoShowModel> videos;
    /**
     * Kept so the frame test can read the service the splash started.
     */
    private SplashScreen splash;
    /**
     * The home screen start opened, whose footer leads into the Live tab.
     */
    private MainActivity home;

    /** Splash (video show list) → home; the videos' media made playable. */
    private void start(String userId) {
        // Cleared so that a value left by an earlier test cannot satisfy the later wait for the
        // first page.
        User_Video_Fragment.videoShowModel = null;
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash starting its next screen is taken as the point where the video list is in
        // prefs.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Gson returns null for an empty pref, so this line fails if the splash stored no list.
        videos = new Gson().fromJson(prefs().getString("video_show_list", ""), VideoListModel.class).getVideoShow();
        for (VideoShowModel v : videos) {
            // A duration of 5000 ms and a preparation delay of 0, so each video URL prepares at
            // once and can report playing.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.getVideo()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        home = startHome(userId);
    }

    /** The Live tab from the footer of the given screen; waits until the first page plays. */
    private User_Live_Video_Activity openLiveTab(android.app.Activity from) {
        // Reset again because a test may open the tab more than once, as the block test does.
        User_Video_Fragment.videoShowModel = null;
        from.findViewById(R.id.live_icon_image).performClick();
        Intent live = started(User_Live_Video_Activity.class);
        // Built from the started intent, so that its extras reach the Live screen.
        User_Live_Video_Activity activity = Robolectric.buildActivity(User_Live_Video_Activity.class, live).setup().get();
        // Waits until the fragment has picked the first video and the shared player is playing it.
        idleUntil(() -> User_Video_Fragment.videoShowModel != null && VideoPlayer.mediaPlayer.isPlaying());
        return activity;
    }

    private static View page(int id) {
        // The current page's position is the video's index in main_list; if that page is not laid
        // out, findViewByPosition returns null and this line throws.
        return User_Video_Fragment.user_videos_pager.getLayoutManager()
                .findViewByPosition(User_Video_Fragment.main_list.indexOf(User_Video_Fragment.videoShowModel)).findViewById(id);
    }

    /** Off the main thread, as the app's own Room and WorkManager calls run. */
    private static <T> T bg(Callable<T> query) {
        try {
            // Each call submits to a new single-thread executor and blocks on get; a failure or an
            // interruption is rethrown unchecked, wrapping the cause.
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private AppDatabase db() {
        return DatabaseClient.getInstance(context).getAppDatabase();
    }

    private DataSnapshot snapshot(String path) {
        // A one-element array lets the anonymous listener hand the snapshot back; onCancelled
        // leaves it null, so the wait below goes on.
        DataSnapshot[] got = new DataSnapshot[1];
        database().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idleUntil(() -> got[0] != null);
        return got[0];
    }

    /** The ids of the work of this worker class enqueued so far. */
    private Set<UUID> work(Class<?> worker) {
        Set<UUID> ids = new HashSet<>();
        // WorkManager tags every request with its worker class name, so this finds each request of
        // that class, finished or not.
        for (WorkInfo info : bg(() -> WorkManager.getInstance(context).getWorkInfosByTag(worker.getName()).get())) ids.add(info.getId());
        return ids;
    }

    /** Waits until the work of this class enqueued since "before" has succeeded. */
    private void succeeds(Class<?> worker, Set<UUID> before) {
        idleUntil(() -> {
            Set<UUID> ids = work(worker);
            // Only work enqueued after the snapshot counts; the wait needs exactly one such
            // request in SUCCEEDED, so two new requests or a failed one never satisfy it.
            ids.removeAll(before);
            return ids.size() == 1 && bg(() -> WorkManager.getInstance(context).getWorkInfoById(ids.iterator().next()).get()).getState() == WorkInfo.State.SUCCEEDED;
        });
    }

    @Test
    public void feed_showsTheVideoListAndPagingPlaysThePageOnScreen() {
        start(signIn("Ravi", "India"));
        User_Live_Video_Activity live = openLiveTab(home);

        ViewGroup display = live.findViewById(R.id.display); // the loading spinner, its last child, is gone
        assertEquals(View.GONE, display.getChildAt(display.getChildCount() - 1).getVisibility());
        assertEquals(videos.size(), User_Video_Fragment.main_list.size());
        assertEquals(videos.get(0).getVideo(), User_Video_Fragment.videoShowModel.getVideo());
        assertEquals(DataSource.toDataSource(videos.get(0).getVideo()), shadowOf(VideoPlayer.mediaPlayer).getDataSource());
        // The expected age is the whole years from the date part of dob (the part before "T") to
        // today, so a birthday not yet reached this year counts one year less.
        String age = String.valueOf(Period.between(LocalDate.parse(videos.get(0).getDob().split("T")[0]), LocalDate.now()).getYears());
        assertEquals(age, ((TextView) page(R.id.video_show_profile_age_text)).getText().toString());

        // Paging must make the fragment's current video that exact item, compared by identity, and
        // switch the player's source to it.
        User_Video_Fragment.user_videos_pager.smoothScrollToPosition(1);
        idleUntil(() -> User_Video_Fragment.videoShowModel == User_Video_Fragment.main_list.get(1) && VideoPlayer.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(videos.get(1).getVideo()), shadowOf(VideoPlayer.mediaPlayer).getDataSource());
    }

    @Test
    public void like_togglesTheLikeOfTheVideoOnScreen() {
        String userId = signIn("Ravi", "India");
        start(userId);
        openLiveTab(home);
        VideoShowModel video = User_Video_Fragment.videoShowModel;
        // Taken from the current page before the clicks, so both toggles act on the same button.
        ImageView like = (ImageView) page(R.id.video_show_like_button);

        like.performClick();
        // The drawable's resource shows the like state; the Room rows for this user, host and
        // video URL are then counted off the main thread.
        idleUntil(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.like);
        idleUntil(() -> bg(() -> db().videoLikeDAO().getListCount(userId, video.getUsername(), video.getVideo()).size() == 1));

        like.performClick();
        // A second click reverses both: the unlike drawable and no row left.
        idleUntil(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.unlike);
        idleUntil(() -> bg(() -> db().videoLikeDAO().getListCount(userId, video.getUsername(), video.getVideo()).isEmpty()));
    }

    @Test
    public void hi_isSentAsBackgroundWork_andCallNeedsVip() {
        String userId = signIn("Ravi", "India");
        start(userId);
        openLiveTab(home);
        String host = User_Video_Fragment.videoShowModel.getUsername();

        // Work ids from before the click, so succeeds can single out the one this click enqueues.
        Set<UUID> before = work(VideoShowMessageWorker.class);
        page(R.id.video_show_message_button).performClick();
        // The toast and msg_count going from 0 to 1 happen at the click, while the message itself
        // is written by VideoShowMessageWorker.
        assertEquals(context.getString(R.string.message_sent_text), ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs().getInt("msg_count", 0));
        succeeds(VideoShowMessageWorker.class, before);
        // Each side's copy sits under its own id first, chats/host+user for the host and
        // chats/user+host for the sender, with message keys made of the owner's id plus 1; the
        // host's unread counter becomes "1".
        idleUntil(() -> snapshot("chats/" + host + userId + "/messages/" + host + "1").exists());
        assertEquals("Hi", snapshot("chatList/" + userId + "/" + userId + host + "/last_msg").getValue());
        assertEquals("1", snapshot("chatList/" + host + "/" + host + userId + "/unread_messages_counter").getValue());
        assertEquals("Hi", snapshot("chats/" + userId + host + "/messages/" + userId + "1/message").getValue());

        // Without VIP days, the call button opens the VIP plans instead, marked with from "video".
        page(R.id.video_show_call_button).performClick();
        assertEquals("video", started(Mine_My_Vip_Activity.class).getStringExtra("from"));
    }

    @Test
    public void message_toAHostChattedBefore_opensTheChatWithTheHostsToken() {
        String userId = signIn("Ravi", "India");
        start(userId);
        String host = videos.get(0).getUsername();
        ChatList chat = new ChatList();
        chat.setTarget_id(host);
        chat.setUnread_messages_counter("0");
        // An existing chatList entry for this user and host, plus the host's token, makes the
        // message button open the chat page with that token rather than sending a hi.
        database().getReference("chatList/" + userId + "/" + userId + host).setValue(chat);
        database().getReference("users/" + host + "/firebase_token").setValue("fcm-" + host);
        openLiveTab(home);

        page(R.id.video_show_message_button).performClick();
        Intent chatPage = started(UserChatpage.class);
        assertEquals(host, chatPage.getStringExtra("target_id"));
        assertEquals("fcm-" + host, chatPage.getStringExtra("target_firebase_token"));
    }

    @Test
    public void hi_pastTheNonVipQuota_offersVipInstead() {
        String userId = signIn("Ravi", "India");
        // With msg_count at 10 before start, the click shows the buy-VIP dialog instead of
        // sending.
        prefs().edit().putInt("msg_count", 10).commit();
        start(userId);
        openLiveTab(home);
        Set<UUID> before = work(VideoShowMessageWorker.class);

        page(R.id.video_show_message_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_vip_button_dialog).performClick();
        assertEquals("video", started(Mine_My_Vip_Activity.class).getStringExtra("from"));
        // Nothing is sent: the count stays 10 and no new VideoShowMessageWorker id appears.
        assertEquals(10, prefs().getInt("msg_count", 0));
        assertEquals(before, work(VideoShowMessageWorker.class));
    }

    @Test
    public void call_byVipWithDiamonds_opensTheOutgoingCall() {
        String userId = signIn("Ravi", "India");
        // 30 VIP days and 500 diamonds let the call button start the outgoing call instead of the
        // VIP screen.
        server.setVipDays(userId, 30);
        server.setDiamonds(userId, 500);
        start(userId);
        reportNetwork();
        User_Live_Video_Activity live = openLiveTab(home);
        String host = User_Video_Fragment.videoShowModel.getUsername();
        database().getReference("users/" + host + "/firebase_token").setValue("fcm-" + host);

        page(R.id.video_show_call_button).performClick();
        Intent call = started(OutgoingVideoActivity.class);
        assertEquals(host, call.getStringExtra("hostId"));
        assertEquals("fcm-" + host, call.getStringExtra("target_firebase_token"));
        assertEquals("video", call.getStringExtra("from"));

        // on the next host's page, the call carries that host's online state, not the one of the host before
        int next = 0;
        while (videos.get(next).getUsername().equals(host)) next++;
        // next is the first feed index whose host differs from the first page's host; the loop
        // throws once it runs past the end if every video has the same host, and it relies on
        // main_list following the order of videos.
        VideoShowModel other = User_Video_Fragment.main_list.get(next);
        User_Video_Fragment.user_videos_pager.smoothScrollToPosition(next);
        idleUntil(() -> User_Video_Fragment.videoShowModel == other && VideoPlayer.mediaPlayer.isPlaying());
        // Marks the previous host online; online_status is read with a default of true, so passing
        // means the extra was set to false for the new host.
        database().getReference("connections/" + host).setValue(true);
        page(R.id.video_show_call_button).performClick();
        call = started(OutgoingVideoActivity.class);
        assertEquals(other.getUsername(), call.getStringExtra("hostId"));
        assertFalse(call.getBooleanExtra("online_status", true));

        // the server failing the call's token: a message, no call screen
        server.failPath("/auth/agoraToken");
        // With the token path failing on the server, the click ends in the something_went_wrong
        // toast and no new screen.
        page(R.id.video_show_call_button).performClick();
        idleUntil(() -> context.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(live));
    }

    @Test
    public void options_reportOpensTheReport_blockLeavesTheHostOutOfTheFeed() {
        String userId = signIn("Ravi", "India");
        start(userId);
        openLiveTab(home);
        String host = User_Video_Fragment.videoShowModel.getUsername();

        // The options button is a static field of the Live activity, so it is reached without an
        // instance.
        User_Live_Video_Activity.video_more_options_button.performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.dialog_submit_report_button).performClick();
        assertEquals(host, started(Report_Profile_Activity.class).getStringExtra("hostId"));

        options.findViewById(R.id.dialog_submit_block_button).performClick();
        // Block asks for confirmation in a second dialog; confirming returns to MainActivity and
        // stores the host as blocked for this user in Room.
        ShadowDialog.getLatestDialog().findViewById(R.id.block_user_dialog_button).performClick();
        started(MainActivity.class);
        assertEquals(List.of(host), bg(() -> db().blockUserDAO().getAllIds(userId)));

        // A new home and Live tab reload the feed, which must now lack every video of the blocked
        // host; hostVideos > 0 keeps the size check from passing trivially.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        openLiveTab(home);
        long hostVideos = videos.stream().filter(v -> v.getUsername().equals(host)).count();
        assertTrue(hostVideos > 0);
        assertEquals(videos.size() - hostVideos, User_Video_Fragment.main_list.size());
        assertFalse(User_Video_Fragment.main_list.stream().anyMatch(v -> v.getUsername().equals(host)));
    }

    @Test
    public void streamerGrid_opensAProfile() {
        start(signIn("Ravi", "India"));
        User_Live_Video_Activity live = openLiveTab(home);

        live.findViewById(R.id.live_streamers_tab).performClick();
        // The streamer grid is created after the tab click, so its view is waited for before use.
        idleUntil(() -> live.findViewById(R.id.streamer_list_view) != null);
        androidx.recyclerview.widget.RecyclerView grid = live.findViewById(R.id.streamer_list_view);
        assertEquals(7, grid.getAdapter().getItemCount());
        reportNetwork();
        grid.getChildAt(0).findViewById(R.id.streamer_list_single_item_cardview).performClick();
        started(UserProfileView.class);
    }

    @Test
    public void start_takesAFrameOfEachVideoInTheBackground() throws Exception {
        // The bitmap map is static, so it is cleared to keep frames from earlier tests out; the
        // frame is a 4 by 4 red bitmap for sameAs to match.
        SplashScreen.userBitmapList.clear();
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        signIn("Ravi", "India");
        // The frame at 2 s of each of the server's videos, for the retriever to give.
        for (VideoShowModel v : RetrofitClientInstance.getInstance().getMyApi().fetchVideoList("{\"country\":\"India\"}").execute().body().getVideoShow()) {
            // Frames are registered for the URLs the server returns for India, fetched
            // synchronously with execute() on the test thread, before the splash runs.
            ShadowMediaMetadataRetriever.addFrame(v.getVideo(), new HashMap<>(), 2000000, frame);
        }
        Set<UUID> before = work(VideoWorker.class);
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        // The splash enqueues one VideoWorker, which must succeed and leave each video's frame
        // keyed by its username.
        succeeds(VideoWorker.class, before);
        assertFalse(SplashScreen.videoItems.isEmpty());
        assertTrue(framesOf(SplashScreen.videoItems, frame));

        // The service takes them off the main thread, past a video that can't be opened.
        Set<Thread> takenOn = ConcurrentHashMap.newKeySet();
        // Swapped for a map whose put records the calling thread, wrapped as a synchronized map
        // since puts may come from several threads.
        SplashScreen.userBitmapList = Collections.synchronizedMap(new HashMap<String, Bitmap>() {
            @Override
            public Bitmap put(String username, Bitmap bitmap) {
                takenOn.add(Thread.currentThread());
                return super.put(username, bitmap);
            }
        });
        // The first video is made to fail setDataSource, so the later check covers only the rest
        // and shows the service keeps going past it.
        VideoShowModel unreadable = SplashScreen.videoItems.get(0);
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(unreadable.getVideo(), new HashMap<>()),
                new IllegalArgumentException("setDataSource failed"));
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals(NewService.class.getName(), service.getComponent().getClassName());
        // Flags 0 and startId 1 deliver one ordinary start to the service.
        Robolectric.buildService(NewService.class, service).create().startCommand(0, 1);
        idleUntil(() -> framesOf(SplashScreen.videoItems.subList(1, SplashScreen.videoItems.size()), frame));
        // No put ran on the main looper's thread.
        assertFalse(takenOn.contains(Looper.getMainLooper().getThread()));
    }

    private static boolean framesOf(List<VideoShowModel> videos, Bitmap frame) {
        // sameAs(null) is false, so a username with no frame fails; entries are keyed by username,
        // so a host's videos share one frame, and an empty list passes.
        for (VideoShowModel v : videos) if (!frame.sameAs(SplashScreen.userBitmapList.get(v.getUsername()))) return false;
        return true;
    }
}
