/*
 * Answer listing VIP plans: error flag, message and a list of VipPlanModel under the key vip_plan.
 */
package com.calledex.toto.model.ApiResultModel.VipPackage;

import java.util.List;

public class VipPlanList {
    /**
     * A Boolean wrapper: null when the answer has no "error".
     */
    Boolean error;
    String message;
    /**
     * The field name is the JSON key under Gson's default naming. Renaming it without a name
     * mapping leaves the list null after parsing.
     */
    List<VipPlanModel> vip_plan;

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

    public List<VipPlanModel> getVip_plan() {
        return vip_plan;
    }

    public void setVip_plan(List<VipPlanModel> vip_plan) {
        this.vip_plan = vip_plan;
    }

    @Override
    public String toString() {
        return "{" +
                "error=" + error +
                ", message='" + message + '\'' +
                ", vip_plan=" + vip_plan +
                '}';
    }
}
