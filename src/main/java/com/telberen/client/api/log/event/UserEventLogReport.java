/*
 * Uploads a batch of client-side log entries. The caller adds LogsElement records to data.logs,
 * and build serializes them as one body for log.event.UserEventLogReport. The Response carries
 * nothing useful: its ResponseData holds only a placeholder int, so what matters to the caller is
 * whether the call succeeds. Within each entry the timestamps are longs while the two cost values
 * are Strings, so the JSON mixes numbers and text.
 */
package com.telberen.client.api.log.event;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 上报移动端日志
 * ------------------------------------------------------------------------
 * <p/>
 * interface
 * 接   口：log.event.UserEventLogReport
 * 功   能：上报移动端日志
 */
@SuppressWarnings("ALL")
public class UserEventLogReport extends SaasApiRequest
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
         * 日志信息
         */
        public List<LogsElement> logs = new ArrayList<LogsElement>();

        /**
         * 数组单元(LogsElement)
         */
        public static class LogsElement
        {
            /**
             * 唯一ID 必选
             */
            public String id;
            /**
             * 迭代期模块标识 必选
             */
            public String object;
            /**
             * 日志标签 必选
             */
            public String name;
            /**
             * 开始时间 必选
             */
            public long startTimestamp;
            /**
             * 结束时间 必选
             */
            public long stopTimestamp;
            /**
             * 耗时 必选
             */
            public String apicost;
            /**
             * 消耗时间 必选
             */
            public String sslcost;
            /**
             * 数据
             */
            public String content;
        }
    }

    public boolean build()
    {
        // startTimestamp and stopTimestamp are primitives, so they are always written, as 0 when
        // never set. Null Strings such as object or content are skipped. An entry with only id "a"
        // and name "n" set serializes as
        // {"id":"a","name":"n","startTimestamp":0,"stopTimestamp":0}. An empty logs list is still
        // sent as "logs":[].
        String jsonSaasApi = new Gson().toJson(data);
        // Returns buildSaasApi's boolean. Entries added to logs after this call are not in the
        // JSON passed here.
        return buildSaasApi("log.event.UserEventLogReport",
                jsonSaasApi,
                "1061978");
    }

    public TelberenResponse createResponse()
    {
        // A new Response is made per call, with data null until parsed.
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
                // A reply without _nouse leaves that field at 0, so even an empty object {} parses
                // and data becomes non-null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                // Only parse failures are caught; on one, data keeps its previous value.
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
         * 无用
         */
        public int _nouse;
    }

}
