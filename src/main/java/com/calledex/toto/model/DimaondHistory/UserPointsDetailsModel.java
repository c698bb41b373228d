package com.calledex.toto.model.DimaondHistory;

import java.util.List;

/**
 * toString() is read back with Gson by the points screen, so it writes each field as key=value.
 */
public class UserPointsDetailsModel {
    /**
     * A Boolean wrapper: null when the answer has no "error".
     */
    Boolean error;
    String message;
    List<PointsDetailsModel> pointDetails;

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

    public List<PointsDetailsModel> getPointDetails() {
        return pointDetails;
    }

    public void setPointDetails(List<PointsDetailsModel> pointDetails) {
        this.pointDetails = pointDetails;
    }

    @Override
    public String toString() {
        return "{" +
                "error=" + error +
                ", message='" + message + '\'' +
                ", pointDetails=" + pointDetails +
                '}';
    }
}
