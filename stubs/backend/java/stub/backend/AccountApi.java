// The backend replacement's account endpoints: SMS codes, register, log in, tourists, passwords, profile, uploads, IM ids, storage keys.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

import stub.backend.BackendServer.Call;
import stub.backend.BackendServer.Refused;
import stub.backend.Store.Account;

import static stub.backend.BackendServer.ok;

/** Each endpoint answers from the store: an account registered is one that logs in; a token identifies its user. */
class AccountApi {

    /** The IM password that LoginActivity logs every account in with. */
    static final String IM_PASSWORD = "EM_PASSWORD_PLACEHOLDER";
    /** The zhuangtai of a registered account until its profile is saved: LoginActivity then offers CustomerActivity. */
    static final int PROFILE_TO_COMPLETE = -1;
    private static final String[] PROFILE = {"user_id", "nickname", "idhao", "im_user_id", "user_type", "chengshi",
            "xingbie", "zhuangtai", "rzsb_yuanyin", "fileurl", "backgroundpic", "name", "check_type", "mobile"};

    private final BackendServer server;
    private final Store store;
    private final SecureRandom random = new SecureRandom();

    AccountApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
        server.api("app2/register/send_roundstr", this::sendCode);
        server.api("app2/register/regist_user", this::register);
        server.api("app2/login/user_login", this::login);
        server.api("app2/register/tourist_regist_user", this::tourist);
        server.api("app2/register/reset_password", this::resetPassword);
        server.api("app2/register/check_userid", this::setUserNumber);
        server.api("app2/register/check_idhao", this::checkUserNumber);
        server.api("app2/login/get_userinformation", this::information);
        server.api("app2/register/uploadheadpic", call -> upload(call, "headpic"));
        server.api("app2/register/uploadshengfenzheng", call -> upload(call, "shenfenzheng"));
        server.api("app2/register/regist_user_saveinfo", this::saveInfo);
        server.api("app2/register/get_hx_id", this::findByNickname);
        server.api("app2/my/my_userinfo", call -> ok("成功", profile(user(call), call.param("token"))));
        server.api("app2/zhibo/get_friendinfo", this::friendInfo);
        server.api("app2/my/get_oss_id", this::storageKeys);
    }

    /** The account of the call's token; 90000 when the token is unknown. */
    Account user(Call call) throws Refused {
        Account account = store.byToken(call.param("token"));
        if (account == null) {
            throw new Refused(BackendServer.UNKNOWN_TOKEN, "登录已失效，请重新登录");
        }
        return account;
    }

    private JsonObject profile(Account account, String token) {
        JsonObject profile = Store.fields(account, PROFILE);
        profile.addProperty("token", token);
        return profile;
    }

    private JsonObject sendCode(Call call) throws Refused {
        String mobile = required(call, "mobile", "手机号不能为空");
        String code = String.format("%06d", random.nextInt(1000000));
        store.codes.put(mobile, code);
        return ok("验证码已发送", code);
    }

    private JsonObject register(Call call) throws Refused {
        String mobile = required(call, "mobile", "手机号不能为空");
        String password = required(call, "password", "密码不能为空");
        String idhao = call.param("idhao");
        if (!store.codes.containsKey(mobile)) {
            throw new Refused("请先获取验证码");
        } else if (!store.codes.get(mobile).equals(call.param("roundstr"))) {
            throw new Refused("验证码错误");
        } else if (store.byMobile(mobile) != null) {
            throw new Refused("该手机号已注册");
        } else if (!idhao.isEmpty() && store.idhaoTaken(idhao, null)) {
            throw new Refused("该财迷号已被使用");
        }
        store.codes.remove(mobile);
        Account account = new Account();
        account.mobile = mobile;
        account.password = password;
        account.idhao = idhao;
        account.im_user_id = mobile;
        account.nickname = idhao.isEmpty() ? mobile : idhao;
        account.user_type = 1;
        account.zhuangtai = PROFILE_TO_COMPLETE;
        store.add(account);
        server.im.addAccount(account.im_user_id, IM_PASSWORD, account.nickname);
        return ok("注册成功", profile(account, store.newToken(account)));
    }

    private JsonObject login(Call call) throws Refused {
        Account account = store.byMobile(call.param("mobile"));
        if (account == null) {
            throw new Refused("该手机号未注册");
        } else if (!account.password.equals(call.param("password"))) {
            throw new Refused("密码错误");
        }
        return ok("登录成功", profile(account, store.newToken(account)));
    }

    private JsonObject tourist(Call call) {
        Account account = store.add(new Account());
        account.im_user_id = "tourist" + account.user_id;
        account.nickname = "游客" + account.user_id;
        server.im.addAccount(account.im_user_id, IM_PASSWORD, account.nickname);
        return ok("成功", profile(account, store.newToken(account)));
    }

    private JsonObject resetPassword(Call call) throws Refused {
        String mobile = required(call, "mobile", "手机号不能为空");
        String password = required(call, "newpassword", "密码不能为空");
        Account account = store.byMobile(mobile);
        if (!store.codes.containsKey(mobile)) {
            throw new Refused("请先获取验证码");
        } else if (!store.codes.get(mobile).equals(call.param("roundstr"))) {
            throw new Refused("验证码错误");
        } else if (account == null) {
            throw new Refused("该手机号未注册");
        }
        store.codes.remove(mobile);
        account.password = password;
        return ok("密码已重置，请重新登录", "");
    }

    private JsonObject setUserNumber(Call call) throws Refused {
        Account account = user(call);
        account.idhao = freeUserNumber(call, account);
        JsonObject answer = ok("保存成功", profile(account, call.param("token")));
        answer.addProperty("idhao", account.idhao);
        return answer;
    }

    private JsonObject checkUserNumber(Call call) throws Refused {
        return ok("财迷号可以使用", freeUserNumber(call, null));
    }

    private String freeUserNumber(Call call, Account owner) throws Refused {
        String idhao = required(call, "idhao", "财迷号不能为空");
        if (store.idhaoTaken(idhao, owner)) {
            throw new Refused("该财迷号已被使用");
        }
        return idhao;
    }

    private JsonObject information(Call call) throws Refused {
        return ok("成功", Store.fields(user(call), "mobile", "idhao", "nickname", "fileurl", "shenfenzhengfileurl",
                "zhengjianhaoma", "name"));
    }

    /** A POSTed picture: kept in the object store, its URL saved on the account and answered. */
    private JsonObject upload(Call call, String folder) throws Refused {
        Account account = user(call);
        BackendServer.Part file = call.files.get("uploadfile");
        if (file == null || file.bytes.length == 0) {
            throw new Refused("请选择图片");
        }
        String suffix = file.fileName.contains(".") ? file.fileName.substring(file.fileName.lastIndexOf('.')) : "";
        String key = "media/" + folder + "/" + account.user_id + "/" + UUID.randomUUID() + suffix;
        server.objects.put(key, file.bytes, suffix.equalsIgnoreCase(".png") ? "image/png" : "image/jpeg");
        String url = "http://" + call.address + "/" + key;
        if (folder.equals("headpic")) {
            account.fileurl = url;
        } else {
            account.shenfenzhengfileurl = url;
        }
        return ok("上传成功", url);
    }

    private JsonObject saveInfo(Call call) throws Refused {
        Account account = user(call);
        if (account.zhuangtai == PROFILE_TO_COMPLETE) {
            account.zhuangtai = 0;
        }
        String idhao = call.param("idhao");
        if (!idhao.isEmpty()) {
            account.idhao = freeUserNumber(call, account);
        }
        account.nickname = required(call, "nickname", "昵称不能为空");
        account.name = call.param("name");
        account.zhengjianhaoma = call.param("zhengjianhaoma");
        return ok("保存成功", Store.fields(account, "nickname", "name", "zhengjianhaoma", "shenfenzhengfileurl",
                "fileurl", "idhao"));
    }

    private JsonObject findByNickname(Call call) throws Refused {
        user(call);
        String nickname = required(call, "nickname", "请输入昵称");
        JsonArray found = new JsonArray();
        for (Account account : store.accounts.values()) {
            if (account.nickname.contains(nickname)) {
                found.add(Store.fields(account, "user_id", "im_user_id", "nickname", "fileurl"));
            }
        }
        return ok("成功", found);
    }

    /** Profiles of the IM ids in the params' JSON array, in its order; unknown ids are left out. */
    private JsonObject friendInfo(Call call) throws Refused {
        if (call.params == null || !call.params.isJsonArray()) {
            throw new Refused("参数错误");
        }
        JsonArray found = new JsonArray();
        for (JsonElement id : call.params.getAsJsonArray()) {
            Account account = store.byImId(id.getAsString());
            if (account != null) {
                found.add(Store.fields(account, "user_id", "im_user_id", "nickname", "fileurl", "xingbie"));
            }
        }
        return ok("成功", found);
    }

    /** The object storage's endpoint, bucket and keys, at this replacement. */
    private JsonObject storageKeys(Call call) {
        JsonObject keys = new JsonObject();
        keys.addProperty("oss_id", server.objects.keyId);
        keys.addProperty("oss_key", server.objects.keySecret);
        keys.addProperty("bucket", server.objects.bucket);
        keys.addProperty("yumin", server.objects.endpoint(call.host));
        return ok("成功", keys);
    }

    private static String required(Call call, String name, String message) throws Refused {
        String value = call.param(name).trim();
        if (value.isEmpty()) {
            throw new Refused(message);
        }
        return value;
    }
}
