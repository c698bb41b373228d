/*
 * Room DAO for the blockuser table, which SQLite matches regardless of case. Inserting replaces
 * any existing row with the same key, and deleting matches on profile_id.
 */
package com.calledex.toto.RoomDatabase.DAO;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.calledex.toto.RoomDatabase.Entity.BlockUser;

import java.util.List;

@Dao
public interface BlockUserDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BlockUser blockUser);

    @Delete
    void delete(BlockUser blockUser);

    @Query("DELETE FROM blockuser")
    void deleteList();

    @Query("SELECT * FROM BlockUser")
    List<BlockUser> getAll();

    /**
     * This lists the profile ids blocked by one user. A null argument matches no rows.
     */
    @Query("SELECT profile_id FROM blockuser WHERE block_by_id= :block_by_id")
    List<String> getAllIds(String block_by_id);

    /**
     * This returns the argument itself when a row for that profile exists, or null when none does.
     */
    @Query("SELECT profile_id FROM blockuser WHERE profile_id = :profile_id")
    String getIds(String profile_id);

}
