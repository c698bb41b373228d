/*
 * Exercises the one-to-one chat page under Robolectric. Each test signs a user in, seeds the
 * realtime database and the test server's VIP days and diamond balance, and opens the page through
 * chatIntent and started. It then acts on the page's views and checks what landed in the database,
 * in the server's diamond_txn records and on screen. A conversation exists as two rooms:
 * chats/<me+HOST> is the user's copy and chats/<HOST+me> the host's. Message ids join the room
 * owner's id with a per-room key. read drains the main looper, so database callbacks, toasts and
 * list rows appear only after it or a wait has run. The Microphone shadow lets the voice test
 * upload a real file.
 */
package com.calledex.toto.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calledex.toto.AppTestBase;
import com.calledex.toto.R;
import com.calledex.toto.RoomDatabase.Entity.ChatData;
import com.calledex.toto.RoomDatabase.Entity.ChatList;
import com.calledex.toto.view.chat_nearby_call.Chat_NearBy_Chat_Activity;
import com.calledex.toto.view.chat_nearby_call.UserChatpage;
import com.calledex.toto.view.user_mine.Diamonds.Mine_Diamonds_Activity;
import com.calledex.toto.view.user_mine.VIP.Mine_My_Vip_Activity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The conversation page: text, gifts, voice messages and private photos, with their VIP and diamond gates. */
public class ChatPageTest extends AppTestBase {

    /**
     * Id of the other party in every conversation here; room keys and message ids are built by
     * concatenation with it, so a user id of 7 would give the room 740001 and a first message id
     * of 71.
     */
    private static final String HOST = "40001";

    /** The microphone: a started recording puts a few seconds of sound into the recorder's output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Replaces the recorder's start so that a recording leaves 4800 zero bytes at the output
         * path the page set. The voice test can then check that the uploaded file has exactly that
         * length.
         */
        @Implementation
        protected void start() {
            // Keeps the shadow's own handling of start, so the recorder still passes through its
            // started state.
            super.start();
            // The stream is closed before start returns, so the bytes are on disk before the
            // recording is stopped; an IOException fails the test instead of leaving an empty
            // file.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[4800]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Intent chatIntent() {
        // Opens the page on the conversation with HOST, with the target's id, name, country and
        // token as string extras. Tests that need lifecycle steps pass it to their own
        // ActivityController.
        return new Intent(context, UserChatpage.class).putExtra("chat_extra", "view").putExtra("target_url", "")
                .putExtra("target_name", "Ananya").putExtra("target_id", HOST).putExtra("country", "India")
                .putExtra("target_firebase_token", "fcm-host-40001");
    }

    private UserChatpage openChat() {
        return started(chatIntent());
    }

    private UserChatpage started(Intent intent) {
        // setup runs create, start and resume; reportNetwork afterwards lets the page, now
        // registered, see the current network.
        UserChatpage page = Robolectric.buildActivity(UserChatpage.class, intent).setup().get();
        reportNetwork();
        return page;
    }

    /** A message as the host's device writes it into this user's room, under the room's next key. */
    private void hostSends(String me, int key, String type, String text, String image) {
        // Builds a message as HOST would send it to me: the room is me+HOST and the id is me
        // followed by key. For example, key 3 gives me3, which is also the child key under
        // messages.
        ChatData m = new ChatData();
        m.setRoom(me + HOST);
        m.setSender_id(HOST);
        m.setTarget_id(me);
        m.setMessage_type(type);
        m.setMessage(text);
        // Audio stays empty here; voice writes the URL over it afterwards.
        m.setAudio("");
        m.setImage(image);
        m.setMsg_id(me + key);
        // Only private photos carry the secret flag and seen_image=false; the unlock tests wait
        // for seen_image to turn true.
        if (type.equals("private_photo")) {
            m.setSecret_image(true);
            m.setSeen_image(false);
        }
        // Written only into the user's copy of the room, so nothing appears under chats/HOST+me.
        database().getReference("chats/" + me + HOST + "/messages/" + me + key).setValue(m);
    }

    /** A voice message in this user's room from sender, under the room's key, whose sound lasts 3 s. */
    private String voice(String me, int key, String sender) {
        // Registers a 3000 ms duration for this URL with ShadowMediaPlayer, so a player given this
        // data source has media info to prepare and play.
        String url = "http://127.0.0.1:" + server.port() + "/media/voice" + key + ".mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Writes an audio message as HOST, then overwrites only the audio and sender_id children.
        // The same helper thus yields the user's own voice message (sender me) or the host's
        // (sender HOST).
        hostSends(me, key, "audio", "", "");
        database().getReference("chats/" + me + HOST + "/messages/" + me + key + "/audio").setValue(url);
        database().getReference("chats/" + me + HOST + "/messages/" + me + key + "/sender_id").setValue(sender);
        return url;
    }

    private Object read(String path) {
        // A one-element array lets the anonymous listener hand its value back to this method.
        Object[] value = new Object[1];
        database().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Objects arrive as Maps and strings or booleans as themselves; an empty path
                // gives null.
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Runs the main looper so the single-value callback fires before returning. If it has not
        // fired, or the read was cancelled, the result stays null.
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    private static View row(RecyclerView list, int position) {
        // Null while the position is not laid out yet, which is the state the idleUntil conditions
        // poll past.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void send(UserChatpage page, String text) {
        ((EditText) page.findViewById(R.id.user_msg_edittext)).setText(text);
        // No idling here, so callers wait for the send's effects themselves.
        page.findViewById(R.id.selection_chat_btn).performClick();
    }

    /** Opens the gift sheet, picks the gift at position and taps send. */
    private void sendGift(UserChatpage page, int position) {
        page.findViewById(R.id.user_chat_gift_button).performClick();
        // Idling lets the gift sheet dialog show and lay out its list before the row at position
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView gifts = sheet.findViewById(R.id.gift_recycler_view);
        row(gifts, position).performClick();
        // Idling again applies the selection before send is tapped. In the tests, position 1 is
        // the gift recorded as coffee at 75 diamonds.
        shadowOf(Looper.getMainLooper()).idle();
        sheet.findViewById(R.id.gift_send_button).performClick();
    }

    @Test
    public void vipUser_readsAndSendsText_unreadCountersOnBothSides() {
        // A VIP user with one unread message from HOST, seeded both as a chat-list entry and as
        // message key 1 in the room.
        String me = signIn("Asha", "India");
        server.setVipDays(me, 30);
        startHome(me);
        ChatList entry = new ChatList();
        entry.setTarget_id(HOST);
        entry.setTarget_name("Ananya");
        entry.setMessage_type("text");
        entry.setLast_msg("Hello Asha");
        entry.setTimeStamp("01-03-2024 10.00.00");
        entry.setTime("01 March 10.00 ");
        entry.setUnread_messages_counter("1");
        // chatList/<me>/<me+HOST> is the row the chat tab lists; its unread counter starts at 1.
        database().getReference("chatList/" + me + "/" + me + HOST).setValue(entry);
        hostSends(me, 1, "text", "Hello Asha", "");

        Intent tab = new Intent(context, Chat_NearBy_Chat_Activity.class).putExtra("position", "chat");
        // Opens the page the way a user would, from the chat tab's row, and starts the intent that
        // row launched.
        Chat_NearBy_Chat_Activity screen = Robolectric.buildActivity(Chat_NearBy_Chat_Activity.class, tab).setup().get();
        RecyclerView chats = screen.findViewById(R.id.user_chat_list);
        idleUntil(() -> row(chats, 0) != null);
        row(chats, 0).findViewById(R.id.vip_user_chat_view_layout).performClick();
        UserChatpage page = started(shadowOf(screen).getNextStartedActivity());
        RecyclerView messages = page.findViewById(R.id.message_list);
        // Opening the page must both show the host's message and reset this side's counter to 0;
        // the read inside the condition also runs the looper.
        idleUntil(() -> row(messages, 0) != null && "0".equals(read("chatList/" + me + "/" + me + HOST + "/unread_messages_counter")));
        assertEquals("Hello Asha", text(row(messages, 0), R.id.item_msg_l));

        // A text containing a number is refused with the number error toast. Had it been stored,
        // the accepted text below would not be key 2.
        send(page, "call me on 98765");
        assertEquals(page.getString(R.string.number_text_error), ShadowToast.getTextOfLatestToast());
        send(page, "Nice to meet you");
        // An accepted send writes the host's copy of the room and the host's chat-list entry as
        // well; the test waits for both.
        idleUntil(() -> read("chatList/" + HOST + "/" + HOST + me) != null && read("chats/" + HOST + me + "/messages/" + HOST + "1") != null);

        // Keys run per room: the user's copy already holds key 1 from the host, so this is me2,
        // while the host's copy was empty and starts at HOST1.
        Map<?, ?> mine = (Map<?, ?>) read("chats/" + me + HOST + "/messages/" + me + "2");
        assertEquals("Nice to meet you", mine.get("message"));
        assertEquals(me, mine.get("sender_id"));
        assertEquals("Nice to meet you", ((Map<?, ?>) read("chats/" + HOST + me + "/messages/" + HOST + "1")).get("message"));
        // The receiving side's counter goes to 1, while the sender's stays at 0 because the page
        // is open.
        assertEquals("1", read("chatList/" + HOST + "/" + HOST + me + "/unread_messages_counter"));
        assertEquals("0", read("chatList/" + me + "/" + me + HOST + "/unread_messages_counter"));

        // A host message under key 3 arrives live. It is listed after the sent one: own messages
        // use item_msg_r and received ones use item_msg_l.
        hostSends(me, 3, "text", "How are you?", "");
        idleUntil(() -> row(messages, 2) != null);
        assertEquals("Nice to meet you", text(row(messages, 1), R.id.item_msg_r));
        assertEquals("How are you?", text(row(messages, 2), R.id.item_msg_l));
    }

    @Test
    public void chatPage_resumedKeepsOneReceiver_andOnceLeftLeavesTheUnreadCount() {
        String me = signIn("Asha", "India");
        // Three pause and resume cycles must leave one connectivity receiver, not one per resume.
        ActivityController<UserChatpage> page = Robolectric.buildActivity(UserChatpage.class, chatIntent()).setup();
        for (int i = 0; i < 3; i++) page.pause().resume();
        assertEquals(1, connectionReceivers());
        ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored after the offline send.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        reportNetwork();
        send(page.get(), "Hello");
        // Offline, a send is refused with the no-internet toast.
        assertEquals(page.get().getString(R.string.internet_notavailable), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);

        page.pause().stop(); // left for the chat list, not destroyed
        ChatList entry = new ChatList();
        entry.setTarget_id(HOST);
        entry.setUnread_messages_counter("1");
        // While the page is stopped, a new unread count of 1 for this side stays 1, so the page
        // does not mark messages read in the background.
        database().getReference("chatList/" + me + "/" + me + HOST).setValue(entry);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", read("chatList/" + me + "/" + me + HOST + "/unread_messages_counter"));
        page.restart().start().resume(); // back on the page, its messages are read again
        shadowOf(Looper.getMainLooper()).idle();
        // Only once resumed does the page reset the count to 0.
        assertEquals("0", read("chatList/" + me + "/" + me + HOST + "/unread_messages_counter"));
    }

    @Test
    public void textAndGifts_needVip() {
        // A user with diamonds but no VIP days: both text and gift open the VIP screen, with
        // from=chat and the target's id, and nothing is spent or written.
        String me = signIn("Asha", "India");
        server.setDiamonds(me, 500);
        startHome(me);
        UserChatpage page = openChat();

        send(page, "Hello");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Mine_My_Vip_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("chat", next.getStringExtra("from"));
        assertEquals(HOST, next.getStringExtra("target_id"));
        sendGift(page, 0);
        assertEquals(Mine_My_Vip_Activity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // No chats node at all shows that neither attempt reached the database. The ledger stays
        // empty and the balance stays 500.
        assertNull(read("chats"));
        assertTrue(server.records("diamond_txn").isEmpty());
        assertEquals(500, server.diamonds(me));
    }

    @Test
    public void vipUser_sendsAGift_serverDebitsAndTheBalanceIsRefreshed() {
        String me = signIn("Asha", "India");
        // Home caches a balance of 500, then the server's balance becomes 800 before the page
        // opens.
        server.setVipDays(me, 30);
        server.setDiamonds(me, 500);
        startHome(me);
        server.setDiamonds(me, 800); // bought meanwhile on another device
        UserChatpage page = openChat();

        sendGift(page, 1);
        // 725 = 800 - 75 shows that the debit uses the server's current balance and the cached
        // value is refreshed from the server, not computed as 500 - 75 = 425.
        idleUntil(() -> prefs().getString("diamonds", "").equals("725"));

        List<Map<String, String>> txns = server.records("diamond_txn");
        // Exactly one ledger record: type gift, volume coffee, 75 diamonds and the host's id.
        assertEquals(1, txns.size());
        assertEquals("gift", txns.get(0).get("type"));
        assertEquals("coffee", txns.get(0).get("volume"));
        assertEquals("75", txns.get(0).get("diamond"));
        assertEquals(HOST, txns.get(0).get("host_id"));
        assertEquals(725, server.diamonds(me));
        // The gift is the first message in the user's copy of the room, so its id is me1; its row
        // shows the right-hand image.
        Map<?, ?> gift = (Map<?, ?>) read("chats/" + me + HOST + "/messages/" + me + "1");
        assertEquals("gift", gift.get("message_type"));
        assertEquals("Coffee", gift.get("message"));
        RecyclerView messages = page.findViewById(R.id.message_list);
        idleUntil(() -> row(messages, 0) != null);
        assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.item_img_r).getVisibility());
    }

    @Test
    public void gift_serverErrors_showAToastAndThePageStays() {
        String me = signIn("Asha", "India");
        server.setVipDays(me, 30);
        server.setDiamonds(me, 500);
        startHome(me);
        UserChatpage page = openChat();
        String wrong = page.getString(R.string.something_went_wrong);

        // With the balance fetch failing, one diamond_txn record still exists, so the transaction
        // was posted and only the later step failed; the toast is the generic error.
        server.failPath("/yofun/plan_type/fetchDiamonds/");
        sendGift(page, 1);
        idleUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.records("diamond_txn").size());
        // Then, with the transaction endpoint failing, no second record appears. Resetting the
        // toast keeps the second wait from passing on the first toast.
        server.failPath("/yome/point/pointDiamondTxn/");
        ShadowToast.reset();
        sendGift(page, 1);
        idleUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.records("diamond_txn").size());
    }

    @Test
    public void gift_withTooFewDiamonds_opensTheDiamondStore() {
        String me = signIn("Asha", "India");
        server.setVipDays(me, 30);
        // 60 diamonds is below the 75 that the gift at position 1 costs, so the diamond store
        // opens with from=chat and no debit or message follows.
        server.setDiamonds(me, 60);
        startHome(me);
        UserChatpage page = openChat();

        sendGift(page, 1);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Mine_Diamonds_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("chat", next.getStringExtra("from"));
        assertTrue(server.records("diamond_txn").isEmpty());
        assertEquals(60, server.diamonds(me));
        assertNull(read("chats"));
    }

    @Test
    @Config(shadows = Microphone.class)
    public void voiceMessage_isRecordedUploadedSentAndPlayed() {
        // Runs with the Microphone shadow, so a recording produces a 4800-byte file.
        String me = signIn("Asha", "India");
        UserChatpage page = openChat();
        Intent asked = shadowOf(page).getNextStartedActivity(); // the camera and the microphone, in one request
        // Robolectric records the runtime permission request as a started intent with the
        // requested names; RECORD_AUDIO must be among them.
        assertTrue(Arrays.asList(asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)).contains(Manifest.permission.RECORD_AUDIO));
        View mic = page.findViewById(R.id.record_chat_btn);

        // Press, hold for three seconds of looper time, release: the event times 0 and 3000 ms
        // match the held duration.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0, 0, 0));
        // Waits for the host's copy of the room to hold the voice message.
        idleUntil(() -> read("chats/" + HOST + me + "/messages/" + HOST + "1") != null);

        Map<?, ?> voice = (Map<?, ?>) read("chats/" + me + HOST + "/messages/" + me + "1");
        assertEquals("audio", voice.get("message_type"));
        String url = (String) voice.get("audio");
        // The URL's path is used as a local file path. It must lie under storage/audio/<me>/ and
        // hold exactly the 4800 bytes Microphone wrote.
        File uploaded = new File(Uri.parse(url).getPath());
        assertTrue(uploaded.getPath().contains("/storage/audio/" + me + "/"));
        assertEquals(4800, uploaded.length());
        assertEquals(url, ((Map<?, ?>) read("chats/" + HOST + me + "/messages/" + HOST + "1")).get("audio"));

        // Gives the uploaded URL a 3000 ms duration so the shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        RecyclerView messages = page.findViewById(R.id.message_list);
        idleUntil(() -> row(messages, 0) != null);
        row(messages, 0).findViewById(R.id.item_file_r).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // mediaPlayer is a static field of the page, so the check reads whichever player the last
        // tap left there.
        assertTrue(UserChatpage.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(UserChatpage.mediaPlayer).getDataSource());
    }

    @Test
    public void voiceMessages_tapSwitchesPausesAndANewMessageStopsThePlayer() {
        String me = signIn("Asha", "India");
        // Key 1 is the user's own voice message, on the right (item_file_r); key 2 is the host's,
        // on the left (item_file_l).
        String mine = voice(me, 1, me);
        String hers = voice(me, 2, HOST);
        UserChatpage page = openChat();
        RecyclerView messages = page.findViewById(R.id.message_list);
        idleUntil(() -> row(messages, 1) != null);

        row(messages, 0).findViewById(R.id.item_file_r).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first player is kept to show that it stops when the other message is tapped.
        MediaPlayer first = UserChatpage.mediaPlayer;
        assertTrue(first.isPlaying());
        // tapping the other message while this one plays: this one stops, the other plays
        row(messages, 1).findViewById(R.id.item_file_l).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isPlaying());
        assertTrue(UserChatpage.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(hers), shadowOf(UserChatpage.mediaPlayer).getDataSource());

        // tapping one's own playing message pauses it
        row(messages, 0).findViewById(R.id.item_file_r).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the own message again makes a player with its data source.
        MediaPlayer own = UserChatpage.mediaPlayer;
        assertEquals(DataSource.toDataSource(mine), shadowOf(own).getDataSource());
        // ASSERT makes the shadow fail the test on any call invalid in the player's state, so the
        // next tap must pause through a valid call.
        shadowOf(own).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        row(messages, 0).findViewById(R.id.item_file_r).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(own).getState());

        // a message coming in while one plays: the list is shown anew, with nothing playing
        row(messages, 0).findViewById(R.id.item_file_r).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer playing = UserChatpage.mediaPlayer;
        assertTrue(playing.isPlaying());
        hostSends(me, 3, "text", "Hi", "");
        idleUntil(() -> row(messages, 2) != null);
        // A new message rebuilds the list and the player that was playing stops.
        assertFalse(playing.isPlaying());
    }

    @Test
    public void voiceMessage_playsAgainOnceThePageIsBackFromTheBackground() {
        String me = signIn("Asha", "India");
        String hers = voice(me, 1, HOST);
        ActivityController<UserChatpage> controller = Robolectric.buildActivity(UserChatpage.class, chatIntent()).setup();
        RecyclerView messages = controller.get().findViewById(R.id.message_list);
        idleUntil(() -> row(messages, 0) != null);
        // EMULATE makes the shadow answer calls invalid in the current state as a real player
        // would, instead of failing the test.
        shadowOf(UserChatpage.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // A full trip to the background and back; the tap that follows must still play the host's
        // message.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle(); // the page reads its messages again
        row(messages, 0).findViewById(R.id.item_file_l).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserChatpage.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(hers), shadowOf(UserChatpage.mediaPlayer).getDataSource());
    }

    @Test
    public void privatePhoto_unlocksFor100Diamonds() {
        String me = signIn("Asha", "India");
        // Exactly 100 diamonds, so a successful unlock leaves 0.
        server.setDiamonds(me, 100);
        startHome(me);
        // As a private photo, the message starts with seen_image=false, and its row is covered by
        // the blur layout.
        hostSends(me, 1, "private_photo", "", "http://127.0.0.1:" + server.port() + "/media/host/40001/photo1.png");
        UserChatpage page = openChat();
        RecyclerView messages = page.findViewById(R.id.message_list);
        idleUntil(() -> row(messages, 0) != null);
        assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.item_img_blur_layout).getVisibility());

        // Tapping the image opens the unlock dialog, and its button starts the debit.
        row(messages, 0).findViewById(R.id.item_img_l).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.unlock_image_button_dialog).performClick();
        // Success shows as seen_image turning true in the user's copy.
        idleUntil(() -> Boolean.TRUE.equals(read("chats/" + me + HOST + "/messages/" + me + "1/seen_image")));

        assertEquals("private_photo", server.records("diamond_txn").get(0).get("type"));
        assertEquals("100", server.records("diamond_txn").get(0).get("diamond"));
        assertEquals(0, server.diamonds(me));
        // The row is bound again after the change, so it is looked up anew until its blur is gone.
        idleUntil(() -> row(messages, 0) != null && row(messages, 0).findViewById(R.id.item_img_blur_layout).getVisibility() == View.GONE);
    }

    @Test
    public void privatePhoto_unlockTheServerFails_saysSoAndStaysLocked() {
        String me = signIn("Asha", "India");
        server.setDiamonds(me, 100);
        startHome(me);
        // Failing the transaction endpoint must give the generic error toast, leave seen_image
        // false and keep the blur.
        server.failPath("/yome/point/pointDiamondTxn");
        hostSends(me, 1, "private_photo", "", "http://127.0.0.1:" + server.port() + "/media/host/40001/photo1.png");
        UserChatpage page = openChat();
        RecyclerView messages = page.findViewById(R.id.message_list);
        idleUntil(() -> row(messages, 0) != null);

        row(messages, 0).findViewById(R.id.item_img_l).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.unlock_image_button_dialog).performClick();
        idleUntil(() -> context.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, read("chats/" + me + HOST + "/messages/" + me + "1/seen_image"));
        assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.item_img_blur_layout).getVisibility());
    }
}
