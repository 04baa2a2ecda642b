/*
 * Base for cloud requests: a subclass's build fills the three public fields through buildSaasApi,
 * and createResponse gives the matching reply object.
 */
package com.telberen.client;

/**
 * A SaaS API request: build() keeps the API name, the request id and the JSON params body on
 * the request, for whatever sends it to the cloud.
 */
public abstract class SaasApiRequest
{
    public String method;
    public String id;
    public String body;

    public abstract boolean build();

    public abstract TelberenResponse createResponse();

    protected boolean buildSaasApi(String api, String jsonParams, String id)
    {
        this.method = api;
        this.id = id;
        this.body = jsonParams;
        // The fields are set even when false is returned, and a null id does not cause a false
        // result.
        return api != null && jsonParams != null;
    }
}
