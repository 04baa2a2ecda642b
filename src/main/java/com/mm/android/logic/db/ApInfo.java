/*
 * Holds one accessory's gateway serial, own serial, name and type. ApInfoDao stores it with
 * parentSn and apSn as the key; it is Serializable so it can be passed whole.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

/**
 * An accessory (access point) attached to a gateway device: parentSn is the gateway's serial.
 */
public class ApInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Together with apSn, forms the ap_info table's primary key.
     */
    private String parentSn;
    private String apSn;
    private String apName;
    private String apType;

    public String getParentSn() {
        return parentSn;
    }

    public void setParentSn(String parentSn) {
        this.parentSn = parentSn;
    }

    public String getApSn() {
        return apSn;
    }

    public void setApSn(String apSn) {
        this.apSn = apSn;
    }

    public String getApName() {
        return apName;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }
}
