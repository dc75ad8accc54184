/*
 * Tests API against local HTTP servers. The first test puts a recording handler in front of
 * backend, from AppTest. An app-data call without a token gets 401, which leads to one
 * ACTION_LOGIN local broadcast. After authenticating and setting the returned token, the same call
 * succeeds and carries both headers. The second test uses a small server that answers 200 only to
 * DELETE. Result turns Retrofit's asynchronous callbacks into a blocking get through waitFor.
 */
package com.renrefen.core.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.renrefen.core.Constants;
import com.renrefen.core.api.dto.AuthRequestDTO;
import com.renrefen.core.api.dto.AuthResponseDTO;
import com.renrefen.core.models.AppData;
import com.renrefen.mobile.AppTest;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ApiTest extends AppTest {

    private static class Result<T> implements Callback<T> {
        /**
         * Retrofit may call back on a different thread from the polling test thread, hence
         * volatile. The field holds the body on success or the RetrofitError on failure, so
         * callers cast it to the outcome they expect.
         */
        volatile Object value;

        public void success(T t, Response response) {
            value = t;
        }

        public void failure(RetrofitError error) {
            value = error;
        }

        Object get() throws Exception {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return value != null;
                }
            });
            return value;
        }
    }

    @Test
    public void sendsKeyAndTokenAsJsonAndBroadcastsLoginOn401() throws Exception {
        // Records each request's headers in front of the stand-in.
        final List<Headers> headers = new CopyOnWriteArrayList<Headers>();
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort().
        // A backlog of 0 selects the system default.
        HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        front.createContext("/webapp/api/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // Headers are recorded before forwarding, so list indexes follow request order: 0
                // is the unsigned call, 1 is authenticate, 2 is the signed call.
                headers.add(exchange.getRequestHeaders());
                backend.handle(exchange);
            }
        });
        front.start();
        // A one-element array lets the anonymous receiver increment a counter captured from this
        // method.
        final int[] logins = {0};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                logins[0]++;
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(Constants.ACTION_LOGIN));
        API api = new API(context, "http://127.0.0.1:" + front.getAddress().getPort() + "/webapp/api/", "KEY");

        Result<AppData> unsigned = new Result<AppData>();
        api.getAppService().getAppData(unsigned);
        assertEquals(401, ((RetrofitError) unsigned.get()).getResponse().getStatus());
        // Exactly one login broadcast follows the single 401.
        assertEquals(1, logins[0]);
        assertEquals("KEY", headers.get(0).getFirst("ApiKey"));
        // Before setApiToken the request carries the ApiKey header but no ApiToken header.
        assertNull(headers.get(0).getFirst("ApiToken"));

        AuthRequestDTO request = new AuthRequestDTO();
        request.setUsername("ana@example.com");
        request.setPassword("secret");
        Result<AuthResponseDTO> auth = new Result<AuthResponseDTO>();
        api.getAppService().authenticate(request, auth);
        AuthResponseDTO response = (AuthResponseDTO) auth.get();
        assertEquals("Ana García López", response.getProfile().getFullname());

        api.setApiToken(response.getApiToken());
        Result<AppData> signed = new Result<AppData>();
        api.getAppService().getAppData(signed);
        // The signed call returns backend's app data with six positions.
        assertEquals(6, ((AppData) signed.get()).getPositions().size());
        assertEquals("KEY", headers.get(2).getFirst("ApiKey"));
        assertEquals(response.getApiToken(), headers.get(2).getFirst("ApiToken"));

        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        front.stop(0);
    }

    @Test
    public void deletingProposalsSucceedsOnTheServersAnswer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/webapp/api/proposals", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The declared length of 2 matches the two-byte "{}" body. Any method other than
                // DELETE gets 405.
                exchange.sendResponseHeaders("DELETE".equals(exchange.getRequestMethod()) ? 200 : 405, 2);
                exchange.getResponseBody().write("{}".getBytes());
                exchange.close();
            }
        });
        server.start();
        API api = new API(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort() + "/webapp/api/", "KEY");
        Result<Response> deleted = new Result<Response>();
        api.getProposalsService().deleteProposals(deleted);
        // The callback's value is the raw Retrofit Response, so its HTTP status can be checked
        // directly.
        assertEquals(200, ((Response) deleted.get()).getStatus());
        server.stop(0);
    }
}
