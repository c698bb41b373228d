/*
 * Declares the ChatData operations: insert, delete all rows or one room's rows, and look up chats
 * by user and host ids or by room id.
 */
package com.calledex.toto.RoomDatabase.DAO;

import com.calledex.toto.RoomDatabase.Entity.ChatData;

import java.util.List;

public interface ChatDataDAO {

    void insert(ChatData chat);

    void deleteChat();

    void deleteChatData(String roomId);

    ChatData getLastChat(String user_id, String host_id);

    ChatData getLastForRoom(String roomId);

    List<String> getChat(String user_id, String host_id);

    List<ChatData> getAllChatData(String roomId);

}
