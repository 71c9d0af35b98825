/*
 * Mutable product record with an id, name, duration string, sale amount, tac and a boolean
 * saleType, each with a getter and a setter.
 */
package com.norriria.datacol.models.company;

public class Product {
    private int productId;
    private String productName;
    /**
     * Kept as a plain string with no parsing.
     */
    private String duration;
    private double saleAmount;
    /**
     * Stored and returned as given; no calculation here combines it with saleAmount.
     */
    private double tac;
    private boolean saleType;


    public Product(int productId, String productName, String duration, double saleAmount, double tac, boolean saleType) {
        this.productId = productId;
        this.productName = productName;
        this.duration = duration;
        this.saleAmount = saleAmount;
        this.tac = tac;
        this.saleType = saleType;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public double getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(double saleAmount) {
        this.saleAmount = saleAmount;
    }

    public double getTac() {
        return tac;
    }

    public void setTac(double tac) {
        this.tac = tac;
    }

    /**
     * Reads the saleType field; there is no getSaleType, so this is the only way to read the flag
     * set by the constructor or setSaleType.
     */
    public boolean isPaid() {
        return saleType;
    }

    public void setSaleType(boolean saleType) {
        this.saleType = saleType;
    }
}
