/*
 * Holds one host's profile as the server returns it: the person's details, the Firebase token and
 * that host's photos and videos. Gson fills each field from the JSON key of the same name. Any key
 * the reply leaves out stays null, the two lists included.
 */
package com.calledex.toto.model.ApiResultModel;

import java.util.List;

public class HostDetails {
    /**
     * This is the host's display name.
     */
    String name;
    /**
     * "yyyy-MM-dd".
     */
    String dob;
    /**
     * city and country are plain text, set as the server sends them.
     */
    String city;
    String country;
    /**
     * This is the address of the host's profile picture.
     */
    String profile_image;
    /**
     * This token is the address for Firebase messages to this host.
     */
    String firebase_token;
    /**
     * The host's pictures, each parsed as an ImageSingleModel. The field is null, not empty, when
     * the reply has no "photos".
     */
    List<ImageSingleModel> photos;
    /**
     * The host's videos, each parsed as a VideoSingleModel. The field is null when the reply has
     * no "videos".
     */
    List<VideoSingleModel> videos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getFirebase_token() {
        return firebase_token;
    }

    public void setFirebase_token(String firebase_token) {
        this.firebase_token = firebase_token;
    }

    public List<ImageSingleModel> getPhotos() {
        return photos;
    }

    public void setPhotos(List<ImageSingleModel> photos) {
        this.photos = photos;
    }

    public List<VideoSingleModel> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoSingleModel> videos) {
        this.videos = videos;
    }

    /**
     * Nests the toString of each photo and video in the output.
     */
    @Override
    public String toString() {
        return "{" +
                "name='" + name + '\'' +
                ", dob='" + dob + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", profile_image='" + profile_image + '\'' +
                ", firebase_token='" + firebase_token + '\'' +
                ", photos=" + photos +
                ", videos=" + videos +
                '}';
    }
}
