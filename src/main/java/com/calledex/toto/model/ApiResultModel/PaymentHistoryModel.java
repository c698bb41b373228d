/*
 * One payment-history entry from the server, held as four strings with getters and setters. Its
 * toString writes each field as key='value' inside braces; the list model nests this text in its
 * own toString, which is stored and read back with Gson.
 */
package com.calledex.toto.model.ApiResultModel;

public class PaymentHistoryModel {
    /**
     * "yyyy-MM-dd HH:mm:ss.SSSSSS" followed by the zone.
     */
    String txn_date_time;
    String plan_name;
    /**
     * "vip" or "diamond".
     */
    String plan_type;
    /**
     * Contains "SUCCESS" for a paid transaction.
     */
    String txn_status;

    public String getTxn_date_time() {
        return txn_date_time;
    }

    public void setTxn_date_time(String txn_date_time) {
        this.txn_date_time = txn_date_time;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public String getPlan_type() {
        return plan_type;
    }

    public void setPlan_type(String plan_type) {
        this.plan_type = plan_type;
    }

    public String getTxn_status() {
        return txn_status;
    }

    public void setTxn_status(String txn_status) {
        this.txn_status = txn_status;
    }

    @Override
    public String toString() {
        // Keep each key spelled as its field: the stored text is read back with Gson, and a key
        // that no longer matches a field comes back null.
        return "{" +
                "txn_date_time='" + txn_date_time + '\'' +
                ", plan_name='" + plan_name + '\'' +
                ", plan_type='" + plan_type + '\'' +
                ", txn_status='" + txn_status + '\'' +
                '}';
    }
}
