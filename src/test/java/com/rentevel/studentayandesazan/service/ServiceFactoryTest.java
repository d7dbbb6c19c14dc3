/*
 * Checks the static service factory against a local HTTP server: the base URL comes from a system
 * property, the request body is posted as JSON, and the reply is decoded into MyResponse with a
 * typed result. The server records the path and body it receives and answers with a token built
 * from the sent one, so the test can tell that the reply was produced for this very request.
 */
package com.rentevel.studentayandesazan.service;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentevel.studentayandesazan.model.MyResponse;
import com.rentevel.studentayandesazan.model.body.GodObjectBody;
import com.rentevel.studentayandesazan.model.result.PublicDataResult;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ServiceFactoryTest {

    @Test
    public void staticServiceSendsTheBodyToTheSetBaseAndReadsTheWrappedReply() throws Exception {
        AtomicReference<String> path = new AtomicReference<>();
        AtomicReference<JsonObject> sentBody = new AtomicReference<>();
        // Port 0 lets the system choose a free port on the loopback address, and a backlog of 0
        // takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            JsonObject body = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            sentBody.set(body);
            // The reply token is "renewed-" followed by the sent token, so t-1 comes back as
            // renewed-t-1.
            byte[] reply = ("{\"Code\":0,\"Message\":\"خوش آمدید\",\"Token\":\"renewed-" + body.get("token").getAsString()
                    + "\",\"Result\":{\"MainDiscount\":10,\"StatusList\":[{\"Code\":1,\"Id\":\"s1\",\"Message\":\"تایید\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The exact byte length is sent as the content length, and closing the body stream
            // ends the exchange.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The base ends in /api/, and the asserted path shows Setting/GetPublicData resolved under
        // it.
        System.setProperty(ServiceFactory.BASE_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        try {
            GodObjectBody body = new GodObjectBody();
            body.setToken("t-1");

            // blockingFirst waits on the calling thread for the first reply.
            MyResponse<PublicDataResult> reply = ServiceFactory.createWebServiceStatic(ResultParent.PublicData.class)
                    .publicData(body).blockingFirst();

            assertEquals("/api/Setting/GetPublicData", path.get());
            assertEquals("t-1", sentBody.get().get("token").getAsString());
            // cultureId is never set on the body here, yet it arrives as 1065, so the body or the
            // factory supplies it.
            assertEquals("1065", sentBody.get().get("cultureId").getAsString());
            assertEquals(Integer.valueOf(0), reply.getCode());
            assertEquals("خوش آمدید", reply.getMessage());
            assertEquals("renewed-t-1", reply.getToken());
            assertEquals(Integer.valueOf(10), reply.getResult().getMainDiscount());
            assertEquals("تایید", reply.getResult().getStatusList().get(0).getMessage());
        } finally {
            // The property and the server are cleared in finally, so a failed assertion does not
            // leave later tests pointed at a stopped server.
            System.clearProperty(ServiceFactory.BASE_URL_PROPERTY);
            server.stop(0);
        }
    }
}
