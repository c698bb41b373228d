/*
 * Holds the result code and transaction id of a Coda init answer as strings.
 */
package com.calledex.toto.model.codaPayments;

/**
 * The "initResult" object of a Coda payment init answer.
 */
public class initResult {
    /**
     * Kept as text; compare codes with equals, not ==, since two equal strings may be distinct
     * objects.
     */
    String resultCode;
    String txnId;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    @Override
    public String toString() {
        return "{" +
                "resultCode='" + resultCode + '\'' +
                ", txnId='" + txnId + '\'' +
                '}';
    }
}
