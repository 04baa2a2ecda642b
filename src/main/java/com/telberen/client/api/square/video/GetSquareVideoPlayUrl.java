/*
 * Gets the play URL of one shared square video. The caller sets shareVideoId and streamType on
 * data, build serializes them for square.video.GetSquareVideoPlayUrl, and Response.parseData reads
 * the single playUrl String from the reply.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取播放URL
 * ------------------------------------------------------------------------
 * <p/>
 * interface
 * 接   口：square.video.GetSquareVideoPlayUrl
 */
@SuppressWarnings("ALL")
public class GetSquareVideoPlayUrl extends SaasApiRequest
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
         * 码流类型 0表示流畅，1表示高清 必选
         */
        public String streamType;
    }

    public boolean build()
    {
        // shareVideoId is a primitive long and is always written, as 0 when unset, while a null
        // streamType is dropped. With shareVideoId 42 and streamType "1", the body is
        // {"shareVideoId":42,"streamType":"1"}.
        String jsonSaasApi = new Gson().toJson(data);
        // Returns buildSaasApi's boolean for the JSON built at this call.
        return buildSaasApi("square.video.GetSquareVideoPlayUrl",
                jsonSaasApi,
                "1086985");
    }

    public TelberenResponse createResponse()
    {
        // Each call gives a new Response; data is null until parsed.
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
                // A reply without playUrl gives a non-null data whose playUrl is null, so both
                // must be checked before playback.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // On a parse error, data keeps its old value.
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
         * 播放URL
         */
        public String playUrl;
    }

}
