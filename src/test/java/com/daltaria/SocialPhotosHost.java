package com.daltaria;

import android.content.Context;

import com.daltaria.socialphotos.SocialPhotosServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The host side of the social photos stand-in: starts it over the app's external files dir,
 * trusts its certificate (this JVM's default TLS context), routes the Photos Library host to it
 * through its proxy (https.proxyHost / https.proxyPort) and names it to the Facebook stand-in
 * (facebook.photos.url). The app's code and URLs stay as they are.
 */
public final class SocialPhotosHost {

    private SocialPhotosHost() {
    }

    public static SocialPhotosServer start(Context context) throws Exception {
        SocialPhotosServer server = new SocialPhotosServer();
        server.filesDir = context.getExternalFilesDir(null);
        String baseUrl = server.start();
        KeyStore keystore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(SocialPhotosServer.keystore())) {
            keystore.load(in, SocialPhotosServer.KEYSTORE_PASSWORD.toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keystore);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.proxyPort()));
        System.setProperty("facebook.photos.url", baseUrl + "facebook/");
        imagesAsStreams();
        return server;
    }

    /**
     * URLConnection.getContent() of an image gives its bytes as a stream on Android; the JVM's own
     * handlers decode it for AWT instead. Set once per JVM (a system property marks it, since each
     * Robolectric sandbox has its own statics).
     */
    private static void imagesAsStreams() {
        if (System.getProperty("socialphotos.imageContent") != null) return;
        System.setProperty("socialphotos.imageContent", "stream");
        URLConnection.setContentHandlerFactory(mimeType -> !mimeType.startsWith("image/") ? null : new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                return connection.getInputStream();
            }
        });
    }
}
