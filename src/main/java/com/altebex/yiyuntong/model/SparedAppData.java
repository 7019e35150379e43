/*
 * Holds two int counters and three double values under capitalised field names, with the usual
 * lower-camel names on the accessors.
 */
package com.altebex.yiyuntong.model;

public class SparedAppData {
    /**
     * Because the field names are capitalised, mapping by field name expects keys such as PromSum
     * and Docid, while bean-property mapping sees promSum and docid.
     */
    private int PromSum;
    private int Docid;
    /**
     * Doubles are binary floating point, so these values may not add up exactly to decimal
     * amounts.
     */
    private double PromWith;
    private double RemSale;
    private double PromSale;

    public double getPromWith() {
        return PromWith;
    }

    public void setPromWith(double promWith) {
        PromWith = promWith;
    }

    public double getRemSale() {
        return RemSale;
    }

    public void setRemSale(double remSale) {
        RemSale = remSale;
    }

    public double getPromSale() {
        return PromSale;
    }

    public void setPromSale(double promSale) {
        PromSale = promSale;
    }

    public int getDocid() {
        return Docid;
    }

    public void setDocid(int docid) {
        Docid = docid;
    }

    public int getPromSum() {
        return PromSum;
    }

    public void setPromSum(int promSum) {
        PromSum = promSum;
    }
}
