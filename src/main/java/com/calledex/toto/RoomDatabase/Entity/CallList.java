/*
 * Holds one call record that is kept in two places: in the Room table CallList and as a Firebase
 * bean. Fields are set through the setters before a save, and lists of records are sorted with
 * compareTo. That method parses the timeStamp text rather than comparing strings, so the order
 * follows real time within a year.
 */
package com.calledex.toto.RoomDatabase.Entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Room entity for table CallList, and the bean stored under callList/<userId>/<pushId> in
 * Firebase. One row per call: the other party (host*), the user, "in"/"out"/"missed" and its time.
 */
@Entity(tableName = "CallList")
public class CallList implements Comparable<CallList> {

    /**
     * The host* fields describe the other party of the call. The user* fields describe the owner
     * of the record.
     */
    @ColumnInfo(name = "hostName")
    private String hostName;

    @ColumnInfo(name = "hostImage")
    private String hostImage;

    @ColumnInfo(name = "user_id")
    private String user_id;

    @ColumnInfo(name = "host_id")
    private String host_id;

    @ColumnInfo(name = "hostFirebaseToken")
    private String hostFirebaseToken;

    /**
     * With autoGenerate, an id left at 0 tells Room to assign the next row number on insert. The
     * value is local to the device.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    /**
     * Display time, written as "dd MMMM HH.mm".
     */
    @ColumnInfo(name = "time")
    private String time;

    @ColumnInfo(name = "type")
    private String type;

    @ColumnInfo(name = "userName")
    private String userName;

    @ColumnInfo(name = "userImage")
    private String userImage;

    /**
     * Written as "dd MMMM HH.mm.ss"; compareTo parses exactly that pattern.
     */
    @ColumnInfo(name = "timeStamp")
    private String timeStamp;

    /**
     * Firebase's bean mapper needs a public no-argument constructor to rebuild records from
     * snapshots. Room can use it too.
     */
    public CallList() {
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostImage() {
        return hostImage;
    }

    public void setHostImage(String hostImage) {
        this.hostImage = hostImage;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHost_id() {
        return host_id;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    public String getHostFirebaseToken() {
        return hostFirebaseToken;
    }

    public void setHostFirebaseToken(String hostFirebaseToken) {
        this.hostFirebaseToken = hostFirebaseToken;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Writes every field, the Room id included, as key='value'. It serves for logs.
     */
    @Override
    public String toString() {
        return "{" +
                "hostName='" + hostName + '\'' +
                ", hostImage='" + hostImage + '\'' +
                ", user_id='" + user_id + '\'' +
                ", host_id='" + host_id + '\'' +
                ", hostFirebaseToken='" + hostFirebaseToken + '\'' +
                ", id=" + id +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", userName='" + userName + '\'' +
                ", userImage='" + userImage + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }

    /**
     * Sorts newest first, as ChatList does: the other call's stamp is compared with this one's.
     * A stamp that does not parse counts as equal.
     */
    @Override
    public int compareTo(CallList o) {
        // r stays 0 unless both stamps parse. The item then sorts as equal to the other.
        int r = 0;
        // A new formatter is made on each call, so sorts on different threads share no parser
        // state. The pattern has no year, so parsed dates fall in 1970. A call on "31 December"
        // therefore sorts as older than one on "01 January", whatever their real years. Month
        // names are read in the default locale.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MMMM HH.mm.ss");
        Date a, a1;
        try {
            // The other record's date is parsed first, so a later o gives a positive result and
            // this record sorts after it. For example, this = "01 May 10.00.00" and o = "01 May
            // 12.00.00" give a.compareTo(a1) = 1, so the 12.00 call comes first.
            a = simpleDateFormat1.parse(o.getTimeStamp());
            a1 = simpleDateFormat1.parse(this.getTimeStamp());
            r = a.compareTo(a1);
        } catch (ParseException e) {
            // If the first parse fails, the second is not tried. The result stays 0.
            e.printStackTrace();
        }
        return r;
    }
}
