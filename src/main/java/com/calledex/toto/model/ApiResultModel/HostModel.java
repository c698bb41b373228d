package com.calledex.toto.model.ApiResultModel;

/**
 * One host of the host list. Lists of hosts are stored in preferences through toString() and read
 * back with Gson, so toString() writes every field as key='value'.
 */
public class HostModel {
    /**
     * The host id, a decimal number.
     */
    String username;
    String name;
    String profile_image;
    /**
     * "yyyy-MM-dd", optionally followed by "T" and a time.
     */
    String dob;
    String country;
    String firebase_token;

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

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFirebase_token() {
        return firebase_token;
    }

    public void setFirebase_token(String firebase_token) {
        this.firebase_token = firebase_token;
    }

    @Override
    public String toString() {
        return "{" +
                "username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", profile_image='" + profile_image + '\'' +
                ", dob='" + dob + '\'' +
                ", country='" + country + '\'' +
                ", firebase_token='" + firebase_token + '\'' +
                '}';
    }
}
