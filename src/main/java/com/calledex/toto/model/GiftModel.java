/*
 * Holds a gift's image as an int, plus its name and its value as strings. The constructor sets all
 * three, and setters can replace each one.
 */
package com.calledex.toto.model;

public class GiftModel {
    /**
     * An int rather than a path or text, so the image is referred to by a number whose meaning
     * comes from whoever supplies it.
     */
    int giftImage;
    String giftname;

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public GiftModel(int giftImage, String giftname, String giftValue) {
        this.giftImage = giftImage;
        this.giftname = giftname;
        this.giftValue = giftValue;
    }

    /**
     * Declared after the constructor but still assigned by it, because field placement does not
     * limit access within the class.
     */
    String giftValue;

    public int getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(int giftImage) {
        this.giftImage = giftImage;
    }

    public String getGiftValue() {
        return giftValue;
    }

    public void setGiftValue(String giftValue) {
        this.giftValue = giftValue;
    }
}
