/*
 * Holds the single cftoken string a Cashfree token request answers with.
 */
package com.calledex.toto.model;

public class CashFreeTokenModel {
    String cftoken;

    public String getCftoken() {
        return cftoken;
    }

    public void setCftoken(String cftoken) {
        this.cftoken = cftoken;
    }

    /**
     * Prints the token's full value.
     */
    @Override
    public String toString() {
        return "{" +
                "cftoken='" + cftoken + '\'' +
                '}';
    }
}
