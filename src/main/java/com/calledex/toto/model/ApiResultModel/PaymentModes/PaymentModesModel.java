/*
 * Wraps a list of Payment_Mode_Model entries with an error flag and a message, each held and
 * returned as stored with no checks.
 */
package com.calledex.toto.model.ApiResultModel.PaymentModes;

import java.util.List;

public class PaymentModesModel {

    Boolean error;
    /**
     * The getter returns the same list reference the setter received, so it is null until set and
     * is never copied.
     */
    List<Payment_Mode_Model> payment_mode;
    String message;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public List<Payment_Mode_Model> getPayment_mode() {
        return payment_mode;
    }

    public void setPayment_mode(List<Payment_Mode_Model> payment_mode) {
        this.payment_mode = payment_mode;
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
                ", payment_mode=" + payment_mode +
                ", message='" + message + '\'' +
                '}';
    }
}
