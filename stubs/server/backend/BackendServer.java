/*
 * Stand-in replacement for the app's backend (NOT the real service), for tests and local runs: an
 * HTTP/1.1 server on 127.0.0.1:8089 that answers every address the app's resources point at.
 * A POST is routed by the last path segment (the operation name, e.g. .../Services/Login) to
 * Backend (under /tracking/ to TrackingApi, the tracking API stand-in); a GET serves the app
 * version check, the RSS news feed and the info pages. The state lives in memory (Store) and
 * starts from seed data; tests add accounts with addAccount.
 *
 * It listens on a plain ServerSocket rather than com.sun.net.httpserver, because that server
 * rewrites response header names ("mobileContext" goes out as "Mobilecontext") and the app looks
 * for the "mobileContext" header case-sensitively.
 *
 * Tests: BackendServer.start() (one server per JVM; idempotent). Alone (it needs only gson):
 * mvn -q -o test-compile && java -cp target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar backend.BackendServer
 */
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer implements AutoCloseable {

    public static final int PORT = 8089;
    /** Where the running server is kept, so a copy of this class from another class loader (another
     * Robolectric sandbox) can close it and take the port over. */
    private static final String INSTANCE_KEY = "backend.BackendServer.instance";
    private static BackendServer instance;

    private volatile Backend backend = new Backend();
    private final ServerSocket socket;
    private final ExecutorService workers;
    private final Thread acceptor;

    private BackendServer() throws IOException {
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 50);
        workers = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-worker");
            t.setDaemon(true);
            return t;
        });
        acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    workers.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop(), or one failed accept
                }
            }
        }, "backend-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the server on 127.0.0.1:8089, or returns the one already running. */
    public static synchronized BackendServer start() {
        if (instance != null) return instance;
        Object other = System.getProperties().get(INSTANCE_KEY);
        if (other instanceof AutoCloseable) {
            try {
                ((AutoCloseable) other).close();
            } catch (Exception ignored) {
            }
        }
        // Another JVM (a concurrent test run) may hold the port: wait up to 5 minutes for it
        for (int tries = 0; instance == null; tries++) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                if (tries >= 300) throw new IllegalStateException("Cannot listen on 127.0.0.1:" + PORT, e);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            }
        }
        System.getProperties().put(INSTANCE_KEY, instance);
        return instance;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            workers.shutdownNow();
            try {
                acceptor.join(5000); // the port is free once its accept() has returned
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (instance == this) instance = null;
            System.getProperties().remove(INSTANCE_KEY, this);
        }
    }

    @Override
    public void close() {
        stop();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in backend listening on " + Backend.BASE_URL + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    // ---- state for tests

    /** The whole state; its public fields (zones, parkings, mails, flags...) may be read and set. */
    public Store store() {
        return backend.store;
    }

    /** Drops all state and starts again from the seed data. */
    public void reset() {
        backend = new Backend();
    }

    /** An active, operative personal account that has accepted the service conditions and the
     * basic privacy policy in force. The password is the SHA-1 hex the app sends (see sha1). */
    public Store.Account addAccount(String email, String sha1Hex, String fullName) {
        Backend b = backend;
        synchronized (b) {
            Store.Account a = b.newAccount(email, sha1Hex, fullName);
            a.acceptedConditionId = b.store.conditionId;
            a.acceptedPolicyId = b.store.currentPolicy(1).id;
            return a;
        }
    }

    public Store.Vehicle addVehicle(String email, String plate, String alias, int vehicleTypeId) {
        Backend b = backend;
        synchronized (b) {
            Store.Vehicle v = new Store.Vehicle();
            v.id = b.store.nextId++;
            v.plate = plate.replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT);
            v.alias = alias;
            v.typeId = vehicleTypeId;
            b.store.account(email).vehicles.add(v);
            return v;
        }
    }

    /** Ends the user's sessions: the next call with an old token gets code 4 (forced logout). */
    public void invalidateSessions(String email) {
        Backend b = backend;
        synchronized (b) {
            b.store.sessions.values().removeIf(a -> a == b.store.account(email));
        }
    }

    /** Publishes new service conditions; users get code 68 until they accept them. */
    public void publishServiceCondition() {
        Backend b = backend;
        synchronized (b) {
            b.store.conditionId++;
            b.store.conditionVersion++;
            b.store.conditionPublished = b.store.now();
        }
    }

    /** Publishes a new version of a privacy policy type (1 basic, 2 plus, 3 plus plus); its users
     * get code 87, 86 or 85 until they accept it. */
    public Store.Policy publishPrivacyPolicy(int type) {
        Backend b = backend;
        synchronized (b) {
            Store.Policy old = b.store.currentPolicy(type), p = new Store.Policy();
            p.id = b.store.nextId++;
            p.type = type;
            p.version = old == null ? 1 : old.version + 1;
            p.published = b.store.now();
            b.store.policies.add(p);
            return p;
        }
    }

    /** Moves the server's clock (parkings past their automatic end are then closed). */
    public void advanceClock(long millis) {
        Backend b = backend;
        synchronized (b) {
            b.store.clockOffset += millis;
        }
    }

    public static String sha1(String clearText) {
        return Store.sha1(clearText);
    }

    // ---- HTTP

    private void serve(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(20000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            String line = readLine(in);
            String[] request = line == null ? new String[0] : line.split(" ");
            if (request.length < 2) return;
            Map<String, String> headers = new HashMap<>();
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0)
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = readBody(in, headers);
            String target = request[1];
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
            Map<String, String> query = new HashMap<>();
            if (q >= 0)
                for (String pair : target.substring(q + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            Backend b = backend;
            Backend.Reply reply = request[0].equals("POST") && path.startsWith("/tracking/")
                    ? TrackingApi.post(b.store, name, new String(body, StandardCharsets.UTF_8))
                    : request[0].equals("POST")
                    ? b.post(name, headers.get("mobilecontext"), new String(body, StandardCharsets.UTF_8))
                    : request[0].equals("GET") ? b.get(name, query)
                    : new Backend.Reply(405, "text/plain; charset=utf-8", "Method not allowed", null);
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status).append(' ')
                    .append(reply.status == 200 ? "OK" : reply.status == 201 ? "Created" : reply.status == 400 ? "Bad Request"
                            : reply.status == 401 ? "Unauthorized" : reply.status == 404 ? "Not Found" : reply.status == 405
                            ? "Method Not Allowed" : reply.status == 502 ? "Bad Gateway" : "Internal Server Error")
                    .append("\r\nContent-Type: ").append(reply.contentType).append("\r\n");
            if (reply.mobileContext != null) head.append("mobileContext: ").append(reply.mobileContext).append("\r\n");
            head.append("Content-Length: ").append(bytes.length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (!request[0].equals("HEAD")) out.write(bytes);
            out.flush();
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') line.write(c);
        if (c == -1 && line.size() == 0) return null;
        String text = line.toString("ISO-8859-1");
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int size;
            while ((size = Integer.parseInt(String.valueOf(readLine(in)).split(";")[0].trim(), 16)) > 0) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            String trailer;
            do {
                trailer = readLine(in);
            } while (trailer != null && !trailer.isEmpty());
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }
}
