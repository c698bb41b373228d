package com.calledex.toto.model.DimaondHistory;

/**
 * All fields are text, because they go straight into TextViews.
 */
public class PointsDetailsModel {
    String host_id;
    /**
     * "yyyy-MM-dd HH:mm:ss.SSSSSS", optionally followed by the zone.
     */
    String date_time;
    /**
     * video_call, text_chat, gift or private_photo.
     */
    String type;
    /**
     * Minutes of a video call, a whole number.
     */
    String volume;
    String diamond;

    public String getHost_id() {
        return host_id;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    @Override
    public String toString() {
        return "{" +
                "host_id='" + host_id + '\'' +
                ", date_time='" + date_time + '\'' +
                ", type='" + type + '\'' +
                ", volume='" + volume + '\'' +
                ", diamond='" + diamond + '\'' +
                '}';
    }
}
