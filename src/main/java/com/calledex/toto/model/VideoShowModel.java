/*
 * Holds one feed video's fields as text (host id, name, profile image, country, video and
 * thumbnail addresses, date of birth), with getters, setters and a key='value' toString.
 */
package com.calledex.toto.model;

/**
 * One video of the video feed (VideoListModel.videoShow).
 */
public class VideoShowModel {
    /**
     * The host id, a decimal number.
     */
    String username;
    String name;
    String profile_image;
    String country;
    /**
     * Address of the video.
     */
    String video;
    /**
     * Unlike its snake_case neighbours this key is camelCase. The field name must match the JSON
     * key exactly.
     */
    String videoThumbnail;
    /**
     * "yyyy-MM-dd", optionally followed by "T" and a time.
     */
    String dob;

    /**
     * Kept as a string, so parse it before any numeric comparison: as text "10" sorts before "9".
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    /**
     * Returned unparsed. The first ten characters hold yyyy-MM-dd whether or not a time follows,
     * so "1995-04-12T00:00" cut to ten gives "1995-04-12".
     */
    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    @Override
    public String toString() {
        return "{" +
                "username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", profile_image='" + profile_image + '\'' +
                ", country='" + country + '\'' +
                ", video='" + video + '\'' +
                ", videoThumbnail='" + videoThumbnail + '\'' +
                ", dob='" + dob + '\'' +
                '}';
    }
}
