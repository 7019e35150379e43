/*
 * Stand-in for the payment SDK's response model CityModel (the SDK is not served): the fields the
 * screens read.
 */
package com.velnetor.neteaselib.wallet.http.model;

import java.io.Serializable;

public class CityModel implements Serializable {
    public String code;
    public String name;
}
