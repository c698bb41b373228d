package com.calledex.toto.RoomDatabase.DAO;

import com.calledex.toto.RoomDatabase.Entity.ChatList;

import java.util.List;

/**
 * Data access contract for ChatList rows. The SQL behind each method lives in its implementing
 * class.
 */
public interface ChatListDAO {

    List<String> getIds(String id);

    List<ChatList> getIdsList(String id);

    ChatList getLastChat(String sender_id , String target_id);

    void updateChatList(String sender_id,String target_id, String message, String datetime);

    void updateChatListToken(String id, String token);

    List<ChatList> getAllChatList();

    void deleteChatList();

    void insert(ChatList chatList);
}
