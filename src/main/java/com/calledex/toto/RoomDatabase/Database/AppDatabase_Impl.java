/*
 * Defines the concrete Room database for six tables (BlockUser, MessageCounter, ChatList,
 * ChatData, VideoLike, CallList) and hands out one data-access object per table. When Room opens
 * the database, createOpenHelper's delegate creates the schema on a fresh file, checks it against
 * the expected layout after a migration, and sets up change tracking on open. The invalidation
 * tracker watches the same six tables so observers learn of writes, and clearAllTables empties
 * them in one transaction. Each DAO is built lazily on first request and then shared, using the
 * database's own monitor as the lock.
 */
package com.calledex.toto.RoomDatabase.Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.calledex.toto.RoomDatabase.DAO.BlockUserDAO;
import com.calledex.toto.RoomDatabase.DAO.BlockUserDAO_Impl;
import com.calledex.toto.RoomDatabase.DAO.CallListDAO;
import com.calledex.toto.RoomDatabase.DAO.CallListDAO_Impl;
import com.calledex.toto.RoomDatabase.DAO.ChatDataDAO;
import com.calledex.toto.RoomDatabase.DAO.ChatDataDAO_Impl;
import com.calledex.toto.RoomDatabase.DAO.ChatListDAO;
import com.calledex.toto.RoomDatabase.DAO.ChatListDAO_Impl;
import com.calledex.toto.RoomDatabase.DAO.MessageCounterDAO;
import com.calledex.toto.RoomDatabase.DAO.MessageCounterDAO_Impl;
import com.calledex.toto.RoomDatabase.DAO.VideoLikeDAO;
import com.calledex.toto.RoomDatabase.DAO.VideoLikeDAO_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Unchecked and deprecation warnings are suppressed for the whole class, so warnings from added
 * code here will not show either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled once by its getter; volatile lets the unlocked first
  // read in the getter see a fully built instance published by another thread.
  private volatile BlockUserDAO _blockUserDAO;

  private volatile MessageCounterDAO _messageCounterDAO;

  private volatile ChatListDAO _chatListDAO;

  private volatile ChatDataDAO _chatDataDAO;

  private volatile VideoLikeDAO _videoLikeDAO;

  private volatile CallListDAO _callListDAO;

  // Builds the helper Room uses to open the file: a RoomOpenHelper callback wraps the schema
  // delegate, and the factory from the configuration turns it into a SupportSQLiteOpenHelper.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 1 is the schema version, and the two strings after it are identity hashes
    // that RoomOpenHelper compares with the one stored in room_master_table on open; the first
    // must match the value inserted in createAllTables, or an existing file will not be recognised
    // as this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs only when the database file has no schema yet. It is also rerun after dropAllTables
      // during a destructive migration, which is why every statement tolerates tables that already
      // exist.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BlockUser` (`profile_url` TEXT, `profile_name` TEXT, `profile_id` TEXT NOT NULL, `profile_block_date` TEXT, `block_by_id` TEXT, PRIMARY KEY(`profile_id`))");
        // Enforces at most one BlockUser row per profile_id on top of the primary key; TableInfo
        // in validateMigration expects this exact index name, so renaming it here alone would make
        // validation fail.
        _db.execSQL("CREATE UNIQUE INDEX `index_BlockUser_profile_id` ON `BlockUser` (`profile_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageCounter` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `host_id` TEXT, `msg_count` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatList` (`target_name` TEXT, `target_image` TEXT, `user_id` TEXT, `target_id` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` TEXT, `timeStamp` TEXT, `last_msg` TEXT, `country` TEXT, `message_type` TEXT, `target_firebase_token` TEXT, `user_name` TEXT, `user_image` TEXT, `user_firebase_token` TEXT, `unread_messages_counter` TEXT)");
        // At most one ChatList row per (user_id, target_id) pair. SQLite treats NULLs as distinct
        // in unique indexes, so rows with a null user_id or target_id are not deduplicated.
        _db.execSQL("CREATE UNIQUE INDEX `index_ChatList_user_id_target_id` ON `ChatList` (`user_id`, `target_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatData` (`fid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msg_id` TEXT, `Room` TEXT, `sender_id` TEXT, `target_id` TEXT, `message` TEXT, `audio` TEXT, `image` TEXT, `secret_image` INTEGER, `seen_image` INTEGER, `message_type` TEXT, `datetime` TEXT, `timeStamp` TEXT, `agency_code` TEXT, `sender_country` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoLike` (`user_id` TEXT, `host_id` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `video_url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CallList` (`hostName` TEXT, `hostImage` TEXT, `user_id` TEXT, `host_id` TEXT, `hostFirebaseToken` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` TEXT, `type` TEXT, `userName` TEXT, `userImage` TEXT, `timeStamp` TEXT)");
        // room_master_table holds the schema identity so later opens can detect a file built for a
        // different schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row, so rerunning createAllTables overwrites the stored
        // hash instead of failing on the primary key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"127c14abe7b94511345f8093534f08d5\")");
      }

      // Drops only the six entity tables; room_master_table survives and is overwritten when
      // createAllTables runs again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `BlockUser`");
        _db.execSQL("DROP TABLE IF EXISTS `MessageCounter`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatList`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatData`");
        _db.execSQL("DROP TABLE IF EXISTS `VideoLike`");
        _db.execSQL("DROP TABLE IF EXISTS `CallList`");
      }

      // Forwards the creation event to every callback registered on the database builder, in
      // registration order, after the tables exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase must be assigned before the invalidation tracker is initialised and before user
      // callbacks run, so that both see an open database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Rebuilds the expected shape of each table and compares it with what the migrated file
      // actually contains, table by table. The first mismatch throws, so later tables are not
      // checked; for example, a migration leaving BlockUser.profile_id nullable produces a Column
      // with notNull false, the equals check fails, and the message prints both descriptions.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column is name, declared type, NOT NULL flag, and position in the primary key (0
        // when not part of it); profile_id with true and 1 is the sole, non-null key column.
        final HashMap<String, TableInfo.Column> _columnsBlockUser = new HashMap<String, TableInfo.Column>(5);
        _columnsBlockUser.put("profile_url", new TableInfo.Column("profile_url", "TEXT", false, 0));
        _columnsBlockUser.put("profile_name", new TableInfo.Column("profile_name", "TEXT", false, 0));
        _columnsBlockUser.put("profile_id", new TableInfo.Column("profile_id", "TEXT", true, 1));
        _columnsBlockUser.put("profile_block_date", new TableInfo.Column("profile_block_date", "TEXT", false, 0));
        _columnsBlockUser.put("block_by_id", new TableInfo.Column("block_by_id", "TEXT", false, 0));
        // Empty foreign-key set: the live table must also have none, or equals fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlockUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlockUser = new HashSet<TableInfo.Index>(1);
        _indicesBlockUser.add(new TableInfo.Index("index_BlockUser_profile_id", true, Arrays.asList("profile_id")));
        final TableInfo _infoBlockUser = new TableInfo("BlockUser", _columnsBlockUser, _foreignKeysBlockUser, _indicesBlockUser);
        // Reads the live columns, foreign keys and indices of the table from the open database for
        // the comparison.
        final TableInfo _existingBlockUser = TableInfo.read(_db, "BlockUser");
        if (! _infoBlockUser.equals(_existingBlockUser)) {
          throw new IllegalStateException("Migration didn't properly handle BlockUser(com.calledex.toto.RoomDatabase.Entity.BlockUser).\n"
                  + " Expected:\n" + _infoBlockUser + "\n"
                  + " Found:\n" + _existingBlockUser);
        }
        // In MessageCounter only uid (the key) and msg_count are NOT NULL; user_id and host_id may
        // hold nulls.
        final HashMap<String, TableInfo.Column> _columnsMessageCounter = new HashMap<String, TableInfo.Column>(4);
        _columnsMessageCounter.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsMessageCounter.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsMessageCounter.put("host_id", new TableInfo.Column("host_id", "TEXT", false, 0));
        _columnsMessageCounter.put("msg_count", new TableInfo.Column("msg_count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageCounter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageCounter = new HashSet<TableInfo.Index>(0);
        // Empty index set: an index added to MessageCounter by a migration would make this table
        // fail validation.
        final TableInfo _infoMessageCounter = new TableInfo("MessageCounter", _columnsMessageCounter, _foreignKeysMessageCounter, _indicesMessageCounter);
        final TableInfo _existingMessageCounter = TableInfo.read(_db, "MessageCounter");
        if (! _infoMessageCounter.equals(_existingMessageCounter)) {
          throw new IllegalStateException("Migration didn't properly handle MessageCounter(com.calledex.toto.RoomDatabase.Entity.MessageCounter).\n"
                  + " Expected:\n" + _infoMessageCounter + "\n"
                  + " Found:\n" + _existingMessageCounter);
        }
        // ChatList has fifteen nullable-or-key columns; id is the only NOT NULL column and the
        // only key column.
        final HashMap<String, TableInfo.Column> _columnsChatList = new HashMap<String, TableInfo.Column>(15);
        _columnsChatList.put("target_name", new TableInfo.Column("target_name", "TEXT", false, 0));
        _columnsChatList.put("target_image", new TableInfo.Column("target_image", "TEXT", false, 0));
        _columnsChatList.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsChatList.put("target_id", new TableInfo.Column("target_id", "TEXT", false, 0));
        _columnsChatList.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsChatList.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsChatList.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", false, 0));
        _columnsChatList.put("last_msg", new TableInfo.Column("last_msg", "TEXT", false, 0));
        _columnsChatList.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsChatList.put("message_type", new TableInfo.Column("message_type", "TEXT", false, 0));
        _columnsChatList.put("target_firebase_token", new TableInfo.Column("target_firebase_token", "TEXT", false, 0));
        _columnsChatList.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0));
        _columnsChatList.put("user_image", new TableInfo.Column("user_image", "TEXT", false, 0));
        _columnsChatList.put("user_firebase_token", new TableInfo.Column("user_firebase_token", "TEXT", false, 0));
        _columnsChatList.put("unread_messages_counter", new TableInfo.Column("unread_messages_counter", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatList = new HashSet<TableInfo.Index>(1);
        // The index must match in name, uniqueness and column order (user_id before target_id) to
        // equal the one read from the file.
        _indicesChatList.add(new TableInfo.Index("index_ChatList_user_id_target_id", true, Arrays.asList("user_id","target_id")));
        final TableInfo _infoChatList = new TableInfo("ChatList", _columnsChatList, _foreignKeysChatList, _indicesChatList);
        final TableInfo _existingChatList = TableInfo.read(_db, "ChatList");
        if (! _infoChatList.equals(_existingChatList)) {
          throw new IllegalStateException("Migration didn't properly handle ChatList(com.calledex.toto.RoomDatabase.Entity.ChatList).\n"
                  + " Expected:\n" + _infoChatList + "\n"
                  + " Found:\n" + _existingChatList);
        }
        // ChatData declares no indices, and its two INTEGER flag columns secret_image and
        // seen_image are nullable, unlike msg_count in MessageCounter.
        final HashMap<String, TableInfo.Column> _columnsChatData = new HashMap<String, TableInfo.Column>(15);
        _columnsChatData.put("fid", new TableInfo.Column("fid", "INTEGER", true, 1));
        _columnsChatData.put("msg_id", new TableInfo.Column("msg_id", "TEXT", false, 0));
        _columnsChatData.put("Room", new TableInfo.Column("Room", "TEXT", false, 0));
        _columnsChatData.put("sender_id", new TableInfo.Column("sender_id", "TEXT", false, 0));
        _columnsChatData.put("target_id", new TableInfo.Column("target_id", "TEXT", false, 0));
        _columnsChatData.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsChatData.put("audio", new TableInfo.Column("audio", "TEXT", false, 0));
        _columnsChatData.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        // Type strings are compared as declared affinities, so a migration creating secret_image
        // as TEXT would fail here.
        _columnsChatData.put("secret_image", new TableInfo.Column("secret_image", "INTEGER", false, 0));
        _columnsChatData.put("seen_image", new TableInfo.Column("seen_image", "INTEGER", false, 0));
        _columnsChatData.put("message_type", new TableInfo.Column("message_type", "TEXT", false, 0));
        _columnsChatData.put("datetime", new TableInfo.Column("datetime", "TEXT", false, 0));
        _columnsChatData.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", false, 0));
        _columnsChatData.put("agency_code", new TableInfo.Column("agency_code", "TEXT", false, 0));
        _columnsChatData.put("sender_country", new TableInfo.Column("sender_country", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatData = new TableInfo("ChatData", _columnsChatData, _foreignKeysChatData, _indicesChatData);
        final TableInfo _existingChatData = TableInfo.read(_db, "ChatData");
        if (! _infoChatData.equals(_existingChatData)) {
          throw new IllegalStateException("Migration didn't properly handle ChatData(com.calledex.toto.RoomDatabase.Entity.ChatData).\n"
                  + " Expected:\n" + _infoChatData + "\n"
                  + " Found:\n" + _existingChatData);
        }
        // VideoLike has four columns with id as its only key, matching the CREATE TABLE statement
        // above.
        final HashMap<String, TableInfo.Column> _columnsVideoLike = new HashMap<String, TableInfo.Column>(4);
        _columnsVideoLike.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsVideoLike.put("host_id", new TableInfo.Column("host_id", "TEXT", false, 0));
        _columnsVideoLike.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVideoLike.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoLike = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoLike = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoLike = new TableInfo("VideoLike", _columnsVideoLike, _foreignKeysVideoLike, _indicesVideoLike);
        final TableInfo _existingVideoLike = TableInfo.read(_db, "VideoLike");
        if (! _infoVideoLike.equals(_existingVideoLike)) {
          throw new IllegalStateException("Migration didn't properly handle VideoLike(com.calledex.toto.RoomDatabase.Entity.VideoLike).\n"
                  + " Expected:\n" + _infoVideoLike + "\n"
                  + " Found:\n" + _existingVideoLike);
        }
        // CallList is checked last; if it matches, validateMigration returns normally and the
        // migrated file is accepted.
        final HashMap<String, TableInfo.Column> _columnsCallList = new HashMap<String, TableInfo.Column>(11);
        _columnsCallList.put("hostName", new TableInfo.Column("hostName", "TEXT", false, 0));
        _columnsCallList.put("hostImage", new TableInfo.Column("hostImage", "TEXT", false, 0));
        _columnsCallList.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsCallList.put("host_id", new TableInfo.Column("host_id", "TEXT", false, 0));
        _columnsCallList.put("hostFirebaseToken", new TableInfo.Column("hostFirebaseToken", "TEXT", false, 0));
        _columnsCallList.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCallList.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsCallList.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsCallList.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsCallList.put("userImage", new TableInfo.Column("userImage", "TEXT", false, 0));
        _columnsCallList.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCallList = new TableInfo("CallList", _columnsCallList, _foreignKeysCallList, _indicesCallList);
        final TableInfo _existingCallList = TableInfo.read(_db, "CallList");
        if (! _infoCallList.equals(_existingCallList)) {
          throw new IllegalStateException("Migration didn't properly handle CallList(com.calledex.toto.RoomDatabase.Entity.CallList).\n"
                  + " Expected:\n" + _infoCallList + "\n"
                  + " Found:\n" + _existingCallList);
        }
      }
    }, "127c14abe7b94511345f8093534f08d5", "692d23114bf54482c550e07ae65cbd24");
    // The database file name comes from the configuration; a null name gives an in-memory database
    // that disappears when closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration decides the helper implementation; the file is
    // not opened until a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Every table a DAO query can observe must be listed here, or writes to it will not notify
  // LiveData or other observers.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "BlockUser", "MessageCounter", "ChatList", "ChatData", "VideoLike", "CallList");
  }

  // Deletes all rows in all six tables while keeping their schema and room_master_table.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database builder allowed main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes commit together or, if any throws, none do, because endTransaction in
      // finally rolls back unless setTransactionSuccessful was reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BlockUser`");
      _db.execSQL("DELETE FROM `MessageCounter`");
      _db.execSQL("DELETE FROM `ChatList`");
      _db.execSQL("DELETE FROM `ChatData`");
      _db.execSQL("DELETE FROM `VideoLike`");
      _db.execSQL("DELETE FROM `CallList`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full write-ahead-log checkpoint moves committed pages into the main file first, so the
      // following VACUUM can shrink it; the returned cursor is closed at once because only the
      // side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when clearAllTables was called
      // inside an outer transaction still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation: the fast path returns the cached DAO without locking, and the
  // synchronized block rechecks so two racing threads still build only one instance.
  @Override
  public BlockUserDAO blockUserDAO() {
    if (_blockUserDAO != null) {
      return _blockUserDAO;
    } else {
      synchronized(this) {
        if(_blockUserDAO == null) {
          _blockUserDAO = new BlockUserDAO_Impl(this);
        }
        return _blockUserDAO;
      }
    }
  }

  // Same lazy, locked-once pattern as blockUserDAO, sharing the database monitor as its lock.
  @Override
  public MessageCounterDAO messageCounterDAO() {
    if (_messageCounterDAO != null) {
      return _messageCounterDAO;
    } else {
      synchronized(this) {
        if(_messageCounterDAO == null) {
          _messageCounterDAO = new MessageCounterDAO_Impl(this);
        }
        return _messageCounterDAO;
      }
    }
  }

  // Same lazy creation; the DAO receives this database so its queries use this open helper and
  // invalidation tracker.
  @Override
  public ChatListDAO chatListDAO() {
    if (_chatListDAO != null) {
      return _chatListDAO;
    } else {
      synchronized(this) {
        if(_chatListDAO == null) {
          _chatListDAO = new ChatListDAO_Impl(this);
        }
        return _chatListDAO;
      }
    }
  }

  // Same lazy pattern; the locked return covers the thread that found the field already set after
  // waiting.
  @Override
  public ChatDataDAO chatDataDAO() {
    if (_chatDataDAO != null) {
      return _chatDataDAO;
    } else {
      synchronized(this) {
        if(_chatDataDAO == null) {
          _chatDataDAO = new ChatDataDAO_Impl(this);
        }
        return _chatDataDAO;
      }
    }
  }

  // Same lazy pattern; every call after the first returns the same VideoLikeDAO instance.
  @Override
  public VideoLikeDAO videoLikeDAO() {
    if (_videoLikeDAO != null) {
      return _videoLikeDAO;
    } else {
      synchronized(this) {
        if(_videoLikeDAO == null) {
          _videoLikeDAO = new VideoLikeDAO_Impl(this);
        }
        return _videoLikeDAO;
      }
    }
  }

  // Same lazy pattern as the other getters, for the CallList table's DAO.
  @Override
  public CallListDAO callListDAO() {
    if (_callListDAO != null) {
      return _callListDAO;
    } else {
      synchronized(this) {
        if(_callListDAO == null) {
          _callListDAO = new CallListDAO_Impl(this);
        }
        return _callListDAO;
      }
    }
  }
}
