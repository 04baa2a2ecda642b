/*
 * Fetches the sharing state of one device channel. data names the deviceId and channelId, and
 * build serializes them for share.device.DeviceShareGet. Response.parseData fills ResponseData
 * with the users the channel is shared with, plus the owner, the quota figures and the service
 * period. The counts allowShareCount, shareCount, leftShareCount, defaultNum and leftDays are all
 * Strings, so arithmetic needs an explicit parse, for example Integer.parseInt("5").
 * DeviceShareGetPlus has the same fields and differs only in the API name and the third argument
 * passed to buildSaasApi.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取设备分享接口get
 * ------------------------------------------------------------------------
 * <p/>
 * interface
 * 接   口：share.device.DeviceShareGet
 * 功   能：获取设备分享的用户列表
 */
@SuppressWarnings("ALL")
public class DeviceShareGet extends SaasApiRequest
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
         * 通道Id 必选
         */
        public String channelId;
    }

    public boolean build()
    {
        // Both request fields are Strings, and any left null are dropped by Gson. With channelId
        // unset, the body is {"deviceId":"d1"}.
        String jsonSaasApi = new Gson().toJson(data);
        // Returns buildSaasApi's result for the JSON built from data at this moment.
        return buildSaasApi("share.device.DeviceShareGet",
                jsonSaasApi,
                "1053854");
    }

    public TelberenResponse createResponse()
    {
        // A fresh Response per call; data is null until parseData succeeds.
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
                // If the reply has no shareInfos key, the list keeps its empty initializer, so the
                // list can be iterated without a null check. An explicit JSON null for shareInfos
                // would set the field to null instead. Numeric values in the String fields, such
                // as shareCount 2, become "2".
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // The trace is printed and data keeps its earlier value. Callers test data for
                // null before reading the quota fields.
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
         * 数组
         */
        public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
        /**
         * 允许分享的数量
         */
        public String allowShareCount;
        /**
         * 已分享的数量
         */
        public String shareCount;
        /**
         * 分享剩余的数量
         */
        public String leftShareCount;
        /**
         * 无条件返回默认分享人数
         */
        public String defaultNum;
        /**
         * 分享所属用户
         */
        public String ownerAccount;
        /**
         * 剩余天数
         */
        public String leftDays;
        /**
         * 设备服务开始日期
         */
        public String beginTime;
        /**
         * 设备服务结束日期
         */
        public String endTime;

        /**
         * 数组单元(ShareInfosElement)
         */
        public static class ShareInfosElement
        {
            /**
             * 用户用户名
             */
            public String account;
            /**
             * 昵称
             */
            public String nickname;
            /**
             * 用户ID
             */
            public String userId;
            /**
             * 分享时间
             */
            public String shareTime;
            /**
             * 被分享人的别名、
             */
            public String friendAlias;
            /**
             * 被分享人的头像
             */
            public String userIcon;
            /**
             * 通道功能 2 巡航  告警推送4
             */
            public String functions;
        }
    }

}
