/*
 * Stand-in for the channel, update and message servers, which can't be had here. It serves
 * GET /v1/channels, POST /api/v1/update and GET /api/v1/message/ from channels.json, update.json
 * and message.json in its folder, any other path as the file of that name there, and 404 for what
 * the folder doesn't hold. While it runs, the JVM's proxy settings send the app's http and https
 * hosts to it, and the trust store holds its own CA.
 */
package org.talvolio.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public final class StandInServer extends Dispatcher {
    /** Made once, as an HTTP client keeps the trust store that it was built with. */
    private static final HeldCertificate CA = new HeldCertificate.Builder().certificateAuthority(0).build();
    private static final String PASSWORD = "stand-in";
    private static File trustStore;
    private static final Map<String, String> FILES = Map.of("/v1/channels", "channels.json",
            "/api/v1/update", "update.json", "/api/v1/message/", "message.json");

    private final File folder;
    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();
    private final Properties saved = new Properties();
    /** Every request served, the tunnels' CONNECTs left out. */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public StandInServer(File folder) {
        this.folder = folder;
    }

    public void start() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("chlist.example")
                .addSubjectAlternativeName("update.example").addSubjectAlternativeName("msg.example")
                .signedBy(CA).build();
        https.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        for (MockWebServer server : new MockWebServer[]{http, https}) {
            server.setDispatcher(this);
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        }
        set("http.proxyHost", "127.0.0.1");
        set("http.proxyPort", String.valueOf(http.getPort()));
        set("https.proxyHost", "127.0.0.1");
        set("https.proxyPort", String.valueOf(https.getPort()));
        set("javax.net.ssl.trustStore", trustStore().getPath());
        set("javax.net.ssl.trustStorePassword", PASSWORD);
    }

    public void stop() throws Exception {
        for (String key : saved.stringPropertyNames()) {
            if (saved.getProperty(key).isEmpty()) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, saved.getProperty(key));
            }
        }
        http.shutdown();
        https.shutdown();
    }

    private void set(String key, String value) {
        saved.setProperty(key, System.getProperty(key, ""));
        System.setProperty(key, value);
    }

    private static synchronized File trustStore() throws Exception {
        if (trustStore == null) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", CA.certificate());
            trustStore = File.createTempFile("stand-in", ".p12");
            trustStore.deleteOnExit();
            try (OutputStream out = new FileOutputStream(trustStore)) {
                keyStore.store(out, PASSWORD.toCharArray());
            }
        }
        return trustStore;
    }

    /** Tells the https server's tunnels to turn to TLS after the CONNECT. */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (request.getMethod().equals("CONNECT")) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders();
        }
        requests.add(request);
        // A proxied plain http request names the whole URL, which getPath() turns into "/".
        String path = request.getRequestLine().split(" ")[1].replaceFirst("^https?://[^/]+", "");
        try {
            File file = new File(folder, FILES.getOrDefault(path, path.substring(1)));
            return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(404);
        }
    }
}
