/*
 * Adds the accessory's type and its gateway's serial to the common alarm fields; ApAlarmMessageDao
 * stores them in the ap_type and gateway_id columns.
 */
package com.mm.android.logic.db;

/**
 * An alarm raised by a gateway accessory; accessoryGatewayId is the gateway's serial.
 */
public class ApAlarmMessage extends BaseAlarmMessage {

    private static final long serialVersionUID = 1L;

    private String apType;
    private String accessoryGatewayId;

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public String getAccessoryGatewayId() {
        return accessoryGatewayId;
    }

    public void setAccessoryGatewayId(String accessoryGatewayId) {
        this.accessoryGatewayId = accessoryGatewayId;
    }
}
