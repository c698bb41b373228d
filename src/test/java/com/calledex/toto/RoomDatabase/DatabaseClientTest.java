/*
 * Exercises the Room DAOs behind DatabaseClient's AppDatabase, one table per test: hosts blocked
 * per blocking user, message counters per host, chat messages filtered by sender and target, and
 * video likes keyed by user, host and video. Each batch of writes and reads runs on a worker
 * thread, and its result is returned to the test thread for the asserts.
 */
package com.calledex.toto.RoomDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.calledex.toto.RoomDatabase.Database.AppDatabase;
import com.calledex.toto.RoomDatabase.Database.DatabaseClient;
import com.calledex.toto.RoomDatabase.Entity.BlockUser;
import com.calledex.toto.RoomDatabase.Entity.ChatData;
import com.calledex.toto.RoomDatabase.Entity.MessageCounter;
import com.calledex.toto.RoomDatabase.Entity.VideoLike;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The local tables as the screens and jobs use them, through DatabaseClient and off the main
 * thread (the app runs them in AsyncTasks).
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseClientTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Blocks on get(), so any exception thrown inside the work fails the test as an
     * ExecutionException; Room rejects queries on the main thread unless that is explicitly
     * allowed.
     */
    private <T> T inBackground(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Asks the client each time rather than holding a reference, so every step uses whatever
     * database getInstance hands back.
     */
    private AppDatabase db() {
        return DatabaseClient.getInstance(context).getAppDatabase();
    }

    /**
     * Only the two ids vary; the name is built from profileId, so "1001" gives "Host 1001".
     */
    private static BlockUser blocked(String profileId, String byId) {
        BlockUser blockUser = new BlockUser();
        blockUser.setProfile_id(profileId);
        blockUser.setProfile_name("Host " + profileId);
        blockUser.setProfile_url("http://127.0.0.1/" + profileId + ".jpg");
        blockUser.setProfile_block_date("05 March 14.07");
        blockUser.setBlock_by_id(byId);
        return blockUser;
    }

    @Test
    public void blockList_isPerBlockingUser_andUnblockRemovesTheHost() throws Exception {
        List<String> ids = inBackground(() -> {
            // Three rows: two blocked by 5001 and one by 5002, so the query for 5001 must leave
            // out 1003 and keep insertion order.
            db().blockUserDAO().insert(blocked("1001", "5001"));
            db().blockUserDAO().insert(blocked("1002", "5001"));
            db().blockUserDAO().insert(blocked("1003", "5002"));
            return db().blockUserDAO().getAllIds("5001");
        });
        assertEquals(Arrays.asList("1001", "1002"), ids);

        List<String> afterUnblock = inBackground(() -> {
            // The row is deleted through a freshly built copy with the same values, not the stored
            // object, so the DAO must locate it from those values.
            db().blockUserDAO().delete(blocked("1001", "5001"));
            return db().blockUserDAO().getAllIds("5001");
        });
        assertEquals(Arrays.asList("1002"), afterUnblock);
    }

    @Test
    public void messageCounter_updatesPerHost_andIsClearedOnPayment() throws Exception {
        List<MessageCounter> counters = inBackground(() -> {
            for (String host : new String[]{"1001", "1002"}) {
                MessageCounter counter = new MessageCounter();
                counter.setUser_id("5001");
                counter.setHost_id(host);
                counter.setMsg_count(1);
                // Both hosts start at a count of 1 for the same user, so only the update below can
                // make them differ.
                db().messageCounterDAO().insert(counter);
            }
            // Only host 1001 goes to 2; the asserts also need getAllCounter to list 1001 before
            // 1002.
            db().messageCounterDAO().update(2, "1001");
            return db().messageCounterDAO().getAllCounter();
        });
        assertEquals(2, counters.size());
        assertEquals("1001", counters.get(0).getHost_id());
        assertEquals(2, counters.get(0).getMsg_count());
        assertEquals(1, counters.get(1).getMsg_count());

        List<MessageCounter> cleared = inBackground(() -> {
            // Takes no argument, and the empty result shows it removes every counter row.
            db().messageCounterDAO().deleteMessageCounter();
            return db().messageCounterDAO().getAllCounter();
        });
        assertTrue(cleared.isEmpty());
    }

    @Test
    public void chat_isTheSendersMessagesToTheTarget_inOrder() throws Exception {
        List<String> chat = inBackground(() -> {
            String[][] rows = {{"5001", "1001", "Hi"}, {"1001", "5001", "Hello"}, {"5001", "1002", "Hey"}, {"5001", "1001", "How are you?"}};
            for (String[] row : rows) {
                ChatData data = new ChatData();
                // The room is the sender and target joined, e.g. "5001" + "1001" gives "50011001".
                data.setRoom(row[0] + row[1]);
                data.setSender_id(row[0]);
                data.setTarget_id(row[1]);
                data.setMessage(row[2]);
                data.setSender_country("India");
                db().chatDataDAO().insert(data);
            }
            // Only two rows match sender 5001 and target 1001; the reply from 1001 and the message
            // to 1002 are left out, and the expected order is insertion order.
            return db().chatDataDAO().getChat("5001", "1001");
        });
        assertEquals(Arrays.asList("Hi", "How are you?"), chat);
    }

    @Test
    public void videoLike_isOnePerUserHostAndVideo_andUnlikeRemovesIt() throws Exception {
        String video = "http://127.0.0.1/videos/1001.mp4";
        int[] counts = inBackground(() -> {
            VideoLike like = new VideoLike();
            like.setUser_id("5001");
            like.setHost_id("1001");
            like.setVideo_url(video);
            db().videoLikeDAO().insert(like);
            // The matching rows come back as a list, so its size serves as the count: 1 for the
            // liker, 0 for user 5002 on the same host and video.
            int liked = db().videoLikeDAO().getListCount("5001", "1001", video).size();
            int otherUser = db().videoLikeDAO().getListCount("5002", "1001", video).size();
            db().videoLikeDAO().deleteVideoLike("5001", "1001", video);
            int unliked = db().videoLikeDAO().getListCount("5001", "1001", video).size();
            // Packed into an array because the work can return only one value.
            return new int[]{liked, otherUser, unliked};
        });
        assertEquals(1, counts[0]);
        assertEquals(0, counts[1]);
        assertEquals(0, counts[2]);
    }
}
