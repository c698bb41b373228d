/*
 * Room entity for one conversation summary in tblChatList: the user and target, their names and
 * images, the last message text and type, an unread counter and two time strings. The message
 * worker fills one per send and writes it to Firebase twice, once under the sender and once under
 * the target, changing only the unread counter between the two writes. Its natural order, from
 * compareTo, is newest timeStamp first.
 */
package com.calledex.toto.RoomDatabase.Entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@Entity(tableName = "tblChatList")
public class ChatList implements Comparable<ChatList> {

    @ColumnInfo(name = "target_name")
    private String target_name;

    @ColumnInfo(name = "target_image")
    private String target_image;

    @ColumnInfo(name = "user_id")
    private String user_id;

    /**
     * The counter is kept as a String; the worker writes "0" for the sender's copy and "1" for the
     * recipient's, so any arithmetic on it needs parsing first.
     */
    public String getUnread_messages_counter() {
        return unread_messages_counter;
    }

    public void setUnread_messages_counter(String unread_messages_counter) {
        this.unread_messages_counter = unread_messages_counter;
    }

    @ColumnInfo(name = "unread_messages_counter")
    private String unread_messages_counter;

    @ColumnInfo(name = "target_id")
    private String target_id;

    @PrimaryKey(autoGenerate = true)
    private int id;

    /**
     * Short display time in the column named Time, filled from the same "dd MMMM HH.mm" string as
     * the message's timeStamp.
     */
    @ColumnInfo(name = "Time")
    private String time;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @ColumnInfo(name = "user_name")
    private String user_name;

    @ColumnInfo(name = "user_image")
    private String user_image;


    @ColumnInfo(name = "user_firebase_token")
    private String user_firebase_token;

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getUser_firebase_token() {
        return user_firebase_token;
    }

    public void setUser_firebase_token(String user_firebase_token) {
        this.user_firebase_token = user_firebase_token;
    }

    /**
     * Must follow the dd-MM-yyyy HH.mm.ss pattern, because compareTo parses it with exactly that
     * format; any other layout makes the comparison fall back to 0.
     */
    @ColumnInfo(name = "timeStamp")
    private String timeStamp;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @ColumnInfo(name = "last_msg")
    private String last_msg;

    @ColumnInfo(name = "country")
    private String country;

    @ColumnInfo(name = "message_type")
    private String message_type;

    @ColumnInfo(name = "target_firebase_token")
    private String target_firebase_token;


    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getTarget_name() {
        return target_name;
    }

    public void setTarget_name(String target_name) {
        this.target_name = target_name;
    }

    public String getTarget_image() {
        return target_image;
    }

    public void setTarget_image(String target_image) {
        this.target_image = target_image;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTarget_firebase_token() {
        return target_firebase_token;
    }

    public void setTarget_firebase_token(String target_firebase_token) {
        this.target_firebase_token = target_firebase_token;
    }



    @Override
    public String toString() {
        return "{" +
                "target_name='" + target_name + '\'' +
                ", target_image='" + target_image + '\'' +
                ", user_id='" + user_id + '\'' +
                ", target_id='" + target_id + '\'' +
                ", id=" + id +
                ", time='" + time + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", last_msg='" + last_msg + '\'' +
                ", country='" + country + '\'' +
                ", message_type='" + message_type + '\'' +
                ", target_firebase_token='" + target_firebase_token + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_image='" + user_image + '\'' +
                ", user_firebase_token='" + user_firebase_token + '\'' +
                ", unread_messages_counter=" + unread_messages_counter +
                '}';
    }

    /**
     * Parses both timeStamps and compares the other item's date to this one's, which gives a
     * descending sort. If o is an hour later, a.compareTo(a1) is positive, so this item sorts
     * after o. If either string fails to parse, the ParseException is printed and r stays 0, so
     * the pair counts as equal.
     */
    @Override
    public int compareTo(ChatList o) {
        int r=0;
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss");
        Date a,a1;
        try {
            a= simpleDateFormat1.parse(o.getTimeStamp());
            a1= simpleDateFormat1.parse(this.getTimeStamp());
            r=a.compareTo(a1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return r;
    }
}
