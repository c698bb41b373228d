/*
 * Implements MessageCounterDAO over Room's SQLite layer for the MessageCounter table. The
 * constructor prepares an insertion adapter and two shared statements. insert, update and
 * deleteMessageCounter run these inside a transaction that commits only if
 * setTransactionSuccessful is reached, while endTransaction in finally closes it either way. The
 * three reads acquire a pooled RoomSQLiteQuery, map cursor columns into results, and close the
 * cursor and release the query in finally.
 */
package com.calledex.toto.RoomDatabase.DAO;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calledex.toto.RoomDatabase.Entity.MessageCounter;

import java.util.ArrayList;
import java.util.List;

public final class MessageCounterDAO_Impl implements MessageCounterDAO {
    private final RoomDatabase __db;

    /**
     * Built once; binds uid, user_id, host_id and msg_count to the four INSERT placeholders in
     * that order.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMessageCounter;

    private final SharedSQLiteStatement __preparedStmtOfDeleteMessageCounter;

    /**
     * Shared compiled UPDATE; every use must pair acquire with release.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdate;

    public MessageCounterDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMessageCounter = new EntityInsertionAdapter<MessageCounter>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, MessageCounter value) {
                // uid goes to placeholder 1, where nullif(?, 0) turns 0 into NULL; a uid of 5 is
                // written as 5.
                stmt.bindLong(1, value.getUid());
                if (value.getUser_id() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUser_id());
                }
                if (value.getHost_id() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getHost_id());
                }
                // msg_count is a primitive int, so this column never receives NULL from the
                // adapter.
                stmt.bindLong(4, value.getMsg_count());
            }

            @Override
            public String createQuery() {
                // Under OR ABORT a constraint conflict aborts the statement and throws.
                // setTransactionSuccessful is then skipped, so the transaction in insert rolls
                // back.
                return "INSERT OR ABORT INTO `MessageCounter`(`uid`,`user_id`,`host_id`,`msg_count`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.__preparedStmtOfDeleteMessageCounter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM MessageCounter";
                return query;
            }
        };
        this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets the count on every row with this host_id, whatever its user_id; a null
                // host_id matches no row.
                String query = "UPDATE MessageCounter SET msg_count=? WHERE host_id = ?";
                return query;
            }
        };
    }

    @Override
    public void insert(MessageCounter messageCounter) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfMessageCounter.insert(messageCounter);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(int msg_count, String host_id) {
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdate.acquire();
        this.__db.beginTransaction();
        try {
            stmt.bindLong(1, msg_count);
            if (host_id == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, host_id);
            }
            // Matching zero rows is not an error, and update never creates a missing counter row;
            // that needs a separate insert.
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdate.release(stmt);
        }
    }

    @Override
    public void deleteMessageCounter() {
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteMessageCounter.acquire();
        this.__db.beginTransaction();
        try {
            // Removes every counter row; the shared statement is released in finally even if the
            // delete throws.
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteMessageCounter.release(stmt);
        }
    }

    @Override
    public List<MessageCounter> getAllCounter() {
        String _sql = "SELECT * FROM MessageCounter";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            int _cursorIndexOfHostId = _cursor.getColumnIndexOrThrow("host_id");
            int _cursorIndexOfMsgCount = _cursor.getColumnIndexOrThrow("msg_count");
            // The list is sized from getCount, so an empty table returns an empty list rather than
            // null.
            List<MessageCounter> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                MessageCounter _item = new MessageCounter();
                _item.setUid(_cursor.getInt(_cursorIndexOfUid));
                _item.setUser_id(_cursor.getString(_cursorIndexOfUserId));
                _item.setHost_id(_cursor.getString(_cursorIndexOfHostId));
                _item.setMsg_count(_cursor.getInt(_cursorIndexOfMsgCount));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getAllCounterIds() {
        String _sql = "SELECT host_id FROM MessageCounter";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // One entry per row with duplicates kept, so a host_id stored in two rows appears
            // twice.
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getIds(String host_id) {
        String _sql = "SELECT host_id FROM MessageCounter WHERE host_id = ? ";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (host_id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, host_id);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Remains 0 when no row matches the given host_id, including when host_id is null.
            int _result = 0;
            if (_cursor.moveToFirst()) {
                // Only the first matching row is read, taking its single selected host_id column
                // through getInt.
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
