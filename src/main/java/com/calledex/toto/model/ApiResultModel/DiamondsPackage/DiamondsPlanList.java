/*
 * Holds the reply that lists the diamond plans on offer, with an error flag and a message. Gson
 * fills each field from the JSON key of the same name.
 */
package com.calledex.toto.model.ApiResultModel.DiamondsPackage;

import java.util.List;

public class DiamondsPlanList {
    /**
     * A Boolean wrapper: null when the answer has no "error".
     */
    Boolean error;
    String message;
    /**
     * The store screen sorts it in place.
     */
    List<DiamondPlanModel> diamond_plan;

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

    /**
     * Returns the held list itself, not a copy. An in-place sort therefore reorders this object's
     * list. It is null when the reply has no "diamond_plan".
     */
    public List<DiamondPlanModel> getDiamond_plan() {
        return diamond_plan;
    }

    public void setDiamond_plan(List<DiamondPlanModel> diamond_plan) {
        this.diamond_plan = diamond_plan;
    }

    /**
     * Nests each plan's own toString in the list output.
     */
    @Override
    public String toString() {
        return "{" +
                "error=" + error +
                ", message='" + message + '\'' +
                ", diamond_plan=" + diamond_plan +
                '}';
    }
}
