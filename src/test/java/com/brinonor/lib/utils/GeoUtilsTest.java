/*
 * Runs GeoUtils.updateGeo against a local HTTP stub, GeoServer, started on a free port for each
 * test from a table file. It checks the values stored in Constant, in the cache, and as
 * CommonUtils reads them. closedServer supplies a URL with no listener, to show that a failing
 * server is passed over. updateGeo turns the asynchronous callback into a boolean by waiting on a
 * latch.
 */
package com.brinonor.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinonor.lib.plugin.AppStart;
import com.brinonor.lib.plugin.Constant;
import com.brinonor.lib.plugin.InfoUpdateCallback;
import com.sun.net.httpserver.HttpServer;

import geoserver.GeoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GeoUtilsTest
{
    private HttpServer server;
    private String serverUrl;

    @Before
    public void startGeoServer() throws Exception
    {
        // Port 0 lets the OS pick a free port, which is read back from the server's address.
        server = GeoServer.start(0, Paths.get("stubs/geoserver/geo-table.txt"));
        serverUrl = "http://localhost:" + server.getAddress().getPort();
        // Off here, so setGeoInfo leaves the policy flags alone, as the last test shows, unless a
        // test turns it on.
        Constant.showPolicy = false;
    }

    @After
    public void stopGeoServer()
    {
        server.stop(0);
    }

    private static String closedServer() throws Exception
    {
        // Binding port 0 and closing the socket leaves a port with no listener, so a connection to
        // it is refused.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return "http://localhost:" + socket.getLocalPort();
        }
    }

    /** Runs updateGeo and waits for its listener; false when it was not called in time. */
    private static boolean updateGeo() throws Exception
    {
        final CountDownLatch called = new CountDownLatch(1);
        GeoUtils.updateGeo(new InfoUpdateCallback()
        {
            @Override
            public void onCall()
            {
                called.countDown();
            }
        });
        // await returns false on timeout, so a listener that is never called fails assertTrue
        // instead of hanging the test.
        return called.await(10, TimeUnit.SECONDS);
    }

    @Test
    public void updateStoresWhatTheGeoServerAnswers() throws Exception
    {
        Constant.geoServers = Arrays.asList(serverUrl);
        assertTrue(updateGeo());
        // The expected values are the stub table's answer for a request from localhost.
        assertEquals("127.0.0.1", Constant.ip);
        assertEquals("DE", Constant.cty);
        assertEquals("loopback", Constant.ipfeature);
        assertEquals(1, Constant.iseu);
        assertEquals("DE", CommonUtils.getCty());
        // getAreaCode follows the stored country: DE is expected to give 49.
        assertEquals("49", CommonUtils.getAreaCode());
    }

    @Test
    public void serverDownIsSkippedForTheNext() throws Exception
    {
        // The first server refuses the connection; updateGeo must go on to the next one in
        // geoServers order and still succeed.
        Constant.geoServers = Arrays.asList(closedServer(), serverUrl);
        assertTrue(updateGeo());
        assertEquals("127.0.0.1", Constant.ip);
    }

    @Test
    public void withinUpdateTimeNoRequestIsMadeAndTheKnownIpServesAfterRestart() throws Exception
    {
        Constant.geoServers = Arrays.asList(serverUrl);
        assertTrue(updateGeo());

        // Clearing ip and running the application's onCreate again shows that the result was saved
        // to the cache and is restored at start.
        Constant.ip = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("127.0.0.1", Constant.ip);
        assertEquals(1, Constant.iseu);
        // Only a dead server is left, so any request would fail; the listener must still run.
        Constant.geoServers = Arrays.asList(closedServer());
        final boolean[] called = {false};
        GeoUtils.updateGeo(new InfoUpdateCallback()
        {
            @Override
            public void onCall()
            {
                called[0] = true;
            }
        });
        // This is checked right after the call with no wait, so within geoUpdateTime the callback
        // runs on this thread without any request.
        assertTrue(called[0]);
    }

    @Test
    public void euAnswerWithdrawsAgreementOnlyUnderPolicy()
    {
        // With the policy shown and already accepted, an EU answer must clear agreePolicy and
        // confirm_gdpr and store is_eu as 1.
        Constant.showPolicy = true;
        Constant.agreePolicy = true;
        Constant.confirm_gdpr = true;
        Constant.iseu = 0;
        GeoUtils.setGeoInfo("{\"cty\":\"FR\",\"ip\":\"10.0.0.1\",\"iseu\":1}");
        assertFalse(Constant.agreePolicy);
        assertFalse(Constant.confirm_gdpr);
        assertEquals(1, AppStart.cache.getInt("is_eu"));

        // A non-EU answer afterwards sets both flags back to true.
        GeoUtils.setGeoInfo("{\"cty\":\"US\",\"ip\":\"10.0.0.1\",\"iseu\":0}");
        assertTrue(Constant.agreePolicy);
        assertTrue(Constant.confirm_gdpr);

        // With showPolicy off, an EU answer leaves agreePolicy as it was.
        Constant.showPolicy = false;
        Constant.agreePolicy = true;
        GeoUtils.setGeoInfo("{\"cty\":\"FR\",\"ip\":\"10.0.0.1\",\"iseu\":1}");
        assertTrue(Constant.agreePolicy);
    }
}
