package com.mm.easy4IpApi;

import android.util.Base64;

import com.mm.android.mobilecommon.entity.alarm.AlarmRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the cloud service's native API (JSON in, JSON out). It keeps the cloud's alarms in
 * memory and really pages, filters, orders and removes them, pages the system notices it
 * holds, and keeps the devices' record crypt keys; AesEncrypt256 is real AES-256. Every reply is
 * a JSON object whose "code" is 20000 on success; a refused request answers its error code and a "desc".
 * Tests seed it through its own methods; production code never does.
 */
public class Easy4IpComponentApi {

    public static final int SUCCESS = 20000;
    /** A request that lacks a field or holds a value out of range. */
    public static final int ERROR_PARAMETER = 20001;
    /** An alarm id the cloud does not hold. */
    public static final int ERROR_NOT_FOUND = 20002;
    /** Every request after signOut, until signIn. */
    public static final int ERROR_NOT_SIGNED_IN = 20003;

    private static Easy4IpComponentApi instance = new Easy4IpComponentApi();

    public static synchronized Easy4IpComponentApi instance() {
        return instance;
    }

    /**
     * Forgets everything the cloud holds and signs in again; returns the new instance.
     */
    public static synchronized Easy4IpComponentApi reset() {
        instance = new Easy4IpComponentApi();
        return instance;
    }

    /** An alarm or a notice: ids rise with each one added; time in UTC seconds. */
    private static class Entry {
        long id;
        long time;
    }

    private static class Alarm extends Entry {
        String deviceId;
        /** null for an alarm of the device itself. */
        String apId;
        String apType;
        String type;
    }

    private static class Notice extends Entry {
        int type;
        String title;
        String content;
    }

    private final List<Alarm> alarms = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    /** Gateway serial + "/" + accessory serial of each accessory that had an alarm. */
    private final Set<String> accessories = new HashSet<>();
    private long nextId = 1;
    private boolean signedIn = true;

    public synchronized void signIn() {
        signedIn = true;
    }

    public synchronized void signOut() {
        signedIn = false;
    }

    /**
     * A new alarm of the device, at time (UTC seconds); returns the id the cloud gave it. Ids
     * rise with each alarm.
     */
    public synchronized long addAlarm(String deviceId, String type, long time) {
        return addAlarm(deviceId, null, null, type, time);
    }

    /**
     * A new alarm of accessory apId of gateway gatewayId; returns its id.
     */
    public synchronized long addAccessoryAlarm(String gatewayId, String apId, String apType, String type, long time) {
        accessories.add(gatewayId + "/" + apId);
        return addAlarm(gatewayId, apId, apType, type, time);
    }

    /**
     * The alarms held of accessory apId of gateway gatewayId, as the account client
     * (RemoteAlarmClient) reads them: named by the accessory's type, at a UTC time
     * "yyyy-MM-dd HH:mm:ss", with no linkage; null for an accessory that never had an alarm.
     */
    public synchronized List<AlarmRecord> getAccessoryAlarms(String gatewayId, String apId) {
        if (!accessories.contains(gatewayId + "/" + apId)) {
            return null;
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<AlarmRecord> records = new ArrayList<>();
        for (Alarm alarm : alarms) {
            if (gatewayId.equals(alarm.deviceId) && apId.equals(alarm.apId)) {
                records.add(new AlarmRecord(alarm.id, alarm.apType, alarm.type, utc.format(new Date(alarm.time * 1000)), false));
            }
        }
        return records;
    }

    private long addAlarm(String deviceId, String apId, String apType, String type, long time) {
        Alarm alarm = new Alarm();
        alarm.id = nextId++;
        alarm.deviceId = deviceId;
        alarm.apId = apId;
        alarm.apType = apType;
        alarm.type = type;
        alarm.time = time;
        alarms.add(alarm);
        return alarm.id;
    }

    /**
     * Page PageNum (from 0) of NumsPerPage alarms of every device and accessory, newest (largest
     * id) first: {"code":20000,"alarms":[...]}.
     */
    public synchronized String GetLastAlarm(String json) {
        if (!signedIn) {
            return error(ERROR_NOT_SIGNED_IN);
        }
        try {
            JSONObject request = new JSONObject(json);
            int pageNum = request.getInt("PageNum");
            int pageSize = request.getInt("NumsPerPage");
            if (pageNum < 0 || pageSize <= 0) {
                return error(ERROR_PARAMETER);
            }
            return reply(page(sorted(alarms, true), pageNum, pageSize));
        } catch (JSONException e) {
            return error(ERROR_PARAMETER);
        }
    }

    /**
     * Up to count alarms of the device itself (not of its accessories) with a time from beginTime
     * to endTime (UTC seconds, both included), ordered by id as order says ("ASC" or "DESC").
     * An id above 0 continues after that alarm: smaller ids for DESC, larger for ASC.
     */
    public synchronized String GetRangeAlarm(String json) {
        if (!signedIn) {
            return error(ERROR_NOT_SIGNED_IN);
        }
        try {
            JSONObject request = new JSONObject(json);
            String deviceId = request.getString("deviceId");
            long id = request.getLong("id");
            int count = request.getInt("count");
            long beginTime = request.getLong("beginTime");
            long endTime = request.getLong("endTime");
            boolean desc = !"ASC".equalsIgnoreCase(request.optString("order", "DESC"));
            if (count <= 0 || beginTime > endTime) {
                return error(ERROR_PARAMETER);
            }
            List<Alarm> found = new ArrayList<>();
            for (Alarm alarm : sorted(alarms, desc)) {
                if (alarm.apId != null || !deviceId.equals(alarm.deviceId)
                        || alarm.time < beginTime || alarm.time > endTime) {
                    continue;
                }
                if (id > 0 && (desc ? alarm.id >= id : alarm.id <= id)) {
                    continue;
                }
                found.add(alarm);
                if (found.size() == count) {
                    break;
                }
            }
            return reply(found);
        } catch (JSONException e) {
            return error(ERROR_PARAMETER);
        }
    }

    /**
     * Removes the alarms of IDArray. If one of them is not held, nothing is removed and the
     * request is refused with ERROR_NOT_FOUND.
     */
    public synchronized String RemoveAlarm(String json) {
        if (!signedIn) {
            return error(ERROR_NOT_SIGNED_IN);
        }
        try {
            JSONArray ids = new JSONObject(json).getJSONArray("IDArray");
            List<Long> toRemove = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                toRemove.add(ids.getLong(i));
            }
            for (Long id : toRemove) {
                if (find(id) == null) {
                    return error(ERROR_NOT_FOUND);
                }
            }
            removeAlarms(toRemove);
            return reply(null);
        } catch (JSONException e) {
            return error(ERROR_PARAMETER);
        }
    }

    /** Removes the held alarms of ids, of devices and accessories alike. */
    public synchronized void removeAlarms(List<Long> ids) {
        Iterator<Alarm> iterator = alarms.iterator();
        while (iterator.hasNext()) {
            if (ids.contains(iterator.next().id)) {
                iterator.remove();
            }
        }
    }

    /**
     * A new system notice of the type, at time (UTC seconds); returns its id. Ids rise with each
     * notice.
     */
    public synchronized long addSystemNotice(int type, String title, String content, long time) {
        Notice notice = new Notice();
        notice.id = nextId++;
        notice.type = type;
        notice.title = title;
        notice.content = content;
        notice.time = time;
        notices.add(notice);
        return notice.id;
    }

    /**
     * Page PageNum (from 0) of NumsPerPage notices of type Type, ordered by id as Order says
     * ("ASC" or "DESC"): {"code":20000,"notices":[{"id","title","content","time"}...]}.
     */
    public synchronized String GetSystemNty(String json) {
        if (!signedIn) {
            return error(ERROR_NOT_SIGNED_IN);
        }
        try {
            JSONObject request = new JSONObject(json);
            int pageNum = request.getInt("PageNum");
            int pageSize = request.getInt("NumsPerPage");
            int type = request.getInt("Type");
            boolean desc = !"ASC".equalsIgnoreCase(request.optString("Order", "DESC"));
            if (pageNum < 0 || pageSize <= 0) {
                return error(ERROR_PARAMETER);
            }
            List<Notice> found = new ArrayList<>();
            for (Notice notice : notices) {
                if (notice.type == type) {
                    found.add(notice);
                }
            }
            JSONArray array = new JSONArray();
            for (Notice notice : page(sorted(found, desc), pageNum, pageSize)) {
                JSONObject item = new JSONObject();
                item.put("id", notice.id);
                item.put("title", notice.title);
                item.put("content", notice.content);
                item.put("time", notice.time);
                array.put(item);
            }
            return new JSONObject().put("code", SUCCESS).put("notices", array).toString();
        } catch (JSONException e) {
            return error(ERROR_PARAMETER);
        }
    }

    // ---- video encryption (record crypt keys) ----

    /** The record crypt key of each device, by device id. */
    private final Map<String, String> recordCryptKeys = new HashMap<>();

    /**
     * Sets the key the device encrypts its recordings with; an empty device id or key is refused
     * with ERROR_PARAMETER.
     */
    public synchronized String SetRecordCryptKey(String deviceId, String key) {
        if (!signedIn) {
            return error(ERROR_NOT_SIGNED_IN);
        }
        if (deviceId == null || deviceId.length() == 0 || key == null || key.length() == 0) {
            return error(ERROR_PARAMETER);
        }
        recordCryptKeys.put(deviceId, key);
        return reply(null);
    }

    /** The device's record crypt key, or null when none was set. */
    public synchronized String getRecordCryptKey(String deviceId) {
        return recordCryptKeys.get(deviceId);
    }

    /**
     * AES-256 (ECB, PKCS5 padding) of text under the SHA-256 digest of key, as Base64.
     */
    public String AesEncrypt256(String key, String text) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Alarm find(long id) {
        for (Alarm alarm : alarms) {
            if (alarm.id == id) {
                return alarm;
            }
        }
        return null;
    }

    private static <T extends Entry> List<T> sorted(List<T> entries, final boolean desc) {
        List<T> sorted = new ArrayList<>(entries);
        Collections.sort(sorted, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return desc ? Long.compare(b.id, a.id) : Long.compare(a.id, b.id);
            }
        });
        return sorted;
    }

    /** Page pageNum (from 0) of pageSize entries. */
    private static <T> List<T> page(List<T> entries, int pageNum, int pageSize) {
        int from = Math.min(entries.size(), pageNum * pageSize);
        return entries.subList(from, Math.min(entries.size(), from + pageSize));
    }

    private static String reply(List<Alarm> alarms) {
        try {
            JSONObject reply = new JSONObject();
            reply.put("code", SUCCESS);
            if (alarms != null) {
                JSONArray array = new JSONArray();
                for (Alarm alarm : alarms) {
                    JSONObject item = new JSONObject();
                    item.put("id", alarm.id);
                    item.put("deviceId", alarm.deviceId);
                    if (alarm.apId != null) {
                        item.put("apId", alarm.apId);
                        item.put("apType", alarm.apType);
                    }
                    item.put("type", alarm.type);
                    item.put("time", alarm.time);
                    array.put(item);
                }
                reply.put("alarms", array);
            }
            return reply.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(int code) {
        return "{\"code\":" + code + ",\"desc\":\"refused: " + code + "\"}";
    }
}
