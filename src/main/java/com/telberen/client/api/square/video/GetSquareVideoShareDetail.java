/*
 * Fetches the full detail of one shared square video, together with a page of its comments. data
 * names the video and the comment page, build serializes it for
 * square.video.GetSquareVideoShareDetail, and Response.parseData fills ResponseData. The reply
 * holds the video's scalar fields, the viewer's flags, and two lists, commentInfos and channels,
 * each with its own element class. Ids are longs, counts are ints, and the viewer flags are
 * booleans.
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
 * 获得广场视频分享详情
 * ------------------------------------------------------------------------
 * <p/>
 * interface
 * 接   口：square.video.GetSquareVideoShareDetail
 */
@SuppressWarnings("ALL")
public class GetSquareVideoShareDetail extends SaasApiRequest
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
         * shareVideoId 必选
         */
        public long shareVideoId;
        /**
         * 评论页号 必选
         */
        public int commentPageNo;
        /**
         * 每页评论数量 必选
         */
        public int commentPageSize;
    }

    public boolean build()
    {
        // All three request fields are primitives, so all are always written. Unset paging sends
        // commentPageNo 0 and commentPageSize 0. With shareVideoId 42, page 1 and size 20, the
        // body is {"shareVideoId":42,"commentPageNo":1,"commentPageSize":20}.
        String jsonSaasApi = new Gson().toJson(data);
        // This is the same third argument passed by the other square.video requests that use it,
        // such as GetSquareBanner.
        return buildSaasApi("square.video.GetSquareVideoShareDetail",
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
                // Gson matches keys to field names exactly, so the booleans must arrive under
                // "isCollected", "isPrized" and "isComment". Each is true only for a JSON true or
                // the string "true", and a missing key leaves false. Missing commentInfos or
                // channels keys keep their empty lists. commentCount is a separate int and is not
                // derived from the size of commentInfos.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // A malformed value anywhere, for example non-numeric text in commentId, aborts
                // the whole parse, and data keeps its prior value.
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
         * shareVideoId y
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
        public  int browseCount;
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
        /**
         * shareUserId所属用户昵称 y
         */
        public String shareUserNickName;
        /**
         * 分享时间 y
         */
        public String createTime;
        /**
         *  登录用户是否对该分享已点赞 y
         */
        public boolean isPrized;
        /**
         * 登录用户是否自己评论过或者回复过 y
         */
        public boolean isComment;
        /**
         * 备注字段 y
         */
        public String other;
        /**
         * 评论信息 y
         */
        public List<CommentInfosElement> commentInfos = new ArrayList<CommentInfosElement>();
        /**
         * 通道列表 y
         */
        public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

        /**
         * 数组单元(CommentInfosElement)
         */
        public static class CommentInfosElement
        {
            /**
             * commentId y
             */
            public long commentId;
            /**
             * userHeadPic y
             */
            public String userHeadPic;
            /**
             * userId所属用户昵称 y
             */
            public String commentUserNickname;
            /**
             * 评论时间 y
             */
            public String commentCreateTime;
            /**
             * 评论内容 y
             */
            public String content;
        }

        /**
         * 数组单元(ChannelsElement)
         */
        public static class ChannelsElement
        {
            /**
             * shareVideoId y
             */
            public long shareVideoId;
            /**
             * 设备id y
             */
            public String deviceId;
            /**
             * 标题 y
             */
            public String title;
            /**
             * 视频封面图片地址 y
             */
            public String coverPicUrl;
        }
    }

}
