/*
 * Fetches the users a device channel is shared with, plus the owner, the share quota and the
 * service dates. The caller sets deviceId and channelId on data, build serializes them under
 * share.device.DeviceShareGetPlus, and the Response from createResponse maps the reply onto
 * ResponseData. Every reply value is a String, including the counts and leftDays, so compare or
 * parse them explicitly. The request and reply shapes match DeviceShareGet exactly; only the API
 * name and the third buildSaasApi argument differ.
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
 * 设备分享用户列表
 * ------------------------------------------------------------------------
 * <p/>
 * interface
 * 接   口：share.device.DeviceShareGetPlus
 */
@SuppressWarnings("ALL")
public class DeviceShareGetPlus extends SaasApiRequest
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
        // Gson omits null fields, so an unset deviceId or channelId is absent from the body rather
        // than sent as null.
        String jsonSaasApi = new Gson().toJson(data);
        // The boolean returned is whatever buildSaasApi reports.
        return buildSaasApi("share.device.DeviceShareGetPlus",
                jsonSaasApi,
                "1086083");
    }

    public TelberenResponse createResponse()
    {
        // Each call creates a new Response, so one response is not reused across requests.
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
                // Reply keys must match field names exactly. A missing shareInfos leaves its empty
                // list in place, and missing scalar keys leave null Strings. A nested object in a
                // String field, for example in functions, makes the whole parse throw.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // Parse errors are only printed, and data keeps its previous value.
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
