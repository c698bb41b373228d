package com.calledex.toto.model.ApiResultModel;

import java.util.List;

/**
 * toString() is stored in preferences, so it writes each field as key=value that Gson reads back.
 */
public class PaymentHistoryListModel {
    /**
     * A Boolean wrapper: null when the answer has no "error".
     */
    Boolean error;
    String message;
    /**
     * The history screen reverses it in place.
     */
    List<PaymentHistoryModel> userPaymentHistoryList;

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

    public List<PaymentHistoryModel> getUserPaymentHistoryList() {
        return userPaymentHistoryList;
    }

    public void setUserPaymentHistoryList(List<PaymentHistoryModel> userPaymentHistoryList) {
        this.userPaymentHistoryList = userPaymentHistoryList;
    }

    @Override
    public String toString() {
        return "{" +
                "error=" + error +
                ", message='" + message + '\'' +
                ", userPaymentHistoryList=" + userPaymentHistoryList +
                '}';
    }
}
