/*
 * Fetches a list of live streams for the video square. The caller sets data.count, build
 * serializes it for square.video.GetSquareLives, and Response.parseData fills ResponseData.lives.
 * Each live entry carries a device id, a type, a cover picture, a name, a play URL and the browse
 * and like counts as ints.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获得广场直播列表
 * ------------------------------------------------------------------------
 * <p/>
 * interface
 * 接   口：square.video.GetSquareLives
 */
@SuppressWarnings("ALL")
public class GetSquareLives extends SaasApiRequest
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
         * 请求直播条目数量 必选
         */
        public int count;
    }

    public boolean build()
    {
        // count is a primitive, so it is always written; left unset, the body is {"count":0}.
        String jsonSaasApi = new Gson().toJson(data);
        // Returns the boolean from buildSaasApi for the name square.video.GetSquareLives.
        return buildSaasApi("square.video.GetSquareLives",
                jsonSaasApi,
                "1093940");
    }

    public TelberenResponse createResponse()
    {
        // Every call yields a new Response whose data starts null.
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
                // browseCount, prizeCount and type are primitives, so a missing key reads as 0
                // rather than null, and "no data" cannot be told apart from a real zero. A quoted
                // number such as "12" is still accepted. Without a lives key, the list stays
                // empty.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // Only JSON parse errors are caught. The trace is printed and data keeps its old
                // value.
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
        public List<LivesElement> lives = new ArrayList<LivesElement>();

        /**
         * 数组单元(LivesElement)
         */
        public static class LivesElement
        {
            /**
             * 设备id y
             */
            public String deviceId;
            /**
             * 类型 3表示直播 y
             */
            public int type;
            /**
             * 直播封面图片地址 y
             */
            public String coverPicUrl;
            /**
             * 直播名称 y
             */
            public String liveName;
            /**
             * 直播播放地址 y
             */
            public String playUrl;
            /**
             * 浏览数量 y
             */
            public int browseCount;
            /**
             * 点赞数量 y
             */
            public int prizeCount;
        }
    }

}
