/*
 * Groups two HostModel lists, host_list and ai_host_list, with an error flag and a message. The
 * class keeps the lists separate and never merges, filters or copies them.
 */
package com.calledex.toto.model.ApiResultModel;

import java.util.List;

public class HostListModel {
    Boolean error;
    /**
     * The setter stores the caller's list reference and the getter returns it, so changes made to
     * that list through either side show up in both.
     */
    List<HostModel> host_list;
    List<HostModel> ai_host_list;
    String message;

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public List<HostModel> getHost_list() {
        return host_list;
    }

    public void setHost_list(List<HostModel> host_list) {
        this.host_list = host_list;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<HostModel> getAi_host_list() {
        return ai_host_list;
    }

    public void setAi_host_list(List<HostModel> ai_host_list) {
        this.ai_host_list = ai_host_list;
    }

    /**
     * Each list prints through its own toString, so an unset list appears as host_list=null.
     */
    @Override
    public String toString() {
        return "{" +
                "error=" + error +
                ", host_list=" + host_list +
                ", ai_host_list=" + ai_host_list +
                ", message='" + message + '\'' +
                '}';
    }
}
