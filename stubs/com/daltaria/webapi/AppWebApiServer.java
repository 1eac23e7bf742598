// Stand-in for the app's own web API (AppUrl.BASE_URL + login/, register/, forget_password,
// get_firmware/1.0), a server that can't be had: a small HTTP server on 127.0.0.1 at an ephemeral
// port that keeps its accounts (email and password) in memory and answers JSON as the callers
// parse it (SignInResponse: status, message; SocialLoginResponse: response_code, message). It also
// publishes the printer firmware it holds: the manifest (data.firmware.{version, url, filename,
// force_update} and data.tmd) and, at the url it names under this server, the image itself.
package com.daltaria.webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Start it with {@link #start()}, which returns the base address to put in AppUrl.BASE_URL. The
 * routes are a table of paths under that address.
 */
public class AppWebApiServer {
    private static final String FIRMWARE_FILENAME = "firmware.bin";

    /** Answers one request to a path of the route table. */
    private interface Route {
        void handle(HttpExchange exchange) throws IOException;
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Registered accounts: email (lower case) to password. */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private HttpServer server;
    /**
     * The published firmware: its version, whether it is forced, and its image, whose first three
     * bytes name the version that the stand-in printer reports once it is installed.
     */
    public volatile String firmwareVersion = "1.2.5";
    public volatile boolean firmwareForced = false;
    public volatile byte[] firmwareImage = new byte[4096];

    public AppWebApiServer() {
        route("register/", new Route() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject body = readJson(exchange);
                String email = key(body.optString("email"));
                if (email.isEmpty()) {
                    sendJson(exchange, reply("response_code", 400, "Email is required"));
                } else if (accounts.putIfAbsent(email, body.optString("password")) != null) {
                    sendJson(exchange, reply("response_code", 409, "This email is already registered"));
                } else {
                    sendJson(exchange, reply("response_code", 200, "Registered"));
                }
            }
        });
        route("login/", new Route() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject body = readJson(exchange);
                String password = accounts.get(key(body.optString("email")));
                if (password != null && !password.isEmpty() && password.equals(body.optString("password"))) {
                    sendJson(exchange, reply("status", "success", "Logged in"));
                } else {
                    sendJson(exchange, reply("status", "error", "Invalid email or password"));
                }
            }
        });
        route("forget_password", new Route() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (accounts.containsKey(key(readJson(exchange).optString("email")))) {
                    sendJson(exchange, reply("response_code", 200, "A reset link has been sent to your email"));
                } else {
                    sendJson(exchange, reply("response_code", 404, "No account with this email"));
                }
            }
        });
        route("get_firmware/1.0", new Route() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JSONObject firmware = new JSONObject()
                            .put("version", firmwareVersion)
                            .put("url", baseUrl() + "firmware/" + FIRMWARE_FILENAME)
                            .put("filename", FIRMWARE_FILENAME)
                            .put("force_update", firmwareForced ? "yes" : "no");
                    sendJson(exchange, new JSONObject().put("data", new JSONObject()
                            .put("firmware", firmware).put("tmd", new JSONObject())));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        route("firmware/" + FIRMWARE_FILENAME, new Route() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] image = firmwareImage;
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
            }
        });
    }

    /** Adds the route answering BASE_URL + path. */
    private void route(String path, Route route) {
        routes.put("/" + path, route);
    }

    /** Starts the server if it isn't running; returns its base address, ending in "/". */
    public synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    Route route = routes.get(exchange.getRequestURI().getPath());
                    try {
                        if (route == null) {
                            exchange.sendResponseHeaders(404, -1);
                        } else {
                            route.handle(exchange);
                        }
                    } finally {
                        exchange.close();
                    }
                }
            });
            server.start();
        }
        return baseUrl();
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The request body as JSON ({} when empty or not JSON). */
    private static JSONObject readJson(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        try {
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Answers 200 with the JSON object as the body. */
    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject reply(String codeName, Object code, String message) {
        try {
            return new JSONObject().put(codeName, code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }
}
