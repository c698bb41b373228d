/*
 * Pairs an image string with an is_varified string and stores and returns both unchanged.
 */
package com.calledex.toto.model.ApiResultModel;

public class ImageSingleModel {

    String image;
    /**
     * The verified state is text, not a boolean, so any check on it is a string comparison that
     * callers make.
     */
    String is_varified;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIs_varified() {
        return is_varified;
    }

    public void setIs_varified(String is_varified) {
        this.is_varified = is_varified;
    }

    @Override
    public String toString() {
        return "{" +
                "image='" + image + '\'' +
                ", is_varified='" + is_varified + '\'' +
                '}';
    }
}
