/*
 * Declares the MessageCounter table operations: insert, set a count by host_id, clear all, and
 * read rows, host ids or one host_id.
 */
package com.calledex.toto.RoomDatabase.DAO;

import com.calledex.toto.RoomDatabase.Entity.MessageCounter;

import java.util.List;

public interface MessageCounterDAO {

    void insert(MessageCounter messageCounter);

    void update(int msg_count, String host_id);

    void deleteMessageCounter();

    List<MessageCounter> getAllCounter();

    List<String> getAllCounterIds();

    int getIds(String host_id);
}
