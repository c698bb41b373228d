package com.calledex.toto.model.ApiResultModel;

public class DetailsResponseModel {
    /**
     * A Boolean wrapper: null when the answer has no "error".
     */
    Boolean error;
    String message;
    /**
     * The name the server now holds for the user.
     */
    String res;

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

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    @Override
    public String toString() {
        return "{" +
                "error=" + error +
                ", message='" + message + '\'' +
                ", res='" + res + '\'' +
                '}';
    }
}
