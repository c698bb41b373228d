/*
 * Carries one purchasable plan: identifying strings, a price held both as local text and as a
 * float in US dollars, and integer counts of VIP days and diamonds. Every member is a plain getter
 * or setter with no validation. toString prints all thirteen fields in declaration order.
 */
package com.calledex.toto.model.ApiResultModel.DiamondsPackage;

public class DiamondPlanModel {
    /**
     * String fields start as null until something writes them, and nothing here derives one field
     * from another.
     */
    String product_id;
    String service_id;
    String app;
    String country;
    String plan_type;
    String plan_name;
    /**
     * Kept as text, so any currency symbol or formatting is stored as given. It is never parsed
     * into price_usd or checked against it.
     */
    String local_price;
    String recommnended_description;
    String display;
    /**
     * Also text rather than a number, so this class does no arithmetic on the discount.
     */
    String discount;
    /**
     * Primitive float, so an unset value reads as 0.0 rather than null. A float also cannot hold
     * many decimal amounts exactly: 4.99 is stored as the nearest float.
     */
    float price_usd;
    /**
     * Primitive ints default to 0, so a plan never given these values reports zero VIP days and
     * zero diamonds rather than null.
     */
    int vip_days;
    int diamonds;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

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

    public String getPlan_type() {
        return plan_type;
    }

    public void setPlan_type(String plan_type) {
        this.plan_type = plan_type;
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

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    /**
     * Strings are wrapped in single quotes and numbers are not, so a plan with price_usd 1.5,
     * unset vip_days and diamonds 100 ends with ", price_usd=1.5, vip_days=0, diamonds=100}".
     */
    @Override
    public String toString() {
        return "DiamondPlanModel{" +
                "product_id='" + product_id + '\'' +
                ", service_id='" + service_id + '\'' +
                ", app='" + app + '\'' +
                ", country='" + country + '\'' +
                ", plan_type='" + plan_type + '\'' +
                ", plan_name='" + plan_name + '\'' +
                ", local_price='" + local_price + '\'' +
                ", recommnended_description='" + recommnended_description + '\'' +
                ", display='" + display + '\'' +
                ", discount='" + discount + '\'' +
                ", price_usd=" + price_usd +
                ", vip_days=" + vip_days +
                ", diamonds=" + diamonds +
                '}';
    }
}
