/*
 * One VIP plan as the server sends it: product and service ids, app, country, name, display texts,
 * a local price as text, a USD price and a day count. Everything is plain fields with getters and
 * setters, and toString prints them as key=value.
 */
package com.calledex.toto.model.ApiResultModel.VipPackage;

public class VipPlanModel {
    String product_id;
    String service_id;
    String app;
    String country;
    String plan_name;
    /**
     * Kept as text, so it is shown as the server formats it and is never parsed here.
     */
    String local_price;
    /**
     * Keep this spelling: with default field naming it must match the JSON key letter for letter,
     * so correcting it alone leaves the description null.
     */
    String recommnended_description;
    String display;
    /**
     * A float holds decimal prices only approximately; 0.99f prints as 0.99 but is not exactly
     * 0.99. Avoid using it for sums or equality checks.
     */
    float price_usd;
    /**
     * Primitive int, so a missing key reads as 0 rather than null.
     */
    int vip_days;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public String getLocal_price() {
        return local_price;
    }

    public void setLocal_price(String local_price) {
        this.local_price = local_price;
    }

    public String getRecommnended_description() {
        return recommnended_description;
    }

    public void setRecommnended_description(String recommnended_description) {
        this.recommnended_description = recommnended_description;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public float getPrice_usd() {
        return price_usd;
    }

    public void setPrice_usd(float price_usd) {
        this.price_usd = price_usd;
    }

    public int getVip_days() {
        return vip_days;
    }

    public void setVip_days(int vip_days) {
        this.vip_days = vip_days;
    }

    @Override
    public String toString() {
        // price_usd and vip_days print without quotes, unlike the text fields, so they come back
        // as numbers if this text is parsed.
        return "{" +
                "product_id='" + product_id + '\'' +
                ", service_id='" + service_id + '\'' +
                ", app='" + app + '\'' +
                ", country='" + country + '\'' +
                ", plan_name='" + plan_name + '\'' +
                ", local_price='" + local_price + '\'' +
                ", recommnended_description='" + recommnended_description + '\'' +
                ", display='" + display + '\'' +
                ", price_usd=" + price_usd +
                ", vip_days=" + vip_days +
                '}';
    }
}
