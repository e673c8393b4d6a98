/*
 * Receives the outcome of an HttpUtils.get: either the failure or the response.
 */
package com.common.utils.http;

import java.io.IOException;

public interface Callback
{
    void onFailure(Request request, IOException e);

    void onResponse(Response response);
}
