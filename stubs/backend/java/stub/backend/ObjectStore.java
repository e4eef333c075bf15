// Replacement for the object storage that the app uploads pictures to, part of the backend replacement.
package stub.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps objects in memory; the backend replacement serves them back at {@code /<key>}. The OSS SDK
 * that the app drives addresses an IP endpoint path style ({@code PUT /<bucket>/<key>}, signed
 * "OSS <key id>:<signature>") and reads the ETag header by its exact name, which the JDK's HTTP
 * server would rewrite as "Etag": so the store takes PUTs in plain HTTP/1.1 on its own socket,
 * one request per connection.
 */
class ObjectStore {

    final String bucket = "qfund";
    final String keyId = "stub" + UUID.randomUUID().toString().substring(0, 8);
    final String keySecret = UUID.randomUUID().toString().replace("-", "");
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    private final ServerSocket socket;

    ObjectStore(InetAddress address) throws IOException {
        socket = new ServerSocket(0, 50, address);
        Thread accept = new Thread(this::accept, "object-store");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    /** The endpoint handed out to the app, as reached at the given host. */
    String endpoint(String host) {
        return "http://" + host + ":" + port();
    }

    void put(String key, byte[] bytes, String type) {
        objects.put(key, bytes);
        types.put(key, type);
    }

    byte[] get(String key) {
        return objects.get(key);
    }

    String type(String key) {
        return types.getOrDefault(key, "text/plain");
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> serve(client), "object-store-request").start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client; InputStream in = new BufferedInputStream(s.getInputStream());
             OutputStream out = s.getOutputStream()) {
            String[] request = readLine(in).split(" ");
            if (request.length < 2) {
                return;
            }
            String authorization = "";
            String type = "application/octet-stream";
            int length = 0;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                String[] header = line.split(":", 2);
                String name = header[0].trim().toLowerCase();
                String value = header.length > 1 ? header[1].trim() : "";
                if (name.equals("content-length")) {
                    length = Integer.parseInt(value);
                } else if (name.equals("content-type")) {
                    type = value;
                } else if (name.equals("authorization")) {
                    authorization = value;
                }
            }
            byte[] body = in.readNBytes(length);
            String path = new URI(request[1]).getPath();
            String key = path.startsWith("/" + bucket + "/") ? path.substring(bucket.length() + 2) : null;
            // Every method but PUT gets 405 here, whereas OSS also answers GET, HEAD, DELETE and
            // other requests on objects.
            if (!request[0].equals("PUT")) {
                respond(out, "405 Method Not Allowed", "", error("MethodNotAllowed", "only PUT"), "application/xml");
            } else if (key == null || key.isEmpty()) {
                respond(out, "404 Not Found", "", error("NoSuchBucket", "no such bucket"), "application/xml");
            } else if (!authorization.startsWith("OSS " + keyId + ":")) {
                respond(out, "403 Forbidden", "", error("InvalidAccessKeyId", "unknown access key"), "application/xml");
            } else {
                put(key, body, type);
                StringBuilder etag = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                    etag.append(String.format("%02X", b));
                }
                respond(out, "200 OK", "ETag: \"" + etag + "\"\r\nx-oss-request-id: " + UUID.randomUUID() + "\r\n",
                        new byte[0], null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] error(String code, String message) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private static void respond(OutputStream out, String status, String headers, byte[] body, String type)
            throws IOException {
        String head = "HTTP/1.1 " + status + "\r\n" + headers + (type == null ? "" : "Content-Type: " + type + "\r\n")
                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }
}
