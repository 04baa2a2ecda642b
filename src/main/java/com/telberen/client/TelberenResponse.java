package com.telberen.client;

/**
 * A reply of the cloud, as created by a request's createResponse().
 */
public abstract class TelberenResponse
{
}
