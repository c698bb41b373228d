package com.calledex.toto.RoomDatabase.DAO;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.calledex.toto.RoomDatabase.Entity.CallList;

import java.util.List;

/**
 * Open calls are the rows whose end_time is the empty string; rows with NULL there are not
 * matched. updateCallList only touches the row with the smallest page_no in the whole table, and
 * only when that row's profile_id equals receiverId; otherwise nothing changes.
 */
@Dao
public interface CallListDAO
{
    // Method for inserting to DB
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CallList callList);

    // Method for deleting all records from DB
    @Query("DELETE FROM calllist")
    void deleteCallList();

    // Query to get ids of open calls with the given profile
    @Query("SELECT profile_id FROM calllist WHERE profile_id= :id AND end_time= ''")
    List<String> getIds(String id);

    // Query to get open calls with the given profile
    @Query("SELECT * FROM calllist WHERE profile_id= :id AND end_time= ''")
    List<CallList> getIdsList(String id);

    // Query to get all call list
    @Query("SELECT * FROM calllist")
    List<CallList> getAllChatList();

    // Query to update token on call list
    @Query("UPDATE calllist SET token= :token WHERE profile_id= :id AND end_time= ''")
    void updateCallListToken(String id, String token);

    // Call to update call list
    @Query("UPDATE calllist SET type= :type, end_time= :time, duration= :duration WHERE page_no = (SELECT min(page_no) FROM calllist) AND profile_id= :receiverId")
    void updateCallList(String receiverId, String type, String time, String duration);

}
