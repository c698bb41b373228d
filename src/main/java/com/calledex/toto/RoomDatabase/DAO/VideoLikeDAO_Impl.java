/*
 * Stores and reads video likes in the Room `VideoLike` table. Each row holds `user_id`, `host_id`,
 * `id` and `video_url`. The constructor builds one insert adapter and two reusable delete
 * statements on the same database. Each write method runs its statement inside its own
 * transaction. The two reads run a query, turn each cursor row into a `VideoLike`, then close the
 * cursor and free the query. Deleting and looking up one like both match all three of `user_id`,
 * `host_id` and `video_url`.
 */
package com.calledex.toto.RoomDatabase.DAO;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calledex.toto.RoomDatabase.Entity.VideoLike;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class VideoLikeDAO_Impl implements VideoLikeDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVideoLike;

  private final SharedSQLiteStatement __preparedStmtOfDeleteVideoLike;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCallList;

  public VideoLikeDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Builds and binds the insert statement for one `VideoLike`; `insert` below runs it inside a
    // transaction.
    this.__insertionAdapterOfVideoLike = new EntityInsertionAdapter<VideoLike>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is sent as NULL through `nullif`, while any other id, say 5, is stored as
        // given. OR REPLACE makes a row that clashes with an existing row on a unique constraint
        // replace it.
        return "INSERT OR REPLACE INTO `VideoLike`(`user_id`,`host_id`,`id`,`video_url`) VALUES (?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoLike value) {
        // Null string fields are bound as SQL NULL instead of being passed to `bindString`.
        if (value.getUser_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUser_id());
        }
        if (value.getHost_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHost_id());
        }
        // The id is a primitive, so it is always bound, and 0 turns into NULL via the query.
        stmt.bindLong(3, value.getId());
        if (value.getVideo_url() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVideo_url());
        }
      }
    };
    this.__preparedStmtOfDeleteVideoLike = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQL `= NULL` is never true, so a null argument makes this delete remove no rows.
        final String _query = "DELETE FROM VideoLike WHERE user_id = ? AND host_id= ? AND video_url= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCallList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes no parameters and removes every row of `VideoLike`.
        final String _query = "DELETE FROM VideoLike";
        return _query;
      }
    };
  }

  @Override
  public void insert(VideoLike videoLike) {
    // If an exception skips `setTransactionSuccessful`, `endTransaction` rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoLike.insert(videoLike);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteVideoLike(String user_id, String host_id, String video_url) {
    // Reuses the shared compiled statement; the `finally` block must release it so later calls can
    // acquire it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVideoLike.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (user_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, user_id);
      }
      _argIndex = 2;
      if (host_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, host_id);
      }
      _argIndex = 3;
      if (video_url == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, video_url);
      }
      // The affected-row count it returns is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even when binding or executing threw.
      __preparedStmtOfDeleteVideoLike.release(_stmt);
    }
  }

  @Override
  public void deleteCallList() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCallList.acquire();
    __db.beginTransaction();
    try {
      // Empties the whole table in one transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCallList.release(_stmt);
    }
  }

  @Override
  public List<VideoLike> getAllLikes() {
    final String _sql = "SELECT * FROM VideoLike";
    // Zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; a missing column throws instead of
      // giving a bad index.
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfHostId = _cursor.getColumnIndexOrThrow("host_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("video_url");
      // Sized to the row count; an empty table gives an empty list, not null.
      final List<VideoLike> _result = new ArrayList<VideoLike>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoLike _item;
        _item = new VideoLike();
        final String _tmpUser_id;
        _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final String _tmpHost_id;
        _tmpHost_id = _cursor.getString(_cursorIndexOfHostId);
        _item.setHost_id(_tmpHost_id);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpVideo_url;
        _tmpVideo_url = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.setVideo_url(_tmpVideo_url);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether mapping succeeds or throws, so the cursor never stays open and the query
      // object is returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoLike> getListCount(String user_id, String host_id, String video_url) {
    final String _sql = "SELECT * FROM VideoLike WHERE user_id = ? AND host_id= ? AND video_url= ?";
    // Three arguments, filled in the order of the placeholders: user, host, video URL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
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
    _argIndex = 3;
    if (video_url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, video_url);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfHostId = _cursor.getColumnIndexOrThrow("host_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("video_url");
      final List<VideoLike> _result = new ArrayList<VideoLike>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoLike _item;
        _item = new VideoLike();
        final String _tmpUser_id;
        _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final String _tmpHost_id;
        _tmpHost_id = _cursor.getString(_cursorIndexOfHostId);
        _item.setHost_id(_tmpHost_id);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpVideo_url;
        _tmpVideo_url = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.setVideo_url(_tmpVideo_url);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
