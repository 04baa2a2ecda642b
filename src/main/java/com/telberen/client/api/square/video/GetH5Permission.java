/*
 * Asks whether the signed-in user has H5 permission. The request has no real input, and the
 * reply's single int h5Permission carries the answer. build, createResponse and parseData follow
 * the same serialize-then-parse pattern as the other square.video requests.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获得H5权限
 * ------------------------------------------------------------------------
 * <p/>
 * interface
 * 接   口：square.video.GetH5Permission
 */
@SuppressWarnings("ALL")
public class GetH5Permission extends SaasApiRequest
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
         * 无用
         */
        public int _nouse;
    }

    public boolean build()
    {
        // The request's only field is the primitive _nouse, which Gson always writes, so the body
        // is {"_nouse":0} unless a caller sets it.
        String jsonSaasApi = new Gson().toJson(data);
        // Returns the boolean from buildSaasApi for the name square.video.GetH5Permission.
        return buildSaasApi("square.video.GetH5Permission",
                jsonSaasApi,
                "1066976");
    }

    public TelberenResponse createResponse()
    {
        // A new Response per call; data is null until a parse succeeds.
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
                // h5Permission is a primitive, so a reply without that key leaves it at 0, which
                // reads the same as no permission. A quoted "1" is still read as 1 by Gson.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // On a parse error, data keeps its prior value, null for a fresh Response.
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
         * 是否有H5权限，1表示有，0表示没有
         */
        public int h5Permission;
    }

}
