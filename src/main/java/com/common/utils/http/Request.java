/*
 * Carries the URL of one GET, and is handed back to Callback.onFailure.
 */
package com.common.utils.http;

public class Request
{
    public final String url;

    public Request(String url)
    {
        this.url = url;
    }
}
