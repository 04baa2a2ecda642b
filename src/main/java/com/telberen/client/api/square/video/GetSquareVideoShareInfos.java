/*
 * Fetches one page of shared square videos for a category, optionally filtered by a title key. The
 * caller sets categoryId, pageNo, pageCount and titleKey on data. build serializes data for
 * square.video.GetSquareVideoShareInfos, and Response.parseData fills ResponseData with the page's
 * items plus the int shareVideoTotalCount. Each item has the same shape as the entries in
 * GetSquareVideoChoiceInfos, except that categoryId here is a long.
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
 * 获得广场视频分享信息
 * ------------------------------------------------------------------------
 * <p/>
 * interface
 * 接   口：square.video.GetSquareVideoShareInfos
 */
@SuppressWarnings("ALL")
public class GetSquareVideoShareInfos extends SaasApiRequest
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
         * 分类Id 必选
         */
        public long categoryId;
        /**
         * 页号 必选
         */
        public int pageNo;
        /**
         * 每页条目数目 必选
         */
        public int pageCount;
        /**
         * 搜索字段 可选
         */
        public String titleKey;
    }

    public boolean build()
    {
        // categoryId, pageNo and pageCount are primitives and always written, while a null
        // titleKey is dropped. Category 3, page 1, 10 per page and no search key gives
        // {"categoryId":3,"pageNo":1,"pageCount":10}.
        String jsonSaasApi = new Gson().toJson(data);
        // The third argument matches the one used by GetSquareBanner, GetSquareVideoChoiceInfos
        // and GetSquareVideoShareDetail.
        return buildSaasApi("square.video.GetSquareVideoShareInfos",
                jsonSaasApi,
                "1066960");
    }

    public TelberenResponse createResponse()
    {
        // A new Response per call; data stays null until parsing succeeds.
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
                // shareVideoTotalCount is read from its own key, not from the list, so it is not
                // computed from shareVideoInfos.size(). A missing total key reads as 0. A missing
                // list keeps its empty initializer. isCollected must arrive under that exact key.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // Parse errors are printed only, and data keeps its earlier value, null on a fresh
                // Response.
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
         * 该分类下需要分享的视频总数 y
         */
        public int shareVideoTotalCount;

        /**
         * 数组单元(ShareVideoInfosElement)
         */
        public static class ShareVideoInfosElement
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
             * 视频所属分类 y
             */
            public long categoryId;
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
