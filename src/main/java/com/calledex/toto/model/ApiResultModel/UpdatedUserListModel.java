/*
 * Server answer holding a list of MessageUserModel entries beside the error flag and message.
 */
package com.calledex.toto.model.ApiResultModel;

import java.util.List;

public class UpdatedUserListModel {
    /**
     * A Boolean wrapper: null when the answer has no "error".
     */
    Boolean error;
    String message;
    /**
     * Null when the answer has no messageUserList key, but an empty list when the key holds [].
     * Check for both before iterating.
     */
    List<MessageUserModel> messageUserList;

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

    public List<MessageUserModel> getMessageUserList() {
        return messageUserList;
    }

    public void setMessageUserList(List<MessageUserModel> messageUserList) {
        this.messageUserList = messageUserList;
    }

    @Override
    public String toString() {
        // The list prints through List.toString, so each entry shows as MessageUserModel's own
        // toString.
        return "{" +
                "error=" + error +
                ", message='" + message + '\'' +
                ", messageUserList=" + messageUserList +
                '}';
    }
}
