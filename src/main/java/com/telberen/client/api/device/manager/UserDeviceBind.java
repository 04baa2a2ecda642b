/*
 * Builds the device-bind call and reads its reply. The caller fills the public data object with
 * the device id, the code and any optional credentials, location or key. build turns that object
 * into JSON and passes it to buildSaasApi under the name device.manager.UserDeviceBind.
 * createResponse supplies the Response whose parseData maps the reply JSON onto ResponseData by
 * exact field name, so the reply key must read seviceTime for that field to be filled. Every reply
 * field is a String, and Gson turns a numeric bindStatus of 1 into "1".
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 用户绑定设备
 * ------------------------------------------------------------------------
 * <p/>
 * interface
 * 接   口：device.manager.UserDeviceBind
 */
@SuppressWarnings("ALL")
public class UserDeviceBind extends SaasApiRequest
{
    /**
     * 请求数据
     */
    public RequestData data = new RequestData();

    /**
     * 请求数据(RequestData)
     */
    public static class RequestData
    {
        /**
         * 设备Id 必选
         */
        public String deviceId;
        /**
         * 激活码 必选
         */
        public String code;
        /**
         * 设备用户名 可选
         */
        public String deviceUsername;
        /**
         * 设备密码 可选
         */
        public String devicePassword;
        /**
         * 经度 可选
         */
        public String longitude;
        /**
         * 纬度 可选
         */
        public String latitude;
        /**
         * 首次绑定的密钥 可选
         */
        public String deviceKey;
    }

    public boolean build()
    {
        // Gson skips null fields by default, so any optional field left unset, such as deviceKey,
        // is left out of the body rather than sent as null. With only deviceId "d1" and code "c"
        // set, the JSON is {"deviceId":"d1","code":"c"}.
        String jsonSaasApi = new Gson().toJson(data);
        // Returns whatever buildSaasApi reports. The JSON handed over reflects data as it is at
        // this call, so fields set afterwards are not in this string.
        return buildSaasApi("device.manager.UserDeviceBind",
                jsonSaasApi,
                "1136948");
    }

    public TelberenResponse createResponse()
    {
        // A new Response is made on each call, so its data stays null until parseData succeeds on
        // it.
        return new Response();
    }

    /**
     * 响应数据
     */
    public static class Response extends SaasApiResponse
    {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject)
        {
            Gson gson = new Gson();

            try
            {
                // If parsing fails, the catch only prints the stack trace and data keeps its
                // previous value, which is null on a fresh Response. Callers therefore check data
                // before using it.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 响应数据(ResponseData)
     */
    public static class ResponseData
    {
        /**
         * 设备服务时间
         */
        public String seviceTime;
        /**
         * 码流类型
         */
        public String streamType;
        /**
         * 文件保存的天数（录像文件保存的天数）
         */
        public String recordSaveDays;
        /**
         * 设备返回的名称
         */
        public String deviceName;
        /**
         * 用户账号
         */
        public String userAccount;
        /**
         * 绑定状态
         */
        public String bindStatus;
    }

}
