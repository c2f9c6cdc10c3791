// Stand-in for the app's backend server: answers the app's protocol on 127.0.0.1:18080 from stubs/server/seed.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer implements HttpHandler {

    static final String BASE = "http://127.0.0.1:18080/";
    static final String ROOT = "stubs/server/";
    private static final String KEEPER = "backend-stand-in";
    private static StandInServer sInstance;

    private Thread mKeeper;
    private JSONObject mSeed;
    private final Protocol mProtocol = new Protocol(this);
    final Map<String, JSONObject> mTokens = new HashMap<>();
    final Map<String, JSONObject> mCodes = new HashMap<>();
    final List<String[]> mOutbox = new ArrayList<>();
    final List<JSONObject> mReports = new ArrayList<>();

    // Starts the server once (the seed is loaded on the first start)
    public static synchronized StandInServer start() {
        try {
            if (sInstance == null) {
                sInstance = new StandInServer();
                sInstance.reset();
            }
            if (sInstance.mKeeper == null || !sInstance.mKeeper.isAlive()) {
                sInstance.bind();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return sInstance;
    }

    // A server of another class loader (another test sandbox) may hold the port: its keeper thread stops it when interrupted
    private void bind() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (KEEPER.equals(thread.getName())) {
                thread.interrupt();
                thread.join();
            }
        }
        final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        http.createContext("/", this);
        http.start();
        mKeeper = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    // asked to stop
                }
                http.stop(0);
            }
        }, KEEPER);
        mKeeper.setDaemon(true);
        mKeeper.start();
    }

    public void stop() {
        synchronized (StandInServer.class) {
            try {
                if (mKeeper != null) {
                    mKeeper.interrupt();
                    mKeeper.join();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // Back to the seed: passwords, tokens, SSO codes, outbox and reports
    public synchronized void reset() {
        try {
            mSeed = new JSONObject(new String(Files.readAllBytes(Paths.get(ROOT + "seed.json")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mTokens.clear();
        mCodes.clear();
        mOutbox.clear();
        mReports.clear();
    }

    // {kind ("app-code" or "password-reset"), to, text} of every message "sent"
    public synchronized List<String[]> outbox() {
        return new ArrayList<>(mOutbox);
    }

    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(mReports);
    }

    // A login elsewhere: issues a new token for the registration, which makes its older tokens answer 409
    public synchronized String login(String email, String appCode) {
        for (JSONObject reg : registrations(email)) {
            if (appCode == null || appCode.isEmpty() || appCode.equals(reg.optString("app_code"))) {
                try {
                    return mProtocol.issueToken(reg);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    JSONObject seed() {
        return mSeed;
    }

    List<JSONObject> registrations(String email) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = mSeed.optJSONArray("registrations");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("email").equalsIgnoreCase(email == null ? "" : email.trim())) {
                list.add(all.optJSONObject(i));
            }
        }
        return list;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        path = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        try {
            byte[] out = null;
            String type = "text/html; charset=utf-8";
            if (path.startsWith("files/")) {
                out = file(path.substring(6));
                type = path.endsWith(".zip") ? "application/zip" : path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if ("GET".equals(exchange.getRequestMethod())) {
                if ("sso/authorize".equals(path)) {
                    String redirect = mProtocol.authorize(query);
                    if (redirect != null) {
                        exchange.getResponseHeaders().set("Location", redirect);
                        send(exchange, 302, null, new byte[0]);
                        return;
                    }
                }
                out = Pages.page(path, query);
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                JSONObject answer = mProtocol.answer(path, new JSONObject(body.isEmpty() ? "{}" : body),
                        exchange.getRequestHeaders().getFirst("access_token"));
                out = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            if (out == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, type, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    // A file under stubs/server/files, or a book zip built from its page images
    private byte[] file(String name) throws IOException {
        if (name.contains("..")) {
            return null;
        }
        if (name.startsWith("books/") && name.endsWith(".zip")) {
            JSONObject book = mSeed.optJSONObject("books").optJSONObject(name.substring(6, name.length() - 4));
            if (book == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            JSONArray pages = book.optJSONArray("page_ids");
            for (int i = 0; i < pages.length(); i++) {
                zip.putNextEntry(new ZipEntry("DocImages/P" + pages.opt(i) + ".jpg"));
                zip.write(Files.readAllBytes(Paths.get(ROOT + "files/pages/P" + pages.opt(i) + ".jpg")));
                zip.closeEntry();
            }
            zip.close();
            return bytes.toByteArray();
        }
        File file = new File(ROOT + "files/" + name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
}
