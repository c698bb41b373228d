/*
 * Maps a row of the BlockUser table to an object that Room fills and reads through the getters and
 * setters. Every column is stored as text, and each field's name is the same as its column name.
 */
package com.calledex.toto.RoomDatabase.Entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Room entity for table BlockUser. One row per profile blocked by the user in block_by_id.
 */
@Entity(tableName = "BlockUser", indices = {@Index(value = "profile_id", unique = true)})
public class BlockUser {

    @ColumnInfo(name = "profile_url")
    private String profile_url;

    @ColumnInfo(name = "profile_name")
    private String profile_name;

    // profile_id is the primary key on its own. The table therefore holds at most one row per
    // blocked profile, whatever block_by_id says, and Room needs it to be non-null.
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "profile_id")
    private String profile_id;

    @ColumnInfo(name = "profile_block_date")
    private String profile_block_date;

    @ColumnInfo(name = "block_by_id")
    private String block_by_id;

    public String getProfile_url() {
        return profile_url;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public void setProfile_name(String profile_name) {
        this.profile_name = profile_name;
    }

    @NonNull
    public String getProfile_id() {
        return profile_id;
    }

    // Room sets the key through this setter when it loads a row, so the value must never be null
    // here.
    public void setProfile_id(@NonNull String profile_id) {
        this.profile_id = profile_id;
    }

    public String getProfile_block_date() {
        return profile_block_date;
    }

    public void setProfile_block_date(String profile_block_date) {
        this.profile_block_date = profile_block_date;
    }

    public String getBlock_by_id() {
        return block_by_id;
    }

    public void setBlock_by_id(String block_by_id) {
        this.block_by_id = block_by_id;
    }
}
