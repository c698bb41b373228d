/*
 * Wraps a list of VideoShowModel in videoShow with an error flag and a message, through plain
 * getters and setters.
 */
package com.calledex.toto.model;

import java.util.List;

public class VideoListModel {
    Boolean error;
    /**
     * Stored by reference with no copy or null check, so it stays null until set and callers need
     * to check it before iterating.
     */
    List<VideoShowModel> videoShow;
    String message;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public List<VideoShowModel> getVideoShow() {
        return videoShow;
    }

    public void setVideoShow(List<VideoShowModel> videoShow) {
        this.videoShow = videoShow;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "{" +
                "error=" + error +
                ", videoShow=" + videoShow +
                ", message='" + message + '\'' +
                '}';
    }
}
