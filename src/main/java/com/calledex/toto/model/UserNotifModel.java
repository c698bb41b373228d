/*
 * Holds one notification as three strings (type, timestamp and message text), each with a plain
 * getter and setter.
 */
package com.calledex.toto.model;

public class UserNotifModel {

    String notifType;
    /**
     * The timestamp is a string, so no parsing, ordering or time-zone handling happens here, and
     * sorting on it compares text unless callers convert it.
     */
    String timeStamp;
    String notifMsg;

    public String getNotifType() {
        return notifType;
    }

    public void setNotifType(String notifType) {
        this.notifType = notifType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getNotifMsg() {
        return notifMsg;
    }

    public void setNotifMsg(String notifMsg) {
        this.notifMsg = notifMsg;
    }

    @Override
    public String toString() {
        return "{" +
                "notifType='" + notifType + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", notifMsg='" + notifMsg + '\'' +
                '}';
    }
}
