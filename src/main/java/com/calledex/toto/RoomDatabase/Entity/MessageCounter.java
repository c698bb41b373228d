/*
 * Maps a row of the MessageCounter table, one count per user and host pair, for Room to read and
 * write through the getters and setters.
 */
package com.calledex.toto.RoomDatabase.Entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for table MessageCounter: how many messages user_id has sent to host_id.
 */
@Entity(tableName = "MessageCounter")
public class MessageCounter {

    /**
     * Room assigns a row number on insert when uid is left at 0. The table declares no index on
     * user_id and host_id.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;

    @ColumnInfo(name = "user_id")
    private String user_id;

    @ColumnInfo(name = "host_id")
    private String host_id;

    /**
     * This is a primitive int, so a new object starts at 0 until a count is set.
     */
    @ColumnInfo(name = "msg_count")
    private int msg_count;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHost_id() {
        return host_id;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    public int getMsg_count() {
        return msg_count;
    }

    public void setMsg_count(int msg_count) {
        this.msg_count = msg_count;
    }
}
