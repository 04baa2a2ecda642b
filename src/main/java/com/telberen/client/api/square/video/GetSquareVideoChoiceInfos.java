/*
 * Fetches curated square videos grouped by category. data.count sets how many items to ask for.
 * build serializes data for square.video.GetSquareVideoChoiceInfos, and Response.parseData builds
 * a two-level structure: shareVideoInfos holds one element per category, and each element holds
 * its own videoInfos list. Both lists start empty, so missing keys at either level leave empty
 * lists rather than nulls.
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
 * 获得广场视频精选信息
 * ------------------------------------------------------------------------
 * <p/>
 * interface
 * 接   口：square.video.GetSquareVideoChoiceInfos
 */
@SuppressWarnings("ALL")
public class GetSquareVideoChoiceInfos extends SaasApiRequest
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
         * 请求视频条目数 必选
         */
        public int count;
    }

    public boolean build()
    {
        // count is always written because it is a primitive, so an unset request sends
        // {"count":0}.
        String jsonSaasApi = new Gson().toJson(data);
        // The third argument matches the one used by GetSquareBanner, GetSquareVideoShareDetail
        // and GetSquareVideoShareInfos.
        return buildSaasApi("square.video.GetSquareVideoChoiceInfos",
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
                // Gson maps keys to field names exactly, so the boolean arrives under the key
                // "isCollected", not "collected". Only a JSON true or the string "true" gives
                // true, and a missing key leaves false. shareVideoId is a long, so ids beyond int
                // range still fit, while categoryId here is an int.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // Any JsonParseException at either nesting level fails the whole parse, and data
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
        public List<ShareVideoInfosElement> shareVideoInfos = new ArrayList<ShareVideoInfosElement>();

        /**
         * 数组单元(ShareVideoInfosElement)
         */
        public static class ShareVideoInfosElement
        {
            /**
             * 分类Id y
             */
            public int categoryId;
            /**
             * 分类名称 y
             */
            public String categoryName;
            /**
             * 视频信息 y
             */
            public List<VideoInfosElement> videoInfos = new ArrayList<VideoInfosElement>();

            /**
             * 数组单元(VideoInfosElement)
             */
            public static class VideoInfosElement
            {
                /**
                 * 视频id y
                 */
                public long shareVideoId;
                /**
                 * 设备id y
                 */
                public String deviceId;
                /**
                 * 类型 1表示图片,24表示视频, 3表示直播 y
                 */
                public int type;
                /**
                 * 标题 y
                 */
                public String title;
                /**
                 * 描述 y
                 */
                public String description;
                /**
                 * 是否被收藏 y
                 */
                public boolean isCollected;
                /**
                 * 浏览数量 y
                 */
                public int browseCount;
                /**
                 * 点赞数量 y
                 */
                public int prizeCount;
                /**
                 * 评论数量 y
                 */
                public int commentCount;
                /**
                 * 视频封面图片地址 y
                 */
                public String coverPicUrl;
            }
        }
    }

}
