/*
 * Fetches a number of banner entries for the video square. The caller sets data.count, build
 * serializes it for square.video.GetSquareBanner, and Response.parseData fills a list of
 * BannersElement items. Each item carries an id, a device id, a cover picture URL, a title and an
 * int type.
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
 * 获得广场视频轮播图图片列表
 * ------------------------------------------------------------------------
 * <p/>
 * interface
 * 接   口：square.video.GetSquareBanner
 */
@SuppressWarnings("ALL")
public class GetSquareBanner extends SaasApiRequest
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
         * 请求轮播图图片的数量 必选
         */
        public int count;
    }

    public boolean build()
    {
        // count is a primitive int and is always written, so an unset request is sent as
        // {"count":0} rather than omitting the key. Any range check on count is not done here.
        String jsonSaasApi = new Gson().toJson(data);
        // The third argument here is the same one passed by GetSquareVideoChoiceInfos,
        // GetSquareVideoShareDetail and GetSquareVideoShareInfos.
        return buildSaasApi("square.video.GetSquareBanner",
                jsonSaasApi,
                "1066960");
    }

    public TelberenResponse createResponse()
    {
        // A new Response per call, with data null until parsed.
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
                // bannerId is a long and type an int, so their JSON values must be numeric. A type
                // of "x" or a type of 3000000000, which exceeds int, makes Gson throw
                // JsonSyntaxException. If no banners key is present, the empty list initializer
                // stays.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // JsonSyntaxException extends JsonParseException and is caught here; data then
                // keeps its previous value.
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
        public List<BannersElement> banners = new ArrayList<BannersElement>();

        /**
         * 数组单元(BannersElement)
         */
        public static class BannersElement
        {
            /**
             * 视频id y
             */
            public long bannerId;
            /**
             * 设备id y
             */
            public String deviceId;
            /**
             * 轮播图图片地址 y
             */
            public String coverPicUrl;
            /**
             * 轮播图标题 y
             */
            public String title;
            /**
             * 1表示图片,2表示视频 y
             */
            public int type;
        }
    }

}
