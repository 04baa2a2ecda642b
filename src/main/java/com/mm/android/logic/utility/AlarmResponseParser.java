/*
 * Turns cloud reply text into alarm and notice objects. Every entry point first builds a
 * JSONObject from the whole reply. The alarm readers share fill for the fields common to all
 * alarms, and parseAlarmList and parseSystemMessages stop after the code check when the code is
 * not 20000. Times arrive as UTC seconds and leave as local text through TimeUtils.formatLocal.
 */
package com.mm.android.logic.utility;

import android.content.Context;

import com.mm.android.logic.db.ApAlarmMessage;
import com.mm.android.logic.db.BaseAlarmMessage;
import com.mm.android.logic.db.GeneralAlarmMessage;
import com.mm.android.logic.db.SystemMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads the replies of Easy4IpComponentApi: a JSON object whose "code" is 20000 on success, with
 * the alarms in "alarms" (id, deviceId, type, time in UTC seconds, and apId, apType for an
 * accessory alarm), or the system notices in "notices" (id, title, content, time in UTC seconds).
 */
public class AlarmResponseParser {

    /**
     * The reply's code; -1 when the reply is not such an object.
     */
    public static int parseResultCode(String response) {
        try {
            // A missing or non-numeric code throws JSONException, and the catch turns that failure
            // into -1 as well.
            return new JSONObject(response).getInt("code");
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * The code of a reply that carries no data (20000 on success), as parseResultCode reads it.
     */
    public static int parseErrorCode(String response) {
        return parseResultCode(response);
    }

    /**
     * Adds the reply's device and accessory alarms to alarms, in reply order, and returns the
     * reply's code; a refused reply adds nothing.
     */
    public static int parseAlarmList(Context context, String response, LinkedList<BaseAlarmMessage> alarms) throws JSONException {
        // Unlike parseResultCode, a reply that cannot be read throws JSONException to the caller
        // instead of giving -1.
        JSONObject reply = new JSONObject(response);
        int code = reply.getInt("code");
        if (code != 20000) {
            return code;
        }
        JSONArray array = reply.optJSONArray("alarms");
        // A reply without an alarms array adds nothing. Items already added stay in alarms if a
        // later item throws.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item.has("apId")) {
                ApAlarmMessage alarm = new ApAlarmMessage();
                // fill runs first and sets the alarm device id from deviceId; the next line then
                // overwrites it with apId. The accessory thus becomes the alarm's device, and
                // deviceId moves to the gateway field.
                fill(alarm, item);
                alarm.setAlarmDeviceId(item.getString("apId"));
                alarm.setAccessoryGatewayId(item.getString("deviceId"));
                alarm.setApType(item.optString("apType", null));
                alarms.add(alarm);
            } else {
                GeneralAlarmMessage alarm = new GeneralAlarmMessage();
                fill(alarm, item);
                alarms.add(alarm);
            }
        }
        return code;
    }

    /**
     * The device alarms of a successful reply, in reply order.
     */
    public static List<GeneralAlarmMessage> parseGeneralAlarms(String response) throws JSONException {
        // Reads no code, so a refused reply gives an empty list when it has no alarms. Items
        // carrying apId are read as device alarms too.
        List<GeneralAlarmMessage> alarms = new ArrayList<>();
        JSONArray array = new JSONObject(response).optJSONArray("alarms");
        for (int i = 0; array != null && i < array.length(); i++) {
            GeneralAlarmMessage alarm = new GeneralAlarmMessage();
            fill(alarm, array.getJSONObject(i));
            alarms.add(alarm);
        }
        return alarms;
    }

    /**
     * Adds the reply's system notices, of the given type, to messages in reply order and returns
     * the reply's code (-1 for a reply that can't be read); a refused reply adds nothing.
     */
    public static int parseSystemMessages(String response, int type, List<SystemMessage> messages) {
        try {
            JSONObject reply = new JSONObject(response);
            int code = reply.getInt("code");
            if (code != 20000) {
                return code;
            }
            // Notices are gathered in a separate list and added only after every item is read, so
            // a failure part way through leaves messages unchanged.
            List<SystemMessage> parsed = new ArrayList<>();
            JSONArray array = reply.optJSONArray("notices");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                SystemMessage message = new SystemMessage();
                message.setId(item.getLong("id"));
                message.setType(type);
                message.setTitle(item.optString("title", null));
                message.setContent(item.optString("content", null));
                // time is in seconds; multiplying by 1000 gives the epoch milliseconds formatLocal
                // expects, e.g. 90 becomes 90000.
                message.setTime(TimeUtils.formatLocal(item.getLong("time") * 1000));
                parsed.add(message);
            }
            messages.addAll(parsed);
            return code;
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }

    private static void fill(BaseAlarmMessage alarm, JSONObject item) throws JSONException {
        alarm.setAlarmMessageId(item.getLong("id"));
        alarm.setAlarmDeviceId(item.getString("deviceId"));
        // type is optional and becomes null when missing, while id, deviceId and time are required
        // and throw JSONException when absent.
        alarm.setAlarmType(item.optString("type", null));
        alarm.setAlarmTime(TimeUtils.formatLocal(item.getLong("time") * 1000));
    }
}
