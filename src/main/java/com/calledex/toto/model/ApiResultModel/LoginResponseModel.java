package com.calledex.toto.model.ApiResultModel;

/**
 * Answer of the visitor login by username and password.
 */
public class LoginResponseModel {
    /**
     * A Boolean wrapper: null when the answer has no "error".
     */
    Boolean error;
    String message;
    /**
     * Sent back as "Token <token>" in the Authorization header.
     */
    String token;
    YofunUser yofunUser;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public YofunUser getYofunUser() {
        return yofunUser;
    }

    public void setYofunUser(YofunUser yofunUser) {
        this.yofunUser = yofunUser;
    }

    @Override
    public String toString() {
        return "{" +
                "error=" + error +
                ", message='" + message + '\'' +
                ", token='" + token + '\'' +
                ", yofunUser=" + yofunUser +
                '}';
    }
}
