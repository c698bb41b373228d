/*
 * Implements ChatDataDAO over a RoomDatabase by mapping ChatData objects to and from rows of the
 * ChatData table. Writes go through three reusable statements built once in the constructor: an
 * insert-or-replace that binds all fifteen columns, a delete of every row, and a delete of one
 * room's rows. Each write runs in its own transaction. Reads take a pooled query, bind its string
 * arguments, walk the Cursor and copy each column into a new ChatData through its setters, then
 * close the cursor and give the query back. Two Boolean fields are stored as the integers 1 and 0,
 * and null is kept as NULL.
 */
package com.calledex.toto.RoomDatabase.DAO;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calledex.toto.RoomDatabase.Entity.ChatData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond the database and the statements built in the constructor, so every method
 * reads or writes the table directly and nothing is cached between calls.
 */
@SuppressWarnings("unchecked")
public final class ChatDataDAO_Impl implements ChatDataDAO {
  /**
   * Database that every statement and query in this class runs against; its beginTransaction and
   * endTransaction calls wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Insert statement for ChatData, reused by every call to insert; its bind method fills all
   * fifteen placeholders from one object.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatData;

  /**
   * Reusable statement that empties the whole ChatData table; it takes no arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteChat;

  /**
   * Reusable statement that deletes one room's rows; its single placeholder is bound on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteChatData;

  /**
   * Builds the write statements once, so later calls only bind fresh arguments instead of
   * supplying the SQL again.
   */
  public ChatDataDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatData = new EntityInsertionAdapter<ChatData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes on a unique constraint, such as an existing fid, be
        // overwritten rather than failing. nullif(?, 0) stores a fid of 0 as NULL instead of 0.
        // The column list order fixes the placeholder numbers 1 to 15 used in bind.
        return "INSERT OR REPLACE INTO `ChatData`(`fid`,`msg_id`,`Room`,`sender_id`,`target_id`,`message`,`audio`,`image`,`secret_image`,`seen_image`,`message_type`,`datetime`,`timeStamp`,`agency_code`,`sender_country`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatData value) {
        // fid is a primitive and is always bound as a number; the value 0 is turned into NULL by
        // the nullif in the SQL.
        stmt.bindLong(1, value.getFid());
        // Each nullable string column follows this pattern: a null getter result is bound with
        // bindNull, so the column is stored as SQL NULL rather than passed to bindString.
        if (value.getMsg_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMsg_id());
        }
        if (value.getRoom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoom());
        }
        if (value.getSender_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSender_id());
        }
        if (value.getTarget_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTarget_id());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMessage());
        }
        if (value.getAudio() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAudio());
        }
        if (value.getImage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImage());
        }
        final Integer _tmp;
        // Boolean to integer: true becomes 1, false becomes 0, and null stays null so that the
        // column is written as NULL instead of being forced to false.
        _tmp = value.getSecret_image() == null ? null : (value.getSecret_image() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final Integer _tmp_1;
        // Same three-way mapping as secret_image, written to placeholder 10.
        _tmp_1 = value.getSeen_image() == null ? null : (value.getSeen_image() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        if (value.getMessage_type() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessage_type());
        }
        if (value.getDatetime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDatetime());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTimeStamp());
        }
        if (value.getAgency_code() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAgency_code());
        }
        if (value.getSender_country() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSender_country());
        }
      }
    };
    // Has no WHERE clause, so executing it removes every row of ChatData regardless of room.
    this.__preparedStmtOfDeleteChat = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ChatData";
        return _query;
      }
    };
    // Matches rows by exact Room value; the placeholder is filled in deleteChatData before each
    // run.
    this.__preparedStmtOfDeleteChatData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ChatData WHERE Room=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ChatData chatData) {
    // The single insert runs inside a transaction. If the adapter throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatData.insert(chatData);
      // Marks the work to be committed; it must come after the insert and before endTransaction,
      // or the row is discarded.
      __db.setTransactionSuccessful();
    } finally {
      // In finally, so the transaction is always closed even when the insert fails.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChat() {
    // Takes the shared compiled statement. It must be handed back with release once the call ends
    // so that later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChat.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction has ended, and also on failure, because this sits in
      // the finally block.
      __preparedStmtOfDeleteChat.release(_stmt);
    }
  }

  @Override
  public void deleteChatData(final String room) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChatData.acquire();
    __db.beginTransaction();
    try {
      // A null room is bound as NULL. Because Room=NULL is never true in SQL, that call deletes no
      // rows.
      if (room == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, room);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChatData.release(_stmt);
    }
  }

  @Override
  public List<ChatData> getAllChatData(final String room) {
    // Rows come back with the lowest fid first. A null room binds NULL and returns an empty list,
    // since Room = NULL matches nothing.
    final String _sql = "SELECT * FROM ChatData WHERE Room =? ORDER BY fid ASC";
    // Takes a pooled query with one argument slot; it is returned through release in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (room == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, room);
    }
    // Runs the read on the calling thread and returns a Cursor that must be closed, which the
    // finally block does.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once, before the loop. getColumnIndexOrThrow throws if the
      // table lacks any of these columns.
      final int _cursorIndexOfFid = _cursor.getColumnIndexOrThrow("fid");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfRoom = _cursor.getColumnIndexOrThrow("Room");
      final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("target_id");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfAudio = _cursor.getColumnIndexOrThrow("audio");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfSecretImage = _cursor.getColumnIndexOrThrow("secret_image");
      final int _cursorIndexOfSeenImage = _cursor.getColumnIndexOrThrow("seen_image");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
      final int _cursorIndexOfAgencyCode = _cursor.getColumnIndexOrThrow("agency_code");
      final int _cursorIndexOfSenderCountry = _cursor.getColumnIndexOrThrow("sender_country");
      // Sized to the row count so the list does not grow while rows are added; an empty result
      // gives an empty list, never null.
      final List<ChatData> _result = new ArrayList<ChatData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatData _item;
        _item = new ChatData();
        final int _tmpFid;
        _tmpFid = _cursor.getInt(_cursorIndexOfFid);
        _item.setFid(_tmpFid);
        final String _tmpMsg_id;
        _tmpMsg_id = _cursor.getString(_cursorIndexOfMsgId);
        _item.setMsg_id(_tmpMsg_id);
        final String _tmpRoom;
        _tmpRoom = _cursor.getString(_cursorIndexOfRoom);
        _item.setRoom(_tmpRoom);
        final String _tmpSender_id;
        _tmpSender_id = _cursor.getString(_cursorIndexOfSenderId);
        _item.setSender_id(_tmpSender_id);
        final String _tmpTarget_id;
        _tmpTarget_id = _cursor.getString(_cursorIndexOfTargetId);
        _item.setTarget_id(_tmpTarget_id);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpAudio;
        _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
        _item.setAudio(_tmpAudio);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        final Boolean _tmpSecret_image;
        final Integer _tmp;
        // isNull is checked first so that a NULL column stays null instead of being read through
        // getInt as a number.
        if (_cursor.isNull(_cursorIndexOfSecretImage)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSecretImage);
        }
        // Any nonzero integer reads as true. For example, 1 or 2 gives true, 0 gives false, and
        // NULL gives null, which mirrors the mapping used on insert.
        _tmpSecret_image = _tmp == null ? null : _tmp != 0;
        _item.setSecret_image(_tmpSecret_image);
        final Boolean _tmpSeen_image;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSeenImage)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSeenImage);
        }
        // Same null-preserving conversion, applied to seen_image.
        _tmpSeen_image = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setSeen_image(_tmpSeen_image);
        final String _tmpMessage_type;
        _tmpMessage_type = _cursor.getString(_cursorIndexOfMessageType);
        _item.setMessage_type(_tmpMessage_type);
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        _item.setDatetime(_tmpDatetime);
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTimeStamp);
        final String _tmpAgency_code;
        _tmpAgency_code = _cursor.getString(_cursorIndexOfAgencyCode);
        _item.setAgency_code(_tmpAgency_code);
        final String _tmpSender_country;
        _tmpSender_country = _cursor.getString(_cursorIndexOfSenderCountry);
        _item.setSender_country(_tmpSender_country);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor before the query goes back to the pool. Both steps run even if reading a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getChat(final String user_id, final String host_id) {
    // Selects only the message text and matches one direction: user_id as sender and host_id as
    // target. Replies sent the other way are not returned.
    final String _sql = "SELECT message FROM ChatData WHERE sender_id = ?  AND target_id = ? ORDER BY fid ASC";
    // Two argument slots, bound in order: user_id first, then host_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    if (host_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, host_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Index 0 is the only column selected, message; a NULL message is added to the list as
        // null.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChatData getLastChat(final String user_id, final String host_id) {
    // MAX(fid) is taken over the whole table, not just this pair. A row comes back only when the
    // table's highest fid belongs to this sender and target; for example, if the newest row
    // overall is between two other users, the result is null.
    final String _sql = "SELECT * FROM ChatData WHERE sender_id = ?  AND target_id = ?  AND fid = (SELECT MAX(fid) FROM ChatData)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    _argIndex = 2;
    if (host_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, host_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFid = _cursor.getColumnIndexOrThrow("fid");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfRoom = _cursor.getColumnIndexOrThrow("Room");
      final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("target_id");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfAudio = _cursor.getColumnIndexOrThrow("audio");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfSecretImage = _cursor.getColumnIndexOrThrow("secret_image");
      final int _cursorIndexOfSeenImage = _cursor.getColumnIndexOrThrow("seen_image");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
      final int _cursorIndexOfAgencyCode = _cursor.getColumnIndexOrThrow("agency_code");
      final int _cursorIndexOfSenderCountry = _cursor.getColumnIndexOrThrow("sender_country");
      final ChatData _result;
      // At most one row can match the fid condition, so only the first row is read. An empty
      // cursor gives null.
      if(_cursor.moveToFirst()) {
        _result = new ChatData();
        final int _tmpFid;
        _tmpFid = _cursor.getInt(_cursorIndexOfFid);
        _result.setFid(_tmpFid);
        final String _tmpMsg_id;
        _tmpMsg_id = _cursor.getString(_cursorIndexOfMsgId);
        _result.setMsg_id(_tmpMsg_id);
        final String _tmpRoom;
        _tmpRoom = _cursor.getString(_cursorIndexOfRoom);
        _result.setRoom(_tmpRoom);
        final String _tmpSender_id;
        _tmpSender_id = _cursor.getString(_cursorIndexOfSenderId);
        _result.setSender_id(_tmpSender_id);
        final String _tmpTarget_id;
        _tmpTarget_id = _cursor.getString(_cursorIndexOfTargetId);
        _result.setTarget_id(_tmpTarget_id);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _result.setMessage(_tmpMessage);
        final String _tmpAudio;
        _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
        _result.setAudio(_tmpAudio);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _result.setImage(_tmpImage);
        final Boolean _tmpSecret_image;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSecretImage)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSecretImage);
        }
        _tmpSecret_image = _tmp == null ? null : _tmp != 0;
        _result.setSecret_image(_tmpSecret_image);
        final Boolean _tmpSeen_image;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSeenImage)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSeenImage);
        }
        _tmpSeen_image = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.setSeen_image(_tmpSeen_image);
        final String _tmpMessage_type;
        _tmpMessage_type = _cursor.getString(_cursorIndexOfMessageType);
        _result.setMessage_type(_tmpMessage_type);
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        _result.setDatetime(_tmpDatetime);
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        _result.setTimeStamp(_tmpTimeStamp);
        final String _tmpAgency_code;
        _tmpAgency_code = _cursor.getString(_cursorIndexOfAgencyCode);
        _result.setAgency_code(_tmpAgency_code);
        final String _tmpSender_country;
        _tmpSender_country = _cursor.getString(_cursorIndexOfSenderCountry);
        _result.setSender_country(_tmpSender_country);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChatData getLastForRoom(final String room) {
    // The subquery takes the highest fid across every room. This returns a row only when that
    // newest row is in the given room; otherwise it returns null.
    final String _sql = "SELECT * FROM ChatData WHERE Room = ?  AND fid = (SELECT MAX(fid) FROM ChatData)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (room == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, room);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFid = _cursor.getColumnIndexOrThrow("fid");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfRoom = _cursor.getColumnIndexOrThrow("Room");
      final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
      final int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("target_id");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfAudio = _cursor.getColumnIndexOrThrow("audio");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfSecretImage = _cursor.getColumnIndexOrThrow("secret_image");
      final int _cursorIndexOfSeenImage = _cursor.getColumnIndexOrThrow("seen_image");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
      final int _cursorIndexOfDatetime = _cursor.getColumnIndexOrThrow("datetime");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
      final int _cursorIndexOfAgencyCode = _cursor.getColumnIndexOrThrow("agency_code");
      final int _cursorIndexOfSenderCountry = _cursor.getColumnIndexOrThrow("sender_country");
      final ChatData _result;
      // Reads the single possible row; when there is no match, null is returned rather than an
      // empty object.
      if(_cursor.moveToFirst()) {
        _result = new ChatData();
        final int _tmpFid;
        _tmpFid = _cursor.getInt(_cursorIndexOfFid);
        _result.setFid(_tmpFid);
        final String _tmpMsg_id;
        _tmpMsg_id = _cursor.getString(_cursorIndexOfMsgId);
        _result.setMsg_id(_tmpMsg_id);
        final String _tmpRoom;
        _tmpRoom = _cursor.getString(_cursorIndexOfRoom);
        _result.setRoom(_tmpRoom);
        final String _tmpSender_id;
        _tmpSender_id = _cursor.getString(_cursorIndexOfSenderId);
        _result.setSender_id(_tmpSender_id);
        final String _tmpTarget_id;
        _tmpTarget_id = _cursor.getString(_cursorIndexOfTargetId);
        _result.setTarget_id(_tmpTarget_id);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _result.setMessage(_tmpMessage);
        final String _tmpAudio;
        _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
        _result.setAudio(_tmpAudio);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _result.setImage(_tmpImage);
        final Boolean _tmpSecret_image;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSecretImage)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSecretImage);
        }
        _tmpSecret_image = _tmp == null ? null : _tmp != 0;
        _result.setSecret_image(_tmpSecret_image);
        final Boolean _tmpSeen_image;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSeenImage)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSeenImage);
        }
        _tmpSeen_image = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.setSeen_image(_tmpSeen_image);
        final String _tmpMessage_type;
        _tmpMessage_type = _cursor.getString(_cursorIndexOfMessageType);
        _result.setMessage_type(_tmpMessage_type);
        final String _tmpDatetime;
        _tmpDatetime = _cursor.getString(_cursorIndexOfDatetime);
        _result.setDatetime(_tmpDatetime);
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        _result.setTimeStamp(_tmpTimeStamp);
        final String _tmpAgency_code;
        _tmpAgency_code = _cursor.getString(_cursorIndexOfAgencyCode);
        _result.setAgency_code(_tmpAgency_code);
        final String _tmpSender_country;
        _tmpSender_country = _cursor.getString(_cursorIndexOfSenderCountry);
        _result.setSender_country(_tmpSender_country);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
