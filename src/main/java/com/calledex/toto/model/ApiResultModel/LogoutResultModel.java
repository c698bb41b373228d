/*
 * Holds the logout reply: an error flag, a message and the session status after the call. Gson
 * fills each field from the JSON key of the same name.
 */
package com.calledex.toto.model.ApiResultModel;

public class LogoutResultModel {
    /**
     * A Boolean wrapper: null when the answer has no "error".
     */
    Boolean error;
    String message;
    /**
     * 0 once the session has ended.
     */
    int login_status;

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

    /**
     * login_status is a primitive int, so a reply without "login_status" also reads as 0. That
     * value looks the same as an ended session.
     */
    public int getLogin_status() {
        return login_status;
    }

    public void setLogin_status(int login_status) {
        this.login_status = login_status;
    }

    @Override
    public String toString() {
        return "{" +
                "error=" + error +
                ", message='" + message + '\'' +
                ", login_status=" + login_status +
                '}';
    }
}
