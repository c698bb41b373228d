/*
 * Stores and reads CallList rows through Room. The constructor builds one insertion adapter and
 * three shared statements once, and the write methods reuse them; each read builds a fresh
 * RoomSQLiteQuery. Every write runs in its own transaction, which commits only if
 * setTransactionSuccessful is reached before endTransaction, so an exception rolls the write back.
 * Shared statements are acquired before the transaction and released in finally after it ends, so
 * a failed write still returns them. Reads copy each cursor row into a new CallList, then close
 * the cursor and release the query even when mapping throws.
 */
package com.calledex.toto.RoomDatabase.DAO;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calledex.toto.RoomDatabase.Entity.CallList;

import java.util.ArrayList;
import java.util.List;

public final class CallListDAO_Impl implements CallListDAO {
  /**
   * The database that every statement and query here runs against; it is set once in the
   * constructor.
   */
  private final RoomDatabase __db;

  /**
   * Builds the INSERT for one CallList and binds its eleven fields.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCallList;

  /**
   * Cached DELETE with no WHERE clause, so each execution empties the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCallList;

  /**
   * Cached UPDATE that rewrites the token on every row with a matching host_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCallListToken;

  /**
   * Cached UPDATE that rewrites name and image only on rows matching both host_id and user_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCallList;

  public CallListDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallList = new EntityInsertionAdapter<CallList>(__db) {
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict fail this statement, and so the transaction
        // in insert, instead of replacing the row. nullif(?, 0) stores an id of 0 as NULL; any
        // other id, such as 7, is stored as given.
        return "INSERT OR ABORT INTO `CallList`(`hostName`,`hostImage`,`user_id`,`host_id`,`hostFirebaseToken`,`id`,`time`,`type`,`userName`,`userImage`,`timeStamp`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?,?,?)";
      }

      // Bind positions 1 to 11 must stay in the same order as the column list in the INSERT above;
      // a null string field is bound with bindNull instead of bindString.
      public void bind(SupportSQLiteStatement stmt, CallList value) {
        if (value.getHostName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHostName());
        }
        if (value.getHostImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHostImage());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUser_id());
        }
        if (value.getHost_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHost_id());
        }
        if (value.getHostFirebaseToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHostFirebaseToken());
        }
        // The id is a primitive, so it is always bound as a number; a value of 0 then turns into
        // NULL through nullif in the query.
        stmt.bindLong(6, value.getId());
        if (value.getTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTime());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserName());
        }
        if (value.getUserImage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserImage());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTimeStamp());
        }
      }
    };
    this.__preparedStmtOfDeleteCallList = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "DELETE FROM CallList";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCallListToken = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "UPDATE CallList SET hostFirebaseToken= ? WHERE host_id = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCallList = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "UPDATE CallList SET hostName= ? , hostImage= ? WHERE host_id = ? AND user_id= ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(CallList callList) {
    // The single insert runs in a transaction, so an aborted insert leaves no partial change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCallList.insert(callList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCallList() {
    // The statement is acquired before the transaction begins, so the finally block can always
    // release it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCallList.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release comes after endTransaction so the next caller gets a statement that is no
      // longer in use.
      __preparedStmtOfDeleteCallList.release(_stmt);
    }
  }

  @Override
  public void updateCallListToken(String token, String host_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCallListToken.acquire();
    __db.beginTransaction();
    try {
      // Index 1 is the new token and index 2 is the host_id filter; a null host_id becomes host_id
      // = NULL, which in SQL matches no row.
      int _argIndex = 1;
      if (token == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, token);
      }
      _argIndex = 2;
      if (host_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, host_id);
      }
      // The affected-row count is discarded, so an unknown host_id is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCallListToken.release(_stmt);
    }
  }

  @Override
  public void updateCallList(String targetName, String targetImage, String host_id,
      String user_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCallList.acquire();
    __db.beginTransaction();
    try {
      // Indices 1 and 2 carry the new name and image, and indices 3 and 4 carry the host_id and
      // user_id filters; a null filter matches nothing.
      int _argIndex = 1;
      if (targetName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, targetName);
      }
      _argIndex = 2;
      if (targetImage == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, targetImage);
      }
      _argIndex = 3;
      if (host_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, host_id);
      }
      _argIndex = 4;
      if (user_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, user_id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCallList.release(_stmt);
    }
  }

  @Override
  public List<CallList> getAllChatList() {
    final String _sql = "SELECT * FROM CallList";
    // The query takes 0 arguments because the SELECT has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once, before the loop; getColumnIndexOrThrow throws if the
      // table lacks any of these names.
      final int _cursorIndexOfHostName = _cursor.getColumnIndexOrThrow("hostName");
      final int _cursorIndexOfHostImage = _cursor.getColumnIndexOrThrow("hostImage");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfHostId = _cursor.getColumnIndexOrThrow("host_id");
      final int _cursorIndexOfHostFirebaseToken = _cursor.getColumnIndexOrThrow("hostFirebaseToken");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
      final int _cursorIndexOfUserImage = _cursor.getColumnIndexOrThrow("userImage");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
      // The list is presized to the cursor's row count, which can be 0 for an empty table, giving
      // an empty list.
      final List<CallList> _result = new ArrayList<CallList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CallList _item;
        _item = new CallList();
        final String _tmpHostName;
        _tmpHostName = _cursor.getString(_cursorIndexOfHostName);
        _item.setHostName(_tmpHostName);
        final String _tmpHostImage;
        _tmpHostImage = _cursor.getString(_cursorIndexOfHostImage);
        _item.setHostImage(_tmpHostImage);
        final String _tmpUser_id;
        _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final String _tmpHost_id;
        _tmpHost_id = _cursor.getString(_cursorIndexOfHostId);
        _item.setHost_id(_tmpHost_id);
        final String _tmpHostFirebaseToken;
        _tmpHostFirebaseToken = _cursor.getString(_cursorIndexOfHostFirebaseToken);
        _item.setHostFirebaseToken(_tmpHostFirebaseToken);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _item.setUserName(_tmpUserName);
        final String _tmpUserImage;
        _tmpUserImage = _cursor.getString(_cursorIndexOfUserImage);
        _item.setUserImage(_tmpUserImage);
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTimeStamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and this runs even if reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CallList> getIdsList(String user_id) {
    // Rows come back with higher ids first; for ids 3, 9 and 5 the list order is 9, 5, 3.
    final String _sql = "SELECT * FROM CallList WHERE user_id = ?  ORDER BY id DESC";
    // The query declares 1 argument, matching the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null user_id is bound as NULL, and user_id = NULL matches no row, so the result is an
    // empty list.
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfHostName = _cursor.getColumnIndexOrThrow("hostName");
      final int _cursorIndexOfHostImage = _cursor.getColumnIndexOrThrow("hostImage");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfHostId = _cursor.getColumnIndexOrThrow("host_id");
      final int _cursorIndexOfHostFirebaseToken = _cursor.getColumnIndexOrThrow("hostFirebaseToken");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
      final int _cursorIndexOfUserImage = _cursor.getColumnIndexOrThrow("userImage");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
      final List<CallList> _result = new ArrayList<CallList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CallList _item;
        _item = new CallList();
        final String _tmpHostName;
        _tmpHostName = _cursor.getString(_cursorIndexOfHostName);
        _item.setHostName(_tmpHostName);
        final String _tmpHostImage;
        _tmpHostImage = _cursor.getString(_cursorIndexOfHostImage);
        _item.setHostImage(_tmpHostImage);
        final String _tmpUser_id;
        _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final String _tmpHost_id;
        _tmpHost_id = _cursor.getString(_cursorIndexOfHostId);
        _item.setHost_id(_tmpHost_id);
        final String _tmpHostFirebaseToken;
        _tmpHostFirebaseToken = _cursor.getString(_cursorIndexOfHostFirebaseToken);
        _item.setHostFirebaseToken(_tmpHostFirebaseToken);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _item.setUserName(_tmpUserName);
        final String _tmpUserImage;
        _tmpUserImage = _cursor.getString(_cursorIndexOfUserImage);
        _item.setUserImage(_tmpUserImage);
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTimeStamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getIds(String user_id) {
    // There is no ORDER BY, so the row order is not specified, and without DISTINCT a host_id
    // repeats once for each matching row.
    final String _sql = "SELECT host_id FROM CallList WHERE user_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Column 0 is host_id because it is the only selected column.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
