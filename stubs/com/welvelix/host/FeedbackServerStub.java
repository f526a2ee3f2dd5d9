package com.welvelix.host;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the feedback server, which is not reachable here: an HTTP server on this machine
 * that takes the POSTed feedback JSON, keeps each one it receives and answers
 * {"Status":"Success"} for a complete one (every field sent, advice not empty),
 * {"Status":"Failed"} otherwise. Started by the start and the tests, which point the app at it
 * with the system property "feedback.url".
 */
public final class FeedbackServerStub {

    private static final String[] FIELDS = {"productName", "productVersion", "advice", "userName",
            "userMail", "currentLanguage", "model", "versionRelease"};

    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public FeedbackServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feedback/index.php", exchange -> {
            String status = "Failed";
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                JSONObject feedback = new JSONObject(body.toString(StandardCharsets.UTF_8.name()));
                received.add(feedback);
                System.out.println("Feedback server received: " + feedback);
                status = complete(feedback) ? "Success" : "Failed";
            } catch (Exception e) {
                System.out.println("Feedback server refused a request: " + e);
            }
            byte[] answer = ("{\"Status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("feedback.url", "http://127.0.0.1:" + server.getAddress().getPort()
                + "/feedback/index.php");
    }

    private static boolean complete(JSONObject feedback) {
        for (String field : FIELDS) {
            if (!feedback.has(field)) {
                return false;
            }
        }
        return feedback.optString("advice").trim().length() > 0;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("feedback.url");
    }
}
