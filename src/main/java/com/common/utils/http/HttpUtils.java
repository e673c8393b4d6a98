/*
 * Performs a GET on its own thread with HttpURLConnection. It hands back only the reply's headers,
 * wrapped in a Response, through Callback; no body is read.
 */
package com.common.utils.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpUtils
{
    /** GETs url on a background thread and reports to callback there. */
    public static void get(String url, final Callback callback)
    {
        // Built before the thread starts, so onFailure can be given the request.
        final Request request = new Request(url);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Response response;
                try
                {
                    HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Sends the request and waits for the status line. The code itself is not
                    // checked, so a 404 reply still ends in onResponse.
                    conn.getResponseCode();
                    Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                    for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet())
                    {
                        // HttpURLConnection lists the status line under a null key. A TreeMap with
                        // this comparator cannot compare null, so that entry is dropped.
                        if (header.getKey() != null)
                            headers.put(header.getKey(), header.getValue());
                    }
                    conn.disconnect();
                    response = new Response(headers);
                }
                catch (IOException e)
                {
                    // Refused connections and timeouts are IOExceptions. Each one ends here, and
                    // onResponse is not called.
                    callback.onFailure(request, e);
                    return;
                }
                // Called outside the try, so an exception thrown by the callback is not reported
                // as a network failure.
                callback.onResponse(response);
            }
        }).start();
    }
}
