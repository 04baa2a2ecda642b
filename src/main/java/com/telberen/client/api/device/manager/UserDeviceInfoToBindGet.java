/*
 * Fetches a device's details before binding it. data carries the required deviceId and the
 * optional deviceCodeModel and deviceModelName. build serializes data and passes it to
 * buildSaasApi as device.manager.UserDeviceInfoToBindGet, and the Response from createResponse
 * fills ResponseData from the reply. Every ResponseData field is a String, including values
 * described as codes, such as bindStatus, tlsEnable, deviceExist and the port fields. Callers
 * therefore compare text, for example "1".equals(deviceExist), rather than numbers.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 绑定设备时获取设备信息
 * ------------------------------------------------------------------------
 * <p/>
 * interface
 * 接   口：device.manager.UserDeviceInfoToBindGet
 */
@SuppressWarnings("ALL")
public class UserDeviceInfoToBindGet extends SaasApiRequest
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
         * 设备型号 可选
         */
        public String deviceCodeModel;
        /**
         * AP配置模式 可选
         */
        public String deviceModelName;
    }

    public boolean build()
    {
        // Null fields are left out by Gson's default settings. deviceId is not checked here, so an
        // unset deviceId is simply absent from the body, the same as an unset optional field.
        String jsonSaasApi = new Gson().toJson(data);
        // The boolean result comes straight from buildSaasApi.
        return buildSaasApi("device.manager.UserDeviceInfoToBindGet",
                jsonSaasApi,
                "1162818");
    }

    public TelberenResponse createResponse()
    {
        // A fresh Response is created each time, with data null until a successful parse.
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
                // Keys are matched to field names exactly. Keys with no matching field are
                // ignored, and fields whose key is missing stay null. The ability value must
                // arrive as a JSON string: a nested JSON object there cannot be read into a
                // String, so the whole parse throws and data is left unset.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // Only JsonParseException and its subclasses, such as JsonSyntaxException, are
                // caught here. The trace is printed and data keeps its earlier value.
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
         * 绑定状态 0 未绑定 1 绑定未失效 2 绑定已失效
         */
        public String bindStatus;
        /**
         * 设备型号（如367...,“HsRamVideo”表示随身视云台设备) y
         */
        public String deviceModel;
        /**
         * 状态
         */
        public String status;
        /**
         * 设备分类，可能的值：
         01表示产品摄像头、
         02表示设备摄像头
         03表示手机 y
         */
        public String catalog;
        /**
         * 用户帐号 y
         */
        public String userAccount;
        /**
         * 接入种类，可能的值：
         1表示NAT摄像头
         2表示PPPOE摄像头
         3表示内网模式（APP端为原程序） y
         */
        public String accessType;
        /**
         * 设备类型如，可能的值：
         105表示122,106表示108,111表示222,109表示冰击镜,112表示666 y
         */
        public String type;
        /**
         * 云台型号
         */
        public String family;
        /**
         * 设备能力集(json字典) y
         */
        public String ability;
        /**
         * 通道数量 y
         */
        public String channelNum;
        /**
         * 品牌 y
         */
        public String brand;
        /**
         * 模板名称 y
         */
        public String modelName;
        /**
         * 接入端口 y
         */
        public String port;

        /**
         * HTTP端口
         */
        public String httpPort;

        /**
         * 私有媒体端口
         */
        public String privateMediaPort;

        /**
         * rtsp端口
         */
        public String rtspPort;

        /**
         * TLS私有流媒体端口
         */
        public String tlsPrivatePort;

        /**
         * 是否启动TLS，0未启用，1启用
         */
        public String tlsEnable;

        /**
         * wifi传输模式
         */
        public String wifiTransferMode;

        /**
         * wifi配置模式 表示兼容老产品
         */
        public String wifiConfigMode;

        /**
         * 设备是否存在：1存在，0不存在
         */
        public String deviceExist;

    }

}
