/*
 * Abstract `RoomDatabase` subclass with six abstract accessors, one per DAO. Callers reach every
 * table's operations through a single database object, and a concrete subclass must supply each
 * accessor.
 */
package com.calledex.toto.RoomDatabase.Database;

import androidx.room.RoomDatabase;

import com.calledex.toto.RoomDatabase.DAO.BlockUserDAO;
import com.calledex.toto.RoomDatabase.DAO.CallListDAO;
import com.calledex.toto.RoomDatabase.DAO.ChatDataDAO;
import com.calledex.toto.RoomDatabase.DAO.ChatListDAO;
import com.calledex.toto.RoomDatabase.DAO.MessageCounterDAO;
import com.calledex.toto.RoomDatabase.DAO.VideoLikeDAO;

public abstract class AppDatabase extends RoomDatabase {
    public abstract CallListDAO callListDAO();
    public abstract VideoLikeDAO videoLikeDAO();
    public abstract BlockUserDAO blockUserDAO();
    public abstract ChatListDAO chatListDAO();
    public abstract MessageCounterDAO messageCounterDAO();
    public abstract ChatDataDAO chatDataDAO();
}
