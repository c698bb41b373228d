/*
 * Carries one chat message's seven text fields: time, sender and target ids, type, text, audio and
 * image. The empty constructor serves mappers that fill fields through setters. The seven-argument
 * one builds a message in one step.
 */
package com.calledex.toto.model.chats;

/**
 * One chat message as the chat screens build it before saving it as ChatData.
 */
public class Messages {

    /**
     * Stored as text, so ordering messages by it only works if every writer uses the same
     * fixed-width format.
     */
    String datetime;
    String senderId;
    String targetId;
    /**
     * A plain string with no fixed set of values here; readers compare it with equals.
     */
    String message_type;
    String message;
    String audio;
    String image;

    public Messages() {
    }

    /**
     * The compiler cannot catch a swap among these seven String parameters. Passing the text
     * before the type, for example, stores the text as message_type.
     */
    public Messages(String datetime, String senderId, String targetId, String message_type, String message, String audio, String image) {
        this.datetime = datetime;
        this.senderId = senderId;
        this.targetId = targetId;
        this.message_type = message_type;
        this.message = message;
        this.audio = audio;
        this.image = image;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // Every field prints quoted, so a null field prints as 'null' and cannot be told apart
        // from the text "null".
        return "{" +
                "datetime='" + datetime + '\'' +
                ", senderId='" + senderId + '\'' +
                ", targetId='" + targetId + '\'' +
                ", message_type='" + message_type + '\'' +
                ", message='" + message + '\'' +
                ", audio='" + audio + '\'' +
                ", image='" + image + '\'' +
                '}';
    }
}
