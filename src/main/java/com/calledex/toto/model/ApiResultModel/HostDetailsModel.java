/*
 * Wraps a single HostDetails object with an error flag and a message, through getter and setter
 * pairs that store and return the references as given.
 */
package com.calledex.toto.model.ApiResultModel;

public class HostDetailsModel {

    Boolean error;
    /**
     * toString embeds this object's own toString, or the text null when it is unset.
     */
    HostDetails host_details;
    String message;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public HostDetails getHost_details() {
        return host_details;
    }

    public void setHost_details(HostDetails host_details) {
        this.host_details = host_details;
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
                ", host_details=" + host_details +
                ", message='" + message + '\'' +
                '}';
    }
}
