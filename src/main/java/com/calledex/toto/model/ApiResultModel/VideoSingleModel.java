/*
 * Describes one video by a video string, a thumbnail string and an is_varified string, each with a
 * getter and setter that store and return the value unchanged.
 */
package com.calledex.toto.model.ApiResultModel;

public class VideoSingleModel {
    String video;
    /**
     * Text rather than a boolean, as in ImageSingleModel, so any verified check is a string
     * comparison made outside this class.
     */
    String is_varified;
    String videoThumbnail;

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getIs_varified() {
        return is_varified;
    }

    public void setIs_varified(String is_varified) {
        this.is_varified = is_varified;
    }

    /**
     * Prints the fields in declaration order (video, is_varified, videoThumbnail), not in the
     * order the accessors appear.
     */
    @Override
    public String toString() {
        return "{" +
                "video='" + video + '\'' +
                ", is_varified='" + is_varified + '\'' +
                ", videoThumbnail='" + videoThumbnail + '\'' +
                '}';
    }
}
