/*
 * Holds the Paytm token answer. getBody returns null when the answer has no "body", so check it
 * before calling getTxnToken.
 */
package com.calledex.toto.model;

/**
 * Answer of the Paytm token call: the transaction token sits in "body".
 */
public class Token_Res {

    Body body;

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * Static, so a JSON mapper can build it without an enclosing Token_Res instance.
     */
    public static class Body {
        String txnToken;

        public String getTxnToken() {
            return txnToken;
        }

        public void setTxnToken(String txnToken) {
            this.txnToken = txnToken;
        }

        @Override
        public String toString() {
            return "{" +
                    "txnToken='" + txnToken + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "{" +
                "body=" + body +
                '}';
    }
}
