/*
 * Queries paid services for a batch of device channels in one call. The caller appends
 * DeviceListElement entries to data.deviceList, each with a deviceId, a channelId and a list of
 * chargeTypes codes. build serializes the whole list as one body for
 * device.realTime.GetChargeServiceDetail. Response.parseData then rebuilds the reply as a list of
 * devices, each holding a chargeDetail list for its channel. Every list on both the request and
 * reply sides starts as an empty ArrayList, so elements can be added without a null check.
 */
package com.telberen.client.api.device.realTime;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获得设备的一些独立服务
 * ------------------------------------------------------------------------
 * <p/>
 * interface
 * 接   口：device.realTime.GetChargeServiceDetail
 */
@SuppressWarnings("ALL")
public class GetChargeServiceDetail extends SaasApiRequest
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
         * 数组
         */
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        /**
         * 数组单元(DeviceListElement)
         */
        public static class DeviceListElement
        {
            /**
             * 设备id 必选
             */
            public String deviceId;
            /**
             * 通道号 必选
             */
            public String channelId;
            /**
             * 收费类型,1表示F4云存储，2表示F2云存储, 3表示智能侦测,4表示AR加密, 5表示虚拟门铃,6表示云媒体,9表示APP云存储, 10表示云广播，10以上类型为前台展示类型 必选
             */
            public List<String> chargeTypes = new ArrayList<String>();
        }
    }

    public boolean build()
    {
        // Gson writes empty lists but drops null Strings. An empty deviceList is still sent as
        // {"deviceList":[]}. An element with deviceId "d1", channelId unset and chargeTypes
        // ["1","3"] becomes {"deviceId":"d1","chargeTypes":["1","3"]}. An element whose
        // chargeTypes was never filled carries "chargeTypes":[].
        String jsonSaasApi = new Gson().toJson(data);
        // Passes through the boolean from buildSaasApi. The body reflects deviceList as it stands
        // at this call.
        return buildSaasApi("device.realTime.GetChargeServiceDetail",
                jsonSaasApi,
                "1095706");
    }

    public TelberenResponse createResponse()
    {
        // Each call returns a new Response, so its data is null until parseData succeeds.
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
                // The nested element classes are static and have implicit no-argument
                // constructors, so Gson creates them through those constructors and their list
                // initializers run. A reply element with no chargeDetail key therefore keeps an
                // empty list rather than null. Detail values such as strategyType -1 or
                // invalidTime all arrive as Strings.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // On a JsonParseException the trace is printed and data keeps its prior value,
                // null on a fresh Response. Other runtime exceptions are not caught here.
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
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        /**
         * 数组单元(DeviceListElement)
         */
        public static class DeviceListElement
        {
            /**
             * 设备id y
             */
            public String deviceId;
            /**
             * 通道号 y
             */
            public String channelId;
            /**
             * 单个通道下的服务情况 y
             */
            public List<ChargeDetailElement> chargeDetail = new ArrayList<ChargeDetailElement>();

            /**
             * 数组单元(ChargeDetailElement)
             */
            public static class ChargeDetailElement
            {
                /**
                 * 服务名称 y
                 */
                public String chargeName;
                /**
                 * 服务图片地址 y
                 */
                public String picUrl;
                /**
                 * 机打收费id，一个计划（策略）的标识 y
                 */
                public String chargeId;
                /**
                 * 策略类型，1表示收费（充值），-1表示套餐策略 y
                 */
                public String strategyType;
                /**
                 *  策略状态,1表示生效,-1表示失效 y
                 */
                public String strategyStatus;
                /**
                 * 收费类型:1表示F4云存储套餐，2表示F2云存储套餐， 3表示智能侦测,9表示APP云存储, 10表示云广播，10以上类型为前台展示类型，展示的类型通过chargeDetail下的服务类型来拼 y
                 */
                public String chargeType;
                /**
                 * 服务详情
                 */
                public String chargeProfile;
                /**
                 * 服务链接
                 */
                public String chargeUrl;
                /**
                 * 服务失效时间
                 */
                public String invalidTime;
            }
        }
    }

}
