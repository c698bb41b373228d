/*
 * Holds a list_online list of HostModel together with an error field, both stored and returned
 * exactly as set.
 */
package com.calledex.toto.model.ApiResultModel;

import java.util.List;

public class OfflineModeProfile {
    /**
     * Unlike the Boolean error in the other result classes here, this one is a String, so callers
     * test it as text and toString quotes it.
     */
    String error;
    List<HostModel> list_online;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<HostModel> getList_online() {
        return list_online;
    }

    public void setList_online(List<HostModel> list_online) {
        this.list_online = list_online;
    }

    @Override
    public String toString() {
        return "{" +
                "error='" + error + '\'' +
                ", list_online=" + list_online +
                '}';
    }
}
