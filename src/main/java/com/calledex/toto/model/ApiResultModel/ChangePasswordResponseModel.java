/*
 * Holds the reply to a password change: an error flag and the server's message, filled by Gson by
 * field name.
 */
package com.calledex.toto.model.ApiResultModel;

public class ChangePasswordResponseModel {
    /**
     * A Boolean wrapper: null when the answer has no "error".
     */
    Boolean error;
    /**
     * This is the server's text. It is null when the reply carries none.
     */
    String message;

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

    @Override
    public String toString() {
        return "{" +
                "error=" + error +
                ", message='" + message + '\'' +
                '}';
    }
}
