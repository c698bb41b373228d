/*
 * Implements ChatListDAO against Room's SQLite layer for the ChatList table, with one insert, one
 * bulk delete, two targeted updates and four reads. The constructor builds the insertion adapter
 * and three shared statements once. Every write method reuses them inside a database transaction,
 * which commits only when setTransactionSuccessful runs before endTransaction. Reads acquire a
 * pooled RoomSQLiteQuery, bind their arguments, and map each cursor row field by field into a
 * ChatList, then close the cursor and release the query in a finally block. Null strings, whether
 * arguments or entity fields, are bound as SQL NULL rather than rejected.
 */
package com.calledex.toto.RoomDatabase.DAO;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calledex.toto.RoomDatabase.Entity.ChatList;

import java.util.ArrayList;
import java.util.List;

public final class ChatListDAO_Impl implements ChatListDAO {
    /**
     * Database that owns every statement and query below; all writes open and close their
     * transactions on it.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor; binds the 15 ChatList fields to the 15 placeholders of the
     * INSERT text and is reused for every insert call.
     */
    private final EntityInsertionAdapter __insertionAdapterOfChatList;

    /**
     * Compiled once and shared; each use must be bracketed by acquire and release so that calls
     * can reuse the same statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteChatList;

    private final SharedSQLiteStatement __preparedStmtOfUpdateChatList;

    /**
     * Shared statement for the token-only update; it follows the same acquire and release rule as
     * the other two.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateChatListToken;

    public ChatListDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChatList = new EntityInsertionAdapter<ChatList>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatList value) {
                // Placeholder numbers follow the column list in createQuery, position by position;
                // moving a field here without changing that list writes its value into the wrong
                // column.
                if (value.getTarget_name() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTarget_name());
                }
                if (value.getTarget_image() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTarget_image());
                }
                if (value.getUser_id() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUser_id());
                }
                if (value.getTarget_id() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTarget_id());
                }
                // id is a primitive bound without a null check; the zero case is handled by nullif
                // in the query text.
                stmt.bindLong(5, value.getId());
                if (value.getTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTime());
                }
                if (value.getTimeStamp() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getTimeStamp());
                }
                if (value.getLast_msg() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLast_msg());
                }
                if (value.getCountry() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCountry());
                }
                if (value.getMessage_type() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getMessage_type());
                }
                if (value.getTarget_firebase_token() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getTarget_firebase_token());
                }
                if (value.getUser_name() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getUser_name());
                }
                if (value.getUser_image() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getUser_image());
                }
                if (value.getUser_firebase_token() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getUser_firebase_token());
                }
                // The unread counter is stored and bound as text, not as a number, and
                // getAllChatList reads it back with getString.
                if (value.getUnread_messages_counter() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getUnread_messages_counter());
                }
            }

            @Override
            public String createQuery() {
                // INSERT OR REPLACE deletes any row that conflicts on a unique key and writes the
                // new one in its place instead of failing. nullif(?, 0) turns an id of 0 into
                // NULL, so an entity with id 7 writes 7, while one still holding 0 writes NULL
                // into the id column.
                return "INSERT OR REPLACE INTO `ChatList`(`target_name`,`target_image`,`user_id`,`target_id`,`id`,`time`,`timeStamp`,`last_msg`,`country`,`message_type`,`target_firebase_token`,`user_name`,`user_image`,`user_firebase_token`,`unread_messages_counter`) VALUES (?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfDeleteChatList = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row is removed while the table itself remains.
                String query = "DELETE FROM ChatList";
                return query;
            }
        };
        this.__preparedStmtOfUpdateChatList = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Four placeholders in order: new name, new image, then the target_id and user_id
                // filters; only rows matching both ids change.
                String query = "UPDATE ChatList SET target_name= ? , target_image= ? WHERE target_id = ? AND user_id= ?";
                return query;
            }
        };
        this.__preparedStmtOfUpdateChatListToken = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Filters on target_id alone, so the token changes in every row for that target,
                // whatever its user_id.
                String query = "UPDATE ChatList SET target_firebase_token= ? WHERE target_id = ? ";
                return query;
            }
        };
    }

    @Override
    public void insert(ChatList chatList) {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the insert back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfChatList.insert(chatList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteChatList() {
        // The statement is acquired before the transaction begins, and the finally block releases
        // it even if execution throws.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteChatList.acquire();
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Release comes after endTransaction so the shared statement is handed back only once
            // the transaction is closed, on success or failure.
            this.__preparedStmtOfDeleteChatList.release(stmt);
        }
    }

    @Override
    public void updateChatList(String target_name, String target_image, String host_id, String user_id) {
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateChatList.acquire();
        this.__db.beginTransaction();
        try {
            // A null name or image writes NULL into that column; a null id makes its '=' test
            // never true, so no row is updated.
            if (target_name == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, target_name);
            }
            if (target_image == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, target_image);
            }
            // host_id fills the target_id placeholder and user_id the user_id one, so the argument
            // order at a call site decides which rows match.
            if (host_id == null) {
                stmt.bindNull(3);
            } else {
                stmt.bindString(3, host_id);
            }
            if (user_id == null) {
                stmt.bindNull(4);
            } else {
                stmt.bindString(4, user_id);
            }
            // The affected-row count is discarded, so matching zero rows returns normally without
            // any signal to the caller.
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateChatList.release(stmt);
        }
    }

    @Override
    public void updateChatListToken(String target_firebase_token, String host_id) {
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateChatListToken.acquire();
        this.__db.beginTransaction();
        try {
            // The token may be null, which clears target_firebase_token on every matching row.
            if (target_firebase_token == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, target_firebase_token);
            }
            // host_id is bound to the target_id filter; a null here matches no rows, because
            // target_id = NULL is never true.
            if (host_id == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, host_id);
            }
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateChatListToken.release(stmt);
        }
    }

    @Override
    public List<ChatList> getAllChatList() {
        // A fixed query with no arguments; the query object is taken from Room's pool and returned
        // in finally.
        String _sql = "SELECT * FROM ChatList";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Indexes are looked up by name once per call, so the column order of the table does
            // not matter, but a missing column throws IllegalArgumentException before any row is
            // read.
            int _cursorIndexOfTargetName = _cursor.getColumnIndexOrThrow("target_name");
            int _cursorIndexOfTargetImage = _cursor.getColumnIndexOrThrow("target_image");
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("target_id");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
            int _cursorIndexOfLastMsg = _cursor.getColumnIndexOrThrow("last_msg");
            int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
            int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
            int _cursorIndexOfTargetFirebaseToken = _cursor.getColumnIndexOrThrow("target_firebase_token");
            int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
            int _cursorIndexOfUserImage = _cursor.getColumnIndexOrThrow("user_image");
            int _cursorIndexOfUserFirebaseToken = _cursor.getColumnIndexOrThrow("user_firebase_token");
            int _cursorIndexOfUnReadMessageCounter = _cursor.getColumnIndexOrThrow("unread_messages_counter");
            // getCount sizes the list up front; an empty table gives an empty list, never null.
            List<ChatList> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ChatList _item = new ChatList();
                _item.setTarget_name(_cursor.getString(_cursorIndexOfTargetName));
                _item.setTarget_image(_cursor.getString(_cursorIndexOfTargetImage));
                _item.setUser_id(_cursor.getString(_cursorIndexOfUserId));
                _item.setTarget_id(_cursor.getString(_cursorIndexOfTargetId));
                // id is read with getInt, so the id values this method returns fit within the Java
                // int range.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setTime(_cursor.getString(_cursorIndexOfTime));
                _item.setTimeStamp(_cursor.getString(_cursorIndexOfTimeStamp));
                _item.setLast_msg(_cursor.getString(_cursorIndexOfLastMsg));
                _item.setCountry(_cursor.getString(_cursorIndexOfCountry));
                _item.setMessage_type(_cursor.getString(_cursorIndexOfMessageType));
                _item.setTarget_firebase_token(_cursor.getString(_cursorIndexOfTargetFirebaseToken));
                _item.setUser_name(_cursor.getString(_cursorIndexOfUserName));
                _item.setUser_image(_cursor.getString(_cursorIndexOfUserImage));
                _item.setUser_firebase_token(_cursor.getString(_cursorIndexOfUserFirebaseToken));
                _item.setUnread_messages_counter(_cursor.getString(_cursorIndexOfUnReadMessageCounter));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the statement frees the result set first; both
            // run even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ChatList> getIdsList(String user_id) {
        // Returns one user's rows with the highest id first; a null user_id binds NULL and so
        // yields an empty list.
        String _sql = "SELECT * FROM ChatList WHERE user_id = ?  ORDER BY id DESC";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (user_id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, user_id);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfTargetName = _cursor.getColumnIndexOrThrow("target_name");
            int _cursorIndexOfTargetImage = _cursor.getColumnIndexOrThrow("target_image");
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("target_id");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
            int _cursorIndexOfLastMsg = _cursor.getColumnIndexOrThrow("last_msg");
            int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
            int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
            int _cursorIndexOfTargetFirebaseToken = _cursor.getColumnIndexOrThrow("target_firebase_token");
            int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
            int _cursorIndexOfUserImage = _cursor.getColumnIndexOrThrow("user_image");
            int _cursorIndexOfUserFirebaseToken = _cursor.getColumnIndexOrThrow("user_firebase_token");
            int _cursorIndexOfUnReadMessageCounter = _cursor.getColumnIndexOrThrow("unread_messages_counter");
            List<ChatList> _result = new ArrayList<>(_cursor.getCount());
            // The mapping is the same as in getAllChatList; the loop ends at the first failed
            // moveToNext, so an empty result skips it entirely.
            while (true) {
                if (!_cursor.moveToNext()) {
                    break;
                }
                ChatList _item = new ChatList();
                _item.setTarget_name(_cursor.getString(_cursorIndexOfTargetName));
                _item.setTarget_image(_cursor.getString(_cursorIndexOfTargetImage));
                _item.setUser_id(_cursor.getString(_cursorIndexOfUserId));
                _item.setTarget_id(_cursor.getString(_cursorIndexOfTargetId));
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setTime(_cursor.getString(_cursorIndexOfTime));
                _item.setTimeStamp(_cursor.getString(_cursorIndexOfTimeStamp));
                _item.setLast_msg(_cursor.getString(_cursorIndexOfLastMsg));
                _item.setCountry(_cursor.getString(_cursorIndexOfCountry));
                _item.setMessage_type(_cursor.getString(_cursorIndexOfMessageType));
                _item.setTarget_firebase_token(_cursor.getString(_cursorIndexOfTargetFirebaseToken));
                _item.setUser_name(_cursor.getString(_cursorIndexOfUserName));
                _item.setUser_image(_cursor.getString(_cursorIndexOfUserImage));
                _item.setUser_firebase_token(_cursor.getString(_cursorIndexOfUserFirebaseToken));
                _item.setUnread_messages_counter(_cursor.getString(_cursorIndexOfUnReadMessageCounter));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getIds(String target_id) {
        // Selects the target_id column itself, once per matching row. Two rows for target "a" give
        // ["a", "a"] and no match gives an empty list, so the list's size equals the number of
        // matching rows.
        String _sql = "SELECT target_id FROM ChatList WHERE target_id = ? ";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (target_id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, target_id);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Index 0 works because the query selects exactly one column.
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ChatList getLastChat(String user_id, String host_id) {
        // Both ids must match; ORDER BY id DESC puts the row with the largest id first.
        String _sql = "SELECT * FROM ChatList WHERE user_id = ?  AND target_id = ? ORDER BY id DESC ";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (user_id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, user_id);
        }
        // host_id fills the target_id placeholder, so a null here, like a null user_id, matches
        // nothing.
        if (host_id == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, host_id);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfTargetName = _cursor.getColumnIndexOrThrow("target_name");
            int _cursorIndexOfTargetImage = _cursor.getColumnIndexOrThrow("target_image");
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            int _cursorIndexOfTargetId = _cursor.getColumnIndexOrThrow("target_id");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
            int _cursorIndexOfLastMsg = _cursor.getColumnIndexOrThrow("last_msg");
            int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
            int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_type");
            int _cursorIndexOfTargetFirebaseToken = _cursor.getColumnIndexOrThrow("target_firebase_token");
            int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
            int _cursorIndexOfUserImage = _cursor.getColumnIndexOrThrow("user_image");
            int _cursorIndexOfUserFirebaseToken = _cursor.getColumnIndexOrThrow("user_firebase_token");
            int _cursorIndexOfUnReadMessageCounter = _cursor.getColumnIndexOrThrow("unread_messages_counter");
            // Stays null when the cursor is empty, so callers receive null rather than an
            // exception when no chat matches.
            ChatList _result = null;
            // Only the first row is mapped, which is the one with the largest id among the
            // matches; any later rows are ignored.
            if (_cursor.moveToFirst()) {
                _result = new ChatList();
                _result.setTarget_name(_cursor.getString(_cursorIndexOfTargetName));
                _result.setTarget_image(_cursor.getString(_cursorIndexOfTargetImage));
                _result.setUser_id(_cursor.getString(_cursorIndexOfUserId));
                _result.setTarget_id(_cursor.getString(_cursorIndexOfTargetId));
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setTime(_cursor.getString(_cursorIndexOfTime));
                _result.setTimeStamp(_cursor.getString(_cursorIndexOfTimeStamp));
                _result.setLast_msg(_cursor.getString(_cursorIndexOfLastMsg));
                _result.setCountry(_cursor.getString(_cursorIndexOfCountry));
                _result.setMessage_type(_cursor.getString(_cursorIndexOfMessageType));
                _result.setTarget_firebase_token(_cursor.getString(_cursorIndexOfTargetFirebaseToken));
                _result.setUser_name(_cursor.getString(_cursorIndexOfUserName));
                _result.setUser_image(_cursor.getString(_cursorIndexOfUserImage));
                _result.setUser_firebase_token(_cursor.getString(_cursorIndexOfUserFirebaseToken));
                _result.setUnread_messages_counter(_cursor.getString(_cursorIndexOfUnReadMessageCounter));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
