// The backend replacement's state, in memory: accounts, their tokens and SMS codes, and the seed data of seed.json.
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Accounts and tokens, and the seed data read from seed.json on the class path. */
class Store {

    /** An account, with the field names that the app reads. */
    static class Account {
        String user_id = "";
        String mobile = "";
        String password = "";
        String nickname = "";
        String idhao = "";
        String im_user_id = "";
        int user_type;
        String chengshi = "";
        int xingbie;
        int zhuangtai;
        String rzsb_yuanyin = "";
        String fileurl = "";
        String backgroundpic = "";
        String name = "";
        int check_type;
        String zhengjianhaoma = "";
        String shenfenzhengfileurl = "";
        String nianling = "";
        String weixin = "";
        String zhiye = "";
        String shuoming = "";
    }

    final JsonObject seed;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** token → user_id */
    final Map<String, String> tokens = new HashMap<>();
    /** mobile → the last SMS code sent to it */
    final Map<String, String> codes = new HashMap<>();
    private int lastId;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json is not on the class path", e);
        }
        for (JsonElement element : seed.getAsJsonArray("accounts")) {
            add(BackendServer.GSON.fromJson(element, Account.class));
        }
    }

    /** Adds an account; one without a user_id gets the next free one. */
    Account add(Account account) {
        if (account.user_id.isEmpty()) {
            account.user_id = String.valueOf(lastId + 1);
        }
        lastId = Math.max(lastId, Integer.parseInt(account.user_id));
        accounts.put(account.user_id, account);
        return account;
    }

    String newToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.user_id);
        return token;
    }

    Account byToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (!mobile.isEmpty() && mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    Account byImId(String imUserId) {
        for (Account account : accounts.values()) {
            if (imUserId.equals(account.im_user_id)) {
                return account;
            }
        }
        return null;
    }

    /** The named fields of an account, as the app reads them. */
    static JsonObject fields(Account account, String... names) {
        JsonObject all = BackendServer.GSON.toJsonTree(account).getAsJsonObject();
        JsonObject picked = new JsonObject();
        for (String name : names) {
            picked.add(name, all.get(name));
        }
        return picked;
    }

    /** Whether another account than this one already has the user number. */
    boolean idhaoTaken(String idhao, Account except) {
        for (Account account : accounts.values()) {
            if (account != except && idhao.equals(account.idhao)) {
                return true;
            }
        }
        return false;
    }
}
