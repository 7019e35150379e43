package com.altebex.yiyuntong.config;

/**
 * Values of the distributor (DMS) module.
 */
public class DistributorConstants {

    /**
     * "invited" of a customer who was invited (2 = invited).
     */
    public static final String INVITED_FLAG = "2";
}
