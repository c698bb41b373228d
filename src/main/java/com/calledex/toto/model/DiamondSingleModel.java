/*
 * Bundles a diamond count, its price and a product id, all as strings. The only constructor sets
 * all three together, and setters can change each one afterwards.
 */
package com.calledex.toto.model;

public class DiamondSingleModel {

    /**
     * The count is text, so callers must parse amounts such as "100" before doing any arithmetic.
     */
    String diamonds;
    String diamonds_price;
    String diamonds_productId;

    /**
     * Declaring this constructor removes the implicit no-argument one, so code that builds an
     * instance must pass all three values, and null is accepted for any of them.
     */
    public DiamondSingleModel(String diamonds, String diamonds_price, String diamonds_productId) {
        this.diamonds = diamonds;
        this.diamonds_price = diamonds_price;
        this.diamonds_productId = diamonds_productId;
    }

    public String getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(String diamonds) {
        this.diamonds = diamonds;
    }

    public String getDiamonds_price() {
        return diamonds_price;
    }

    public void setDiamonds_price(String diamonds_price) {
        this.diamonds_price = diamonds_price;
    }

    public String getDiamonds_productId() {
        return diamonds_productId;
    }

    public void setDiamonds_productId(String diamonds_productId) {
        this.diamonds_productId = diamonds_productId;
    }

    @Override
    public String toString() {
        return "DiamondSingleModel{" +
                "diamonds='" + diamonds + '\'' +
                ", diamonds_price='" + diamonds_price + '\'' +
                ", diamonds_productId='" + diamonds_productId + '\'' +
                '}';
    }
}
