// Stand-in for the servers behind the social albums, which can't be had: the Facebook photo files
// and the Google Photos Library API (https://photoslibrary.googleapis.com/v1/mediaItems, and the
// baseUrl of each photo it lists). An HTTPS server on 127.0.0.1 at an ephemeral port, serving
// from a device folder (filesDir, the app's external files dir): the Facebook stand-in's album
// files at facebook/<album>/<file>, and the Photos Library listing of google/photos/ (one file a
// photo, its creation time the file's date, newest first, a page of at most pageSize items) for
// the access token that the GoogleAuthUtil stand-in handed out (google/tokens.properties, token to
// email, for the account of google/account.properties); without it, 401. Each listed photo is
// served at its baseUrl under this server. Its certificate (the keystore named by the system
// property "socialphotos.keystore", default social-photos.p12 beside this file) names
// photoslibrary.googleapis.com and 127.0.0.1. A second port, a plain HTTP proxy, answers CONNECT
// for photoslibrary.googleapis.com:443 with a tunnel to the HTTPS port, so the app's fixed URL
// reaches it when the host sets https.proxyHost and https.proxyPort to it.
package com.daltaria.socialphotos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Start it with {@link #start()}, which returns its HTTPS base address; {@link #proxyPort()} is
 * the port of its CONNECT proxy. Set {@link #filesDir} to the device folder it serves.
 */
public class SocialPhotosServer {
    public static final String PHOTOS_LIBRARY_HOST = "photoslibrary.googleapis.com";
    public static final String KEYSTORE_PASSWORD = "standin";
    private static final String KEYSTORE_PATH = "stubs/com/daltaria/socialphotos/social-photos.p12";
    /** The Library API's page size when the request names none, and its largest. */
    private static final int DEFAULT_PAGE_SIZE = 25;
    private static final int MAX_PAGE_SIZE = 100;

    /** The device folder served (facebook/ and google/ in it). */
    public volatile File filesDir;
    private HttpsServer server;
    private volatile String baseUrl;
    private ServerSocket proxy;

    /** The keystore file holding the certificate and key. */
    public static File keystore() {
        return new File(System.getProperty("socialphotos.keystore", KEYSTORE_PATH));
    }

    /** Starts the server and its proxy if they aren't running; returns the base address, ending in "/". */
    public synchronized String start() throws IOException, GeneralSecurityException {
        if (server == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore())) {
                keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEYSTORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        String path = exchange.getRequestURI().getPath();
                        if (path.equals("/v1/mediaItems")) {
                            listMediaItems(exchange);
                        } else if (path.startsWith("/facebook/") || path.startsWith("/google/photos/")) {
                            sendFile(exchange, path.substring(1));
                        } else {
                            exchange.sendResponseHeaders(404, -1);
                        }
                    } finally {
                        exchange.close();
                    }
                }
            });
            server.start();
            baseUrl = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
            proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            final ServerSocket listening = proxy;
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptTunnels(listening);
                }
            }, "social-photos-proxy");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return baseUrl;
    }

    /** Its HTTPS base address, ending in "/". */
    public String baseUrl() {
        return baseUrl;
    }

    public synchronized int proxyPort() {
        return proxy.getLocalPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            try {
                proxy.close();
            } catch (IOException ignored) {
                // already closed
            }
            proxy = null;
        }
    }

    /** GET v1/mediaItems?pageSize=..&pageToken=..&access_token=..: the photos of google/photos/. */
    private void listMediaItems(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (!tokenValid(query.get("access_token"))) {
            sendJson(exchange, 401, error(401, "Request had invalid authentication credentials.", "UNAUTHENTICATED"));
            return;
        }
        int pageSize = DEFAULT_PAGE_SIZE;
        int start = 0;
        try {
            if (query.containsKey("pageSize")) {
                pageSize = Math.min(Integer.parseInt(query.get("pageSize")), MAX_PAGE_SIZE);
            }
            if (query.containsKey("pageToken")) {
                start = Integer.parseInt(query.get("pageToken"));
            }
        } catch (NumberFormatException e) {
            pageSize = -1;
        }
        if (pageSize <= 0 || start < 0) {
            sendJson(exchange, 400, error(400, "Invalid pageSize or pageToken.", "INVALID_ARGUMENT"));
            return;
        }
        File[] photos = new File(filesDir, "google/photos").listFiles(File::isFile);
        if (photos == null) {
            photos = new File[0];
        }
        Arrays.sort(photos, Comparator.comparingLong(File::lastModified).reversed().thenComparing(File::getName));
        SimpleDateFormat created = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        created.setTimeZone(TimeZone.getTimeZone("UTC"));
        int end = Math.min(photos.length, start + pageSize);
        try {
            JSONArray items = new JSONArray();
            for (int i = start; i < end; i++) {
                String mimeType = URLConnection.guessContentTypeFromName(photos[i].getName());
                items.put(new JSONObject()
                        .put("id", photos[i].getName())
                        .put("baseUrl", baseUrl() + "google/photos/" + encode(photos[i].getName()))
                        .put("mimeType", mimeType != null ? mimeType : "application/octet-stream")
                        .put("filename", photos[i].getName())
                        .put("mediaMetadata", new JSONObject().put("creationTime", created.format(new Date(photos[i].lastModified())))));
            }
            JSONObject page = new JSONObject();
            if (items.length() > 0) {
                page.put("mediaItems", items);
            }
            if (end < photos.length) {
                page.put("nextPageToken", String.valueOf(end));
            }
            sendJson(exchange, 200, page);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Whether the token was handed out for the account signed in now. */
    private boolean tokenValid(String token) throws IOException {
        if (token == null || token.isEmpty()) {
            return false;
        }
        String email = load(new File(filesDir, "google/tokens.properties")).getProperty(token);
        return email != null && email.equals(load(new File(filesDir, "google/account.properties")).getProperty("email"));
    }

    private static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
        return properties;
    }

    /** Answers with the file at the path under filesDir, or 404. */
    private void sendFile(HttpExchange exchange, String path) throws IOException {
        File root = filesDir.getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    /** Serves the proxy port: each connection a CONNECT, tunnelled to the HTTPS port. */
    private void acceptTunnels(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                final Socket client = listening.accept();
                Thread tunnel = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        tunnel(client);
                    }
                }, "social-photos-tunnel");
                tunnel.setDaemon(true);
                tunnel.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** "CONNECT photoslibrary.googleapis.com:443": answers 200 and joins the client to the HTTPS port. */
    private void tunnel(Socket client) {
        try (Socket clientSocket = client) {
            InputStream fromClient = clientSocket.getInputStream();
            OutputStream toClient = clientSocket.getOutputStream();
            String[] request = readLine(fromClient).split(" ");
            while (!readLine(fromClient).isEmpty()) {
                // headers
            }
            int httpsPort;
            synchronized (this) {
                httpsPort = server != null ? server.getAddress().getPort() : -1;
            }
            if (request.length < 2 || !request[0].equals("CONNECT") || !request[1].equals(PHOTOS_LIBRARY_HOST + ":443") || httpsPort < 0) {
                toClient.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (final Socket serverSocket = new Socket(InetAddress.getLoopbackAddress(), httpsPort)) {
                toClient.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                toClient.flush();
                final InputStream fromServer = serverSocket.getInputStream();
                Thread down = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        copy(fromServer, toClient);
                    }
                }, "social-photos-tunnel-down");
                down.setDaemon(true);
                down.start();
                copy(fromClient, serverSocket.getOutputStream());
                serverSocket.shutdownOutput();
                down.join();
            }
        } catch (IOException | InterruptedException e) {
            // the tunnel ends with either side
        }
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side closed
        }
    }

    /** One CRLF-ended line of the proxy request, read a byte at a time so nothing after it is taken. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
        }
        return values;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    /** The file name as a URL path segment. */
    private static String encode(String name) {
        StringBuilder encoded = new StringBuilder();
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (c < 128 && Character.isLetterOrDigit(c) || "-._~".indexOf(c) >= 0) {
                encoded.append(c);
            } else {
                encoded.append(String.format(Locale.ROOT, "%%%02X", b & 0xff));
            }
        }
        return encoded.toString();
    }

    private static JSONObject error(int code, String message, String status) throws IOException {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message).put("status", status));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
