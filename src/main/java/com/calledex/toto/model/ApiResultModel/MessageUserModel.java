/*
 * Holds one chat partner as the server returns it, with an id, a display name and a picture
 * address. Gson fills these from keys of the same names.
 */
package com.calledex.toto.model.ApiResultModel;

public class MessageUserModel {
    /**
     * This is the partner's id, used to match messages to this user.
     */
    String username;
    String name;
    String profile_image;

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

    /**
     * Prints all three fields for logs.
     */
    @Override
    public String toString() {
        return "{" +
                "username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", profile_image='" + profile_image + '\'' +
                '}';
    }
}
