/*
 * Implements BlockUserDAO on SQLite through Room. The constructor prepares three statement holders
 * for one database. Every write runs between beginTransaction and endTransaction, so an exception
 * thrown before setTransactionSuccessful rolls the change back. Each read acquires a query, maps
 * its cursor into BlockUser objects or strings, and closes the cursor and releases the query in a
 * finally block.
 */
package com.calledex.toto.RoomDatabase.DAO;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calledex.toto.RoomDatabase.Entity.BlockUser;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public final class BlockUserDAO_Impl implements BlockUserDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfBlockUser;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBlockUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteList;

  /**
   * The adapters and the shared statement are compiled on first use and then reused by later calls
   * on this database.
   */
  public BlockUserDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlockUser = new EntityInsertionAdapter<BlockUser>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes the bind indexes 1 to 5 used in bind(), so changing one requires
        // changing the other to match.
        return "INSERT OR REPLACE INTO `BlockUser`(`profile_url`,`profile_name`,`profile_id`,`profile_block_date`,`block_by_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlockUser value) {
        // A null field is bound as SQL NULL instead of being passed to bindString, which rejects
        // null. The same rule applies to all five columns.
        if (value.getProfile_url() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProfile_url());
        }
        if (value.getProfile_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProfile_name());
        }
        if (value.getProfile_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProfile_id());
        }
        if (value.getProfile_block_date() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProfile_block_date());
        }
        if (value.getBlock_by_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBlock_by_id());
        }
      }
    };
    this.__deletionAdapterOfBlockUser = new EntityDeletionOrUpdateAdapter<BlockUser>(__db) {
      @Override
      public String createQuery() {
        // Only profile_id is used as the key, so the other fields of the object are ignored. A
        // null id compares with = NULL, which is never true, so nothing is deleted.
        return "DELETE FROM `BlockUser` WHERE `profile_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlockUser value) {
        if (value.getProfile_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProfile_id());
        }
      }
    };
    this.__preparedStmtOfDeleteList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM blockuser";
        return _query;
      }
    };
  }

  @Override
  public void insert(BlockUser blockUser) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfBlockUser.insert(blockUser);
      // If this line is skipped, endTransaction rolls back the insert.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(BlockUser blockUser) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfBlockUser.handle(blockUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteList() {
    // The statement is acquired before the transaction starts. It is released only after
    // endTransaction, which lets the next call reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteList.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteList.release(_stmt);
    }
  }

  @Override
  public List<BlockUser> getAll() {
    final String _sql = "SELECT * FROM BlockUser";
    // The query has no placeholders, so zero arguments are declared.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // If a column is missing from the result, these calls throw an exception instead of
      // returning -1.
      final int _cursorIndexOfProfileUrl = _cursor.getColumnIndexOrThrow("profile_url");
      final int _cursorIndexOfProfileName = _cursor.getColumnIndexOrThrow("profile_name");
      final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profile_id");
      final int _cursorIndexOfProfileBlockDate = _cursor.getColumnIndexOrThrow("profile_block_date");
      final int _cursorIndexOfBlockById = _cursor.getColumnIndexOrThrow("block_by_id");
      // The row count is used as the initial capacity of the list. An empty table gives an empty
      // list, never null.
      final List<BlockUser> _result = new ArrayList<BlockUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BlockUser _item;
        _item = new BlockUser();
        final String _tmpProfile_url;
        _tmpProfile_url = _cursor.getString(_cursorIndexOfProfileUrl);
        _item.setProfile_url(_tmpProfile_url);
        final String _tmpProfile_name;
        _tmpProfile_name = _cursor.getString(_cursorIndexOfProfileName);
        _item.setProfile_name(_tmpProfile_name);
        final String _tmpProfile_id;
        _tmpProfile_id = _cursor.getString(_cursorIndexOfProfileId);
        _item.setProfile_id(_tmpProfile_id);
        final String _tmpProfile_block_date;
        _tmpProfile_block_date = _cursor.getString(_cursorIndexOfProfileBlockDate);
        _item.setProfile_block_date(_tmpProfile_block_date);
        final String _tmpBlock_by_id;
        _tmpBlock_by_id = _cursor.getString(_cursorIndexOfBlockById);
        _item.setBlock_by_id(_tmpBlock_by_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllIds(String block_by_id) {
    final String _sql = "SELECT profile_id FROM blockuser WHERE block_by_id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With null bound, the condition block_by_id = NULL matches nothing, so the method returns an
    // empty list even when rows have a null block_by_id.
    if (block_by_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, block_by_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // A row whose profile_id is NULL adds a null entry to the list instead of being skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getIds(String profile_id) {
    final String _sql = "SELECT profile_id FROM blockuser WHERE profile_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (profile_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, profile_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Only the first row is read. Because the WHERE clause matches on profile_id, the value
      // found equals the argument: a call with "p1" returns "p1" if that row exists.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        // No matching row, including the case of a null argument, gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
