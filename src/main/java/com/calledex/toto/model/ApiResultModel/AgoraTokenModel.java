/*
 * Holds a token result as an error flag, a token identifier string and a message, each read and
 * written through a plain getter and setter with no checks or derived values.
 */
package com.calledex.toto.model.ApiResultModel;

public class AgoraTokenModel {

    /**
     * Boxed Boolean, so it can be null as well as true or false, and unboxing it into a boolean
     * throws when it is null.
     */
    Boolean error;
    String tokenUid;
    String message;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getTokenUid() {
        return tokenUid;
    }

    public void setTokenUid(String tokenUid) {
        this.tokenUid = tokenUid;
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
                ", tokenUid='" + tokenUid + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
