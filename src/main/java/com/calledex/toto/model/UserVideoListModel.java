/*
 * Maps a JSON result with error, count and videos keys onto fields through Gson SerializedName
 * annotations. A constructor also sets all three directly.
 */
package com.calledex.toto.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserVideoListModel {
    /**
     * SerializedName fixes the JSON key, so renaming the Java field keeps the mapping as long as
     * the annotation value stays the same.
     */
    @SerializedName("error")
    private Boolean error;
    /**
     * count is a separate int, not derived from videos.size(), so the two can differ, and count is
     * 0 when never set.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("videos")
    private List<UserSingleVideoModel> videos;

    public UserVideoListModel(Boolean error, int count, List<UserSingleVideoModel> videos) {
        this.error = error;
        this.count = count;
        this.videos = videos;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<UserSingleVideoModel> getVideos() {
        return videos;
    }

    public void setVideos(List<UserSingleVideoModel> videos) {
        this.videos = videos;
    }

    /**
     * Output begins with BaseVideoRetroView{ and then a comma before error. count and videos are
     * quoted, so a count of 3 prints as count='3'.
     */
    @Override
    public String toString() {
        return "BaseVideoRetroView{" +
                ",error=" + error +
                ", count='" + count + '\'' +
                ", videos='" + videos + '\'' +
                '}';
    }
}
