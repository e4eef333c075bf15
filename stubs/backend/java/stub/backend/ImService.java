package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Replacement for the IM service that the app chats through (the real one can't be had).
 * It lives in the backend replacement's program, since the backend sends IM command messages
 * to accounts too. The IM SDK replacement in stubs/java is its client over 127.0.0.1.
 *
 * <p>Protocol: POST /im/&lt;operation&gt; with a JSON object; the answer is a JSON object with
 * "code" 0, or another code and an "error". Every operation but login carries the session's
 * "token". State is in memory: accounts, sessions, contacts, friend requests, blacklists, and per
 * account the messages and contact events queued until "fetch" takes them.
 */
public class ImService {

    static final int BAD_LOGIN = 1;
    static final int NOT_LOGGED_IN = 2;
    static final int NO_SUCH_USER = 3;
    static final int NO_REQUEST = 4;
    static final int BLOCKED = 5;
    static final int UNKNOWN_OPERATION = 6;

    private static class Account {
        String password;
        String nickname;
        final Set<String> contacts = new LinkedHashSet<>();
        final Set<String> blacklist = new LinkedHashSet<>();
        /** Users whose friend request waits for this account's answer. */
        final Set<String> requests = new LinkedHashSet<>();
        final List<JsonObject> inbox = new ArrayList<>();

        Account(String password, String nickname) {
            this.password = password;
            this.nickname = nickname;
        }
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();

    /** Serves the IM endpoints on the backend replacement's server. */
    public void attach(HttpServer server) {
        server.createContext("/im/", this::handle);
    }

    /**
     * An IM account that the backend hands out (register, tourist, login's im_user_id); for an
     * account that exists, the password and nickname change and its contacts and messages stay.
     */
    public synchronized void addAccount(String imUser, String password, String nickname) {
        Account account = accounts.get(imUser);
        if (account == null) {
            accounts.put(imUser, new Account(password, nickname));
        } else {
            account.password = password;
            account.nickname = nickname;
        }
    }

    /**
     * A command message from one account to another (live-room messages, circle notifications).
     * The app keeps circle notifications (actions circle_comment, circle_clicklike,
     * circle_zengsong) and system messages (action system) as rows whose fields come from the
     * attributes msgId, content, time, avartar, titile, ext and picture; "nickname" names the sender.
     */
    public synchronized void sendCmd(String from, String to, String action, Map<String, String> attributes) {
        Account recipient = accounts.get(to);
        if (recipient == null) {
            return;
        }
        JsonObject attrs = new JsonObject();
        attributes.forEach(attrs::addProperty);
        JsonObject message = new JsonObject();
        message.addProperty("id", UUID.randomUUID().toString());
        message.addProperty("type", "cmd");
        message.addProperty("action", action);
        message.add("attrs", attrs);
        deliver(from, to, message);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String op = exchange.getRequestURI().getPath().substring("/im/".length());
        JsonObject answer;
        try {
            JsonObject request = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
            answer = answer(op, request);
            answer.addProperty("code", 0);
        } catch (Refused refused) {
            answer = new JsonObject();
            answer.addProperty("code", refused.code);
            answer.addProperty("error", refused.getMessage());
        } catch (RuntimeException e) {
            answer = new JsonObject();
            answer.addProperty("code", UNKNOWN_OPERATION);
            answer.addProperty("error", "bad request: " + e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject answer(String op, JsonObject request) throws Refused {
        JsonObject answer = new JsonObject();
        if (op.equals("login")) {
            Account account = accounts.get(string(request, "user"));
            if (account == null || !account.password.equals(string(request, "password"))) {
                throw new Refused(BAD_LOGIN, "wrong user name or password");
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, string(request, "user"));
            answer.addProperty("token", token);
            return answer;
        }
        String token = string(request, "token");
        String user = sessions.get(token);
        if (user == null) {
            throw new Refused(NOT_LOGGED_IN, "not logged in");
        }
        Account me = accounts.get(user);
        switch (op) {
        case "logout":
            sessions.remove(token);
            break;
        case "fetch":
            JsonArray events = new JsonArray();
            me.inbox.forEach(events::add);
            me.inbox.clear();
            answer.add("events", events);
            break;
        case "contacts":
            answer.add("contacts", array(me.contacts));
            answer.add("blacklist", array(me.blacklist));
            break;
        case "invite": {
            String other = string(request, "user");
            Account account = account(other);
            if (!account.blacklist.contains(user)) {
                account.requests.add(user);
                account.inbox.add(contactEvent("invited", user, string(request, "reason")));
            }
            break;
        }
        case "accept": {
            String other = string(request, "user");
            Account account = account(other);
            if (!me.requests.remove(other)) {
                throw new Refused(NO_REQUEST, "no friend request from " + other);
            }
            me.contacts.add(other);
            account.contacts.add(user);
            me.inbox.add(contactEvent("added", other, null));
            account.inbox.add(contactEvent("added", user, null));
            account.inbox.add(contactEvent("agreed", user, null));
            break;
        }
        case "refuse": {
            String other = string(request, "user");
            Account account = account(other);
            if (!me.requests.remove(other)) {
                throw new Refused(NO_REQUEST, "no friend request from " + other);
            }
            account.inbox.add(contactEvent("refused", user, null));
            break;
        }
        case "delete": {
            String other = string(request, "user");
            Account account = account(other);
            me.contacts.remove(other);
            if (account.contacts.remove(user)) {
                account.inbox.add(contactEvent("deleted", user, null));
            }
            break;
        }
        case "block":
            account(string(request, "user"));
            me.blacklist.add(string(request, "user"));
            break;
        case "unblock":
            me.blacklist.remove(string(request, "user"));
            break;
        case "send": {
            JsonObject message = request.getAsJsonObject("msg").deepCopy();
            String to = string(message, "to");
            if (account(to).blacklist.contains(user)) {
                throw new Refused(BLOCKED, to + " does not take messages from " + user);
            }
            deliver(user, to, message);
            break;
        }
        case "nick":
            me.nickname = string(request, "nick");
            break;
        case "profile":
            answer.addProperty("nick", me.nickname);
            break;
        default:
            throw new Refused(UNKNOWN_OPERATION, "unknown operation " + op);
        }
        return answer;
    }

    /** Queues a message for to, from the sender the service knows. */
    private void deliver(String from, String to, JsonObject message) {
        message.addProperty("kind", "msg");
        message.addProperty("time", System.currentTimeMillis());
        message.addProperty("from", from);
        message.addProperty("to", to);
        accounts.get(to).inbox.add(message);
    }

    private Account account(String user) throws Refused {
        Account account = accounts.get(user);
        if (account == null) {
            throw new Refused(NO_SUCH_USER, "no such user " + user);
        }
        return account;
    }

    private static JsonObject contactEvent(String event, String user, String reason) {
        JsonObject json = new JsonObject();
        json.addProperty("kind", "contact");
        json.addProperty("event", event);
        json.addProperty("user", user);
        if (reason != null) {
            json.addProperty("reason", reason);
        }
        return json;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonArray array(Set<String> names) {
        JsonArray array = new JsonArray();
        names.forEach(array::add);
        return array;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** How many contacts (friends) an IM account has (a user's home page shows it). */
    public synchronized int contactCount(String imUser) {
        Account account = accounts.get(imUser);
        return account == null ? 0 : account.contacts.size();
    }
}
