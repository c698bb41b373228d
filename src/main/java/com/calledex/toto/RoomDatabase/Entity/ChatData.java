/*
 * Room entity for one chat message row in tblChatData, holding the sender and target ids, the room
 * key, the text or media reference and two time strings. The worker fills these objects through
 * the setters and inserts them with the chat DAO. A row read back from the table is then pushed to
 * Firebase under the chats tree, so its getters also shape that JSON. Sorting uses the datetime
 * string alone.
 */
package com.calledex.toto.RoomDatabase.Entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "tblChatData")
public class ChatData implements Comparable<ChatData>{

    @PrimaryKey(autoGenerate = true)
    private int fid;

    /**
     * Firebase child key for the message; the worker sets it to a user id with "1" appended just
     * before each push, so it is null in the row as inserted.
     */
    @ColumnInfo(name = "msg_id")
    private String msg_id;

    @ColumnInfo(name = "Room")
    private String Room;

    @ColumnInfo(name = "sender_id")
    private String sender_id;

    @ColumnInfo(name = "target_id")
    private String target_id;

    @ColumnInfo(name = "message")
    private String message;

    @ColumnInfo(name = "audio")
    private String audio;

    @ColumnInfo(name = "image")
    private String image;

    /**
     * A wrapper Boolean rather than boolean, so a row whose flags were never set stores null, and
     * callers that unbox it must handle that.
     */
    @ColumnInfo(name = "secret_image")
    private Boolean secret_image;

    @ColumnInfo(name = "seen_image")
    private Boolean seen_image;

    @ColumnInfo(name = "message_type")
    private String message_type;

    /**
     * Sort key used by compareTo; the worker fills it with a yyyy-MM-dd HH:mm:ss pattern followed
     * by a six-digit fraction and a zone offset.
     */
    @ColumnInfo(name = "datetime")
    private String datetime;


    /**
     * Display time of day, month name and HH.mm, kept apart from the sortable datetime.
     */
    @ColumnInfo(name = "timeStamp")
    private String timeStamp;

    @ColumnInfo(name = "agency_code")
    private String agency_code;

    @ColumnInfo(name = "sender_country")
    private String sender_country;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getRoom() {
        return Room;
    }

    public void setRoom(String room) {
        Room = room;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
    public String getAgency_code() {
        return agency_code;
    }

    public void setAgency_code(String agency_code) {
        this.agency_code = agency_code;
    }
    public String getSender_country() {
        return sender_country;
    }

    public void setSender_country(String sender_country) {
        this.sender_country = sender_country;
    }


    public Boolean getSecret_image() {
        return secret_image;
    }

    public void setSecret_image(Boolean secret_image) {
        this.secret_image = secret_image;
    }

    public Boolean getSeen_image() {
        return seen_image;
    }

    public void setSeen_image(Boolean seen_image) {
        this.seen_image = seen_image;
    }

    @Override
    public String toString() {
        return "{" +
                "fid=" + fid +
                ", msg_id='" + msg_id + '\'' +
                ", Room='" + Room + '\'' +
                ", sender_id='" + sender_id + '\'' +
                ", target_id='" + target_id + '\'' +
                ", message='" + message + '\'' +
                ", audio='" + audio + '\'' +
                ", image='" + image + '\'' +
                ", secret_image=" + secret_image +
                ", seen_image=" + seen_image +
                ", message_type='" + message_type + '\'' +
                ", datetime='" + datetime + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", agency_code='" + agency_code + '\'' +
                ", sender_country='" + sender_country + '\'' +
                '}';
    }

    /**
     * Orders messages by comparing the datetime strings character by character. With the
     * zero-padded, year-first pattern this matches time order: on the same day a 09:.. stamp sorts
     * before a 10:.. stamp because '0' < '1'. Both datetime values must be non-null, and stamps
     * with different zone offsets are compared as plain text.
     */
    @Override
    public int compareTo(ChatData o) {
        return (this.getDatetime()).compareTo(o.getDatetime());
    }
}
