/*
 * Company record with getters only, so nothing in this class ever assigns a field.
 */
package com.altebex.yiyuntong.model.dms;

import java.io.Serializable;

/**
 * One company of a registry ("eye") name search, as the distributor backend returns it.
 */
public class DmsCompanyInfoData implements Serializable {
    /**
     * A boxed Long, so it can be null; unboxing it to long would then throw NullPointerException.
     */
    private Long id;
    private String name;
    private String base;
    /**
     * Kept as text; no date or number parsing happens in this class.
     */
    private String estiblishTime;
    private String legalPersonName;
    private String regCapital;
    private String userName;
    private String position;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBase() {
        return base;
    }

    public String getEstiblishTime() {
        return estiblishTime;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public String getRegCapital() {
        return regCapital;
    }

    public String getUserName() {
        return userName;
    }

    public String getPosition() {
        return position;
    }
}
