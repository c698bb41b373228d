/*
 * One payment mode from the server: the gateway's name and a status string telling whether it is
 * offered, with getters, setters and a key='value' toString.
 */
package com.calledex.toto.model.ApiResultModel.PaymentModes;

public class Payment_Mode_Model {
    /**
     * Name of the gateway, e.g. "Google Pay".
     */
    String payment_method;
    /**
     * "1" when the mode is offered.
     */
    String status;

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    /**
     * Returned as text, so a check for an offered mode compares it with the string "1", not a
     * number.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "{" +
                "payment_method='" + payment_method + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
