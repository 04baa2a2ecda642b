/*
 * A device alarm whose fields and behaviour all come from BaseAlarmMessage.
 */
package com.mm.android.logic.db;

/**
 * An alarm raised by a device itself.
 */
public class GeneralAlarmMessage extends BaseAlarmMessage {

    private static final long serialVersionUID = 1L;
}
