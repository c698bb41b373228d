/*
 * Holds the reply that lists the login sources linked to an account. Retrofit's Gson converter
 * fills each field by its JSON key name.
 */
package com.calledex.toto.model.ApiResultModel;

import java.util.List;

public class AccountListModel {
    /**
     * A Boolean wrapper: null when the answer has no "error".
     */
    Boolean error;
    /**
     * This is the server's text for the reply. It is null when the key is absent.
     */
    String message;
    /**
     * The sources (login modes) linked to the account.
     */
    List<String> account_list;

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

    public List<String> getAccount_list() {
        return account_list;
    }

    public void setAccount_list(List<String> account_list) {
        this.account_list = account_list;
    }

    /**
     * Prints all three fields for logs. A missing list prints as null.
     */
    @Override
    public String toString() {
        return "{" +
                "error=" + error +
                ", message='" + message + '\'' +
                ", account_list=" + account_list +
                '}';
    }
}
