/*
 * Maps a row of the VideoLike table for Room. Each row links a user, a host and one video address
 * through the getters and setters.
 */
package com.calledex.toto.RoomDatabase.Entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for table VideoLike: a like by user_id on the video at video_url of host_id.
 */
@Entity(tableName = "VideoLike")
public class VideoLike {

    @ColumnInfo(name = "user_id")
    private String user_id;

    @ColumnInfo(name = "host_id")
    private String host_id;

    /**
     * Room assigns a row number on insert when id is 0. It is the only key, and no index covers
     * user_id, host_id or video_url.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "video_url")
    private String video_url;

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
