/*
 * Declares the operations on stored ChatList records: lookups by id, by sender and target, or all
 * rows, updates of names, images and tokens, plus bulk delete and insert.
 */
package com.calledex.toto.RoomDatabase.DAO;

import com.calledex.toto.RoomDatabase.Entity.ChatList;

import java.util.List;

public interface ChatListDAO {

    List<String> getIds(String id);

    List<ChatList> getIdsList(String id);

    ChatList getLastChat(String sender_id , String target_id);

    void updateChatList(String target_name,String target_image, String host_id, String user_id);

    void updateChatListToken(String target_firebase_token, String host_id);

    List<ChatList> getAllChatList();

    void deleteChatList();

    void insert(ChatList chatList);
}
