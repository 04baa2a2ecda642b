/*
 * Base for SaaS replies; a subclass's parseData reads its fields from the reply JSON.
 */
package com.telberen.client;

import org.json.JSONObject;

/**
 * A SaaS API reply; each request's Response fills its data from the reply's JSON.
 */
public abstract class SaasApiResponse extends TelberenResponse
{
    public abstract void parseData(JSONObject jsonObject);
}
