package com.calledex.toto.model.ApiResultModel;

public class VipResponseModel {
    /**
     * A Boolean wrapper: null when the answer has no "error".
     */
    Boolean error;
    String message;
    /**
     * Days of VIP left, as text; "0" when the user is not VIP.
     */
    String vip_days;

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

    public String getVip_days() {
        return vip_days;
    }

    public void setVip_days(String vip_days) {
        this.vip_days = vip_days;
    }

    @Override
    public String toString() {
        return "{" +
                "error=" + error +
                ", message='" + message + '\'' +
                ", vip_days='" + vip_days + '\'' +
                '}';
    }
}
