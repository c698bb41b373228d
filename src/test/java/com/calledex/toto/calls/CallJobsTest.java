/*
 * Robolectric tests of video calls, the AI call and other pushes, driven through the screens and
 * MyFirebaseMessagingService. Each test signs a user in, sets VIP days and diamonds on the test
 * server, then clicks views or feeds pushes and checks which activities were started, toasts and
 * notifications, and Firebase paths such as vcref/<caller>/<host>/res/response and
 * callList/<owner>. Started activities are never launched by Robolectric, so a test reads the
 * queued intent with started() and builds the screen itself. startedAny drains that queue, so it
 * must run after any started() call that needs an intent from it.
 */
package com.calledex.toto.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Fake_Call_Activity;
import com.calledex.toto.AppTestBase;
import com.calledex.toto.R;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.BlockUser;
import com.calledex.toto.RoomDatabase.Entity.CallList;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.Service.MyFirebaseMessagingService;
import com.calledex.toto.view.MainActivity;
import com.calledex.toto.view.UserProfileView;
import com.calledex.toto.view.chat_nearby_call.Chat_NearBy_Chat_Activity;
import com.calledex.toto.view.chat_nearby_call.IncomingCallActivity;
import com.calledex.toto.view.chat_nearby_call.IncomingVideoActivity;
import com.calledex.toto.view.chat_nearby_call.OutgoingVideoActivity;
import com.calledex.toto.view.chat_nearby_call.UserChatpage;
import com.calledex.toto.view.user_mine.Diamonds.Mine_Diamonds_Activity;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/** Video calls out and in, the AI call and the other pushes, from the screens and the push service. */
public class CallJobsTest extends AppTestBase {

    /**
     * Profile id of the host that most tests call or hear from; the chat-push test also parses it
     * to the int 20001 to use as the notification id.
     */
    private static final String HOST = "20001";

    // ---- job 24: outgoing call

    @Test
    public void profileCall_ringsTheHost_answerPutsItThrough_andTheEndIsLoggedForBoth() {
        String me = signIn("Ravi", "India");
        server.setVipDays(me, 30);
        server.setDiamonds(me, 500);
        startHome(me);
        // Registers the caller's token, which the host-side call log must later carry as its host
        // firebase token.
        service().onNewToken("fcm-me");
        // The host's token is written before the profile opens, so the call intent can carry it as
        // target_firebase_token.
        database().getReference("users/" + HOST + "/firebase_token").setValue("fcm-host");

        UserProfileView profile = openProfile();
        profile.findViewById(R.id.profile_call_icon).performClick();
        Intent call = started(OutgoingVideoActivity.class);
        assertEquals("fcm-host", call.getStringExtra("target_firebase_token"));
        // The Agora token is checked only by its "006" prefix, the same prefix the push helper's
        // channelToken uses.
        assertTrue(call.getStringExtra("tokenUid").startsWith("006"));
        // the host's token changes later: no further call screen opens
        database().getReference("users/" + HOST + "/firebase_token").setValue("fcm-host-2");
        // About a second of wall time passes while the looper idles, so a listener still watching
        // the token would have fired; none did, so the token was read once.
        long waited = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > waited);
        assertFalse(startedAny(OutgoingVideoActivity.class));

        // The outgoing screen is built from the captured intent, because started activities are
        // only queued.
        OutgoingVideoActivity out = Robolectric.buildActivity(OutgoingVideoActivity.class, call).setup().get();
        TextView state = out.findViewById(R.id.video_call_state);
        assertEquals("Calling…", state.getText().toString());
        // The host's answer lives under vcref/<caller>/<host>/res; writing response "yes" there
        // plays the host accepting.
        DatabaseReference res = database().getReference("vcref/" + me + "/" + HOST + "/res");
        res.child("response").setValue("yes");
        idle();
        assertEquals("In call", state.getText().toString());
        assertEquals(View.VISIBLE, out.findViewById(R.id.video_call_timer).getVisibility());

        // Removing the whole res node ends the call: the state reads "Call ended" and a log entry
        // is written for each side, "out" for the caller and "in" for the host with the caller's
        // id and token.
        res.removeValue(); // the host hangs up
        idle();
        assertEquals("Call ended", state.getText().toString());
        assertEquals("out", calls(me).get(0).getType());
        CallList hostSide = calls(HOST).get(0);
        assertEquals("in", hostSide.getType());
        assertEquals(me, hostSide.getHost_id());
        assertEquals("fcm-me", hostSide.getHostFirebaseToken());
    }

    @Test
    public void profileCall_needsVipThenDiamonds() {
        String me = signIn("Ravi", "India");
        startHome(me);
        openProfile().findViewById(R.id.profile_call_icon).performClick();
        assertEquals("view", started(Mine_My_Vip_Activity.class).getStringExtra("from"));

        server.setVipDays(me, 30);
        server.setDiamonds(me, 299);
        startHome(me);
        openProfile().findViewById(R.id.profile_call_icon).performClick();
        assertEquals(HOST, started(Mine_Diamonds_Activity.class).getStringExtra("data"));
    }

    @Test
    public void profileCall_tokenServerError_saysSoAndOpensNoCall() {
        String me = signIn("Ravi", "India");
        server.setVipDays(me, 30);
        server.setDiamonds(me, 500);
        startHome(me);
        server.failPath("/auth/agoraToken/");

        UserProfileView profile = openProfile();
        profile.findViewById(R.id.profile_call_icon).performClick();
        // The token request finishes later, so the looper is idled until the latest toast matches.
        idleUntil(() -> context.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());
        assertFalse(startedAny(OutgoingVideoActivity.class));
    }

    @Test
    public void chatCallListAndHomeGridCalls_reachTheCallScreen_andADeclineGoesBackThere() {
        String me = signIn("Ravi", "India");
        server.setVipDays(me, 30);
        server.setDiamonds(me, 500);
        grantLocation();
        locatedAt(19.07, 72.88);
        MainActivity home = startHome(me);
        reportNetwork();

        Intent chat = new Intent(context, UserChatpage.class).putExtra("target_name", "Priya").putExtra("target_url", "")
                .putExtra("target_id", HOST).putExtra("target_firebase_token", "").putExtra("country", "India");
        Robolectric.buildActivity(UserChatpage.class, chat).setup().get().findViewById(R.id.user_chat_call_button).performClick();
        assertEquals(HOST, declinedGoesBackTo(UserChatpage.class).getStringExtra("target_id"));
        // The check that a later token change starts no call is made after the declined call's
        // intents are consumed, so startedAny sees only new starts.
        database().getReference("users/" + HOST + "/firebase_token").setValue("fcm-host-2"); // a later token change starts no call
        long later = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > later);
        assertFalse(startedAny(OutgoingVideoActivity.class));

        // An earlier outgoing call stored under callList/<me> gives the call tab one row to click.
        CallList earlier = new CallList();
        earlier.setHost_id(HOST);
        earlier.setHostName("Priya");
        earlier.setHostImage("");
        earlier.setType("out");
        earlier.setTime("05 March 14.07");
        earlier.setTimeStamp("05 March 14.07.09");
        database().getReference("callList/" + me).push().setValue(earlier);
        // position "call" opens the call tab of the tabbed chat screen.
        Chat_NearBy_Chat_Activity tabs = Robolectric.buildActivity(Chat_NearBy_Chat_Activity.class,
                new Intent(context, Chat_NearBy_Chat_Activity.class).putExtra("position", "call")).setup().get();
        reportNetwork();
        RecyclerView calls = tabs.findViewById(R.id.user_call_list);
        idleUntil(() -> calls.getChildCount() > 0);
        calls.getChildAt(0).findViewById(R.id.user_call_video_image).performClick();
        assertEquals("call", declinedGoesBackTo(Chat_NearBy_Chat_Activity.class).getStringExtra("position"));

        RecyclerView grid = home.findViewById(R.id.recomm_profile_list_view);
        // Each poll advances the main looper by 300 ms, so delayed posts can fill the grid before
        // its children are counted.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return grid.getChildCount() > 0;
        });
        grid.getChildAt(0).findViewById(R.id.recomm_video_call_icon).performClick();
        declinedGoesBackTo(MainActivity.class);
    }

    @Test
    public void homeGridCall_readsTheHostsTokenOnce_andAFailingTokenServerIsShown() {
        String me = signIn("Ravi", "India");
        server.setVipDays(me, 30);
        server.setDiamonds(me, 500);
        grantLocation();
        locatedAt(19.07, 72.88);
        database().getReference("connections/" + HOST).setValue(true);
        database().getReference("users/" + HOST + "/firebase_token").setValue("fcm-host");
        MainActivity home = startHome(me);
        reportNetwork();
        RecyclerView grid = home.findViewById(R.id.recomm_profile_list_view);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return grid.getChildCount() > 0;
        });

        grid.getChildAt(0).findViewById(R.id.recomm_video_call_icon).performClick();
        Intent call = started(OutgoingVideoActivity.class);
        assertEquals(HOST, call.getStringExtra("hostId"));
        assertEquals("fcm-host", call.getStringExtra("target_firebase_token"));
        // the host signing in again later starts no other call
        database().getReference("users/" + HOST + "/firebase_token").setValue("fcm-host-2");
        long later = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > later);
        assertFalse(startedAny(OutgoingVideoActivity.class));

        server.failPath("/auth/agoraToken");
        grid.getChildAt(0).findViewById(R.id.recomm_video_call_icon).performClick();
        idleUntil(() -> context.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(startedAny(OutgoingVideoActivity.class));
        assertFalse(home.isFinishing());
    }

    @Test
    public void tokenOrTransactionServerError_showsAToast_andTheCallScreensCarryOn() throws Exception {
        String me = signIn("Ravi", "India");
        server.setVipDays(me, 30);
        server.setDiamonds(me, 500);
        startHome(me);
        server.failPath("/auth/agoraToken/");
        server.failPath("/yome/point/pointDiamondTxn/");
        String wrong = context.getString(R.string.something_went_wrong);

        Intent chat = new Intent(context, UserChatpage.class).putExtra("target_name", "Priya").putExtra("target_url", "")
                .putExtra("target_id", HOST).putExtra("target_firebase_token", "").putExtra("country", "India");
        Robolectric.buildActivity(UserChatpage.class, chat).setup().get().findViewById(R.id.user_chat_call_button).performClick();
        idleUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(startedAny(OutgoingVideoActivity.class));

        // Clearing toasts makes the next wait need a fresh toast instead of matching the earlier
        // one.
        ShadowToast.reset();
        String caller = server.addUser("Aman", "India");
        ActivityController<IncomingCallActivity> ringing = ring(me, caller);
        idleUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast())); // it rings on with the push's token
        ShadowToast.reset();
        ringing.get().findViewById(R.id.ig_vc_decline_button).performClick();
        started(MainActivity.class);
        assertEquals("in", calls(me).get(0).getType());
        idleUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- job 25: incoming call

    @Test
    public void callPush_rings_acceptOpensTheCallAndAnswersYes() throws Exception {
        // 300 diamonds is enough to accept: accepting queues the video screen with the caller's
        // id, and building it writes "yes" as the answer and shows "In call".
        String me = signIn("Ravi", "India");
        server.setDiamonds(me, 300);
        startHome(me);
        String caller = server.addUser("Aman", "India");

        IncomingCallActivity ringing = ring(me, caller).get();
        ringing.findViewById(R.id.ig_vc_accept_button).performClick();
        Intent accepted = started(IncomingVideoActivity.class);
        assertEquals(caller, accepted.getStringExtra("id"));
        IncomingVideoActivity video = Robolectric.buildActivity(IncomingVideoActivity.class, accepted).setup().get();
        assertEquals("yes", value("vcref/" + caller + "/" + me + "/res/response"));
        assertEquals("In call", ((TextView) video.findViewById(R.id.video_call_state)).getText().toString());
    }

    @Test
    public void callPush_acceptWithoutDiamonds_answersNoAndGoesHome() throws Exception {
        // 299 diamonds, one short of the accepting test, makes accept toast a refusal, answer "no"
        // and go home without opening the video screen.
        String me = signIn("Ravi", "India");
        server.setDiamonds(me, 299);
        startHome(me);
        String caller = server.addUser("Aman", "India");

        ring(me, caller).get().findViewById(R.id.ig_vc_accept_button).performClick();
        assertEquals("Not enough diamonds to answer this call", ShadowToast.getTextOfLatestToast());
        started(MainActivity.class);
        assertEquals("no", value("vcref/" + caller + "/" + me + "/res/response"));
        assertFalse(startedAny(IncomingVideoActivity.class));
    }

    @Test
    public void callPush_declined_answersNo_andTheCallIsSaved() throws Exception {
        // A decline answers "no", logs "in" for the callee and "out" for the caller, and records a
        // diamond transaction whose call_progress is "decline".
        String me = signIn("Ravi", "India");
        String caller = server.addUser("Aman", "India");

        ActivityController<IncomingCallActivity> ringing = ring(me, caller);
        ringing.get().findViewById(R.id.ig_vc_decline_button).performClick();
        started(MainActivity.class);
        assertEquals("no", value("vcref/" + caller + "/" + me + "/res/response"));
        assertEquals("in", calls(me).get(0).getType());
        assertEquals("out", calls(caller).get(0).getType());
        idleUntil(() -> !server.records("diamond_txn").isEmpty());
        assertEquals("decline", server.records("diamond_txn").get(0).get("call_progress"));
        // Room rejects queries on the main thread unless configured otherwise, so the saved call
        // list is read on a single-thread executor and awaited with get().
        List<CallList> saved = Executors.newSingleThreadExecutor().submit(() -> DatabaseClient.getInstance(context)
                .getAppDatabase().callListDAO().getAllChatList()).get();
        assertEquals(2, saved.size());
        assertEquals(caller, saved.get(0).getHost_id());

        ringing.pause().stop(); // left for the main screen, not destroyed
        idle();
        // Queued starts are cleared, so the check below sees only what the rewritten answer
        // causes.
        shadowOf(ringing.get()).clearNextStartedActivities();
        // The res node is removed and a fresh "no" written, as a later declined call between the
        // same two users would do.
        DatabaseReference res = database().getReference("vcref/" + caller + "/" + me + "/res");
        res.removeValue();
        res.child("response").setValue("no"); // a later call between the two is declined
        idle();
        assertFalse(startedAny(MainActivity.class)); // the left screen opens nothing
    }

    // ---- job 26: AI call

    @Test
    public void aiCallPush_logsAMissedCall_acceptOpensVip_andNothingLaterOpensTheChat() throws Exception {
        // An AI call push from 40001 logs "in" and "out" entries and a chat entry saying a video
        // call was missed, with one unread message.
        String me = signIn("Ravi", "India");
        ActivityController<Fake_Call_Activity> fake = fakeCall(me);
        assertEquals("in", calls(me).get(0).getType());
        assertEquals("out", calls("40001").get(0).getType());
        ChatList chat = chatEntry(me, "40001");
        assertEquals("You missed a video call", chat.getLast_msg());
        assertEquals("1", chat.getUnread_messages_counter());

        fake.get().findViewById(R.id.fake_vc_accept_button).performClick();
        // Accepting an AI call opens the VIP screen with from=main instead of any call screen.
        assertEquals("main", started(Mine_My_Vip_Activity.class).getStringExtra("from"));
        fake.pause();
        // 16 seconds is past the 15000 ms ringtone length registered in fakeCall, so any timeout
        // has fired; the paused screen must not open the chat tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(startedAny(Chat_NearBy_Chat_Activity.class));

        // the ring's speakerphone and call mode end with the screen
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The ring turns the speakerphone on; destroying the screen must restore normal audio mode
        // and turn it off.
        assertTrue(audio.isSpeakerphoneOn());
        fake.stop().destroy();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void aiCall_declineOrTimeoutOpensTheChatTab_once() throws Exception {
        String me = signIn("Ravi", "India");
        // A decline opens the chat tab once; after the timeout has passed, no second start is
        // queued.
        fakeCall(me).get().findViewById(R.id.fake_vc_decline_button).performClick();
        assertEquals("chat", started(Chat_NearBy_Chat_Activity.class).getStringExtra("position"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(startedAny(Chat_NearBy_Chat_Activity.class));

        // Left ringing, the screen itself opens the chat tab once the 16-second idle passes the
        // ring length.
        fakeCall(me); // left ringing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("chat", started(Chat_NearBy_Chat_Activity.class).getStringExtra("position"));
    }

    // ---- job 27: other pushes

    @Test
    public void chatPush_notifiesAndToasts_bothOpenTheChat() throws Exception {
        String me = signIn("Ravi", "India");
        push(me, "text", HOST, "hello");
        // Chat notifications use the sender's id as their notification id, so HOST gives id 20001.
        Notification n = notification(Integer.parseInt(HOST));
        assertEquals("hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Chat_NearBy_Chat_Activity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(HOST, tapped.getStringExtra("target_id"));

        // The push also shows a custom toast view whose root opens the chat tab when clicked.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("hello", ((TextView) toast.findViewById(R.id.toast_msg_text)).getText().toString());
        toast.findViewById(R.id.toast_layout_root).performClick();
        assertEquals("chat", started(Chat_NearBy_Chat_Activity.class).getStringExtra("position"));

        // Each sender has its own notification id, and the first sender's notification still opens
        // the first sender's chat after the second arrives.
        push(me, "text", "20002", "hi from another"); // a second sender's notification opens that sender's chat
        assertEquals("20002", shadowOf(notification(20002).contentIntent).getSavedIntent().getStringExtra("target_id"));
        assertEquals(HOST, shadowOf(notification(Integer.parseInt(HOST)).contentIntent).getSavedIntent().getStringExtra("target_id"));
    }

    @Test
    public void pushes_unreadableOrFromBlockedSenderDropped_aiTextListed_giftNotified() throws Exception {
        String me = signIn("Ravi", "India");
        // Pushes carrying only a title, or only details, are dropped.
        service().onMessageReceived(new RemoteMessage.Builder("x@fcm").addData("title", "Toto").build());
        service().onMessageReceived(new RemoteMessage.Builder("x@fcm").addData("details", "Hello").build());
        // Blocking 20002 in Room makes that sender's text produce no notification.
        BlockUser block = new BlockUser();
        block.setProfile_id("20002");
        block.setBlock_by_id(me);
        Executors.newSingleThreadExecutor().submit(() -> DatabaseClient.getInstance(context).getAppDatabase()
                .blockUserDAO().insert(block)).get();
        push(me, "text", "20002", "blocked");
        push(me, "text_ai", "40002", "hi there"); // handled after the first
        // Waiting for the AI text's notification, handled after the blocked push, means the
        // blocked one has already been processed.
        notification(40002);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(20002));
        // Only one toast is shown for all these pushes.
        assertEquals(1, ShadowToast.shownToastCount());
        ChatList chat = chatEntry(me, "40002");
        assertEquals("hi there", chat.getLast_msg());
        assertEquals("1", chat.getUnread_messages_counter());

        // A gift push gives the second notification, posted on a channel named after the sender
        // id.
        push(me, "gift", "20003", "sent you a rose");
        idleUntil(() -> shadowOf(nm).getAllNotifications().size() == 2);
        Notification gift = shadowOf(nm).getAllNotifications().stream().filter(g -> g.getChannelId().equals("20003"))
                .findFirst().get();
        // The gift notification uses custom RemoteViews; applying them inflates real views so the
        // message text can be read.
        View custom = gift.contentView.apply(context, null);
        assertEquals("sent you a rose", ((TextView) custom.findViewById(R.id.notif_msg)).getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(gift.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // ---- helpers

    private UserProfileView openProfile() {
        // Opens the host's profile as if from the main screen, with a distance of 3.
        Intent intent = new Intent(context, UserProfileView.class)
                .putExtra("data", HOST).putExtra("distance", "3").putExtra("from", "main");
        return Robolectric.buildActivity(UserProfileView.class, intent).setup().get();
    }

    /** The call screen the caller opened, declined by the host: it goes back to the caller's screen. */
    private Intent declinedGoesBackTo(Class<? extends Activity> caller) {
        // The host's "no" is written under the signed-in user's vcref path, read from prefs
        // "userId". The screen must show "Declined"; after three seconds of looper time the return
        // to the caller's screen has been queued.
        Intent call = started(OutgoingVideoActivity.class);
        assertTrue(call.getStringExtra("tokenUid").startsWith("006"));
        OutgoingVideoActivity out = Robolectric.buildActivity(OutgoingVideoActivity.class, call).setup().get();
        database().getReference("vcref/" + prefs().getString("userId", "") + "/" + call.getStringExtra("hostId")
                + "/res/response").setValue("no");
        idle();
        assertEquals("Declined", ((TextView) out.findViewById(R.id.video_call_state)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return started(caller);
    }

    private MyFirebaseMessagingService service() {
        // A new service is created for every push, so no instance state carries over between
        // pushes.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** A push as the server sends it to user me: receiver_* describe the sender. */
    private void push(String me, String type, String from, String message) throws Exception {
        // Fields named receiver_* hold the sender's id, name, token and image. The image is a
        // bundled drawable, so loading it needs no network. The channel is "<from>-1", and the
        // channelToken starts with "006" like real call tokens.
        JSONObject details = new JSONObject().put("userId", me).put("message_type", type).put("receiver_id", from)
                .put("receiver_name", "Host " + from).put("receiver_firebase_token", "fcm-" + from)
                .put("receiver_image", "android.resource://" + context.getPackageName() + "/" + R.drawable.female)
                .put("message", message).put("timeStamp", "05 March 14.07 PM")
                .put("channel", from + "-1").put("channelToken", "006abc");
        // Both details and title are sent, since a push missing either is dropped.
        service().onMessageReceived(new RemoteMessage.Builder("x@fcm").addData("details", details.toString())
                .addData("title", "Toto").build());
    }

    private ActivityController<IncomingCallActivity> ring(String me, String caller) throws Exception {
        // The ringtone's URI is registered with a 15000 ms length so the shadow media player can
        // prepare and play it.
        Uri ring = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.chat_inner_message);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, ring), new ShadowMediaPlayer.MediaInfo(15000, 0));
        push(me, "video_call", caller, "Video Call");
        // The push must queue the ringing screen for this caller; the returned controller is
        // already set up, so tests can pause, stop or click it.
        Intent intent = started(IncomingCallActivity.class);
        assertEquals(caller, intent.getStringExtra("id"));
        return Robolectric.buildActivity(IncomingCallActivity.class, intent).setup();
    }

    private ActivityController<Fake_Call_Activity> fakeCall(String me) throws Exception {
        // The AI call's ringtone is registered the same way, 15000 ms long, which sets the
        // 16-second idles used in the AI tests.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/"
                + R.raw.incomming_ringtone), new ShadowMediaPlayer.MediaInfo(15000, 0));
        push(me, "video_call_ai", "40001", "");
        return Robolectric.buildActivity(Fake_Call_Activity.class, started(Fake_Call_Activity.class)).setup();
    }

    private Notification notification(int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are posted later, so the looper idles until one with this id appears.
        idleUntil(() -> shadowOf(nm).getNotification(id) != null);
        return shadowOf(nm).getNotification(id);
    }

    private static boolean startedAny(Class<? extends Activity> cls) {
        Intent i;
        // Consumes queued intents until one matches or the queue is empty. Matched and skipped
        // intents are gone afterwards, and intents queued after a match stay.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DataSnapshot snapshot(String path) {
        // The one-shot listener stores its snapshot in a one-element array, which the anonymous
        // class can write. The looper idles until it is filled.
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

    private Object value(String path) {
        // Returns the raw value, such as the answer string "yes" or "no".
        return snapshot(path).getValue();
    }

    /** The calls logged for owner (waits for the first). */
    private List<CallList> calls(String owner) {
        // Waits until the owner has any call logged, then reads afresh. Firebase push keys sort by
        // creation time, so element 0 is the earliest call.
        idleUntil(() -> snapshot("callList/" + owner).exists());
        List<CallList> list = new ArrayList<>();
        for (DataSnapshot c : snapshot("callList/" + owner).getChildren()) list.add(c.getValue(CallList.class));
        return list;
    }

    private ChatList chatEntry(String owner, String other) {
        // Chat entries are keyed by owner id followed directly by the other id, such as
        // chatList/<me>/<me>40001.
        idleUntil(() -> snapshot("chatList/" + owner + "/" + owner + other).exists());
        return snapshot("chatList/" + owner + "/" + owner + other).getValue(ChatList.class);
    }
}
