/*
 * Wraps the header map that HttpUtils reads from a reply; no status code or body is kept.
 */
package com.common.utils.http;

import java.util.List;
import java.util.Map;

public class Response
{
    /** The reply's headers; names are case-insensitive. */
    public final Map<String, List<String>> responseHeader;

    public Response(Map<String, List<String>> responseHeader)
    {
        this.responseHeader = responseHeader;
    }
}
