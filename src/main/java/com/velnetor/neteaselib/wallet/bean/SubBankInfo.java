package com.velnetor.neteaselib.wallet.bean;

import java.io.Serializable;

/**
 * The branch picked for a withdrawal: province, city and the branch's name.
 */
public class SubBankInfo implements Serializable {
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String subBankName;
}
