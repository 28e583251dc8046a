/*
 * Stand-in for the SDK account server's start and login paths (user domain): the game channel,
 * activation, account/password, phone and one-click login, channel login and the game role.
 * Answers come from the request and the small state below, which a test may read or set:
 * each game's channel settings, the phone codes "sent" by SMS, activations and roles.
 */
package standin.server;

import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class SdkRoutes {

    /** What /sdk/gamechannel tells a game; "0" in a type turns the lock off. */
    public static class GameChannel {
        public String gameName = "示例游戏";
        public String bbsUrl = "";
        public String giftUrl = "";
        public String type = "0";
        public String floatingType = "1";
        public String notifyType = "1";
        public String qqGroup = "";
    }

    /** appid to its channel settings (made with the defaults on first use). */
    public static final Map<String, GameChannel> channels = new HashMap<String, GameChannel>();
    /** phone to the last code sent to it, as if the SMS arrived. */
    public static final Map<String, String> phoneCodes = new HashMap<String, String>();
    /** channel openid to the uid of its account. */
    public static final Map<String, String> openids = new HashMap<String, String>();
    /** channel openids the server refuses to sign in (a frozen account). */
    public static final List<String> refused = new ArrayList<String>();
    /** "appid:device" of every activation, in order. */
    public static final List<String> activations = new ArrayList<String>();
    /** uid to the parameters of the last role it reported. */
    public static final Map<String, Map<String, String>> roles = new HashMap<String, Map<String, String>>();

    private static final Random random = new Random();

    private SdkRoutes() {
    }

    public static synchronized GameChannel channel(String appid) {
        GameChannel channel = channels.get(appid);
        if (channel == null) {
            channel = new GameChannel();
            channels.put(appid, channel);
        }
        return channel;
    }

    static void reset() {
        channels.clear();
        phoneCodes.clear();
        openids.clear();
        refused.clear();
        activations.clear();
        roles.clear();
    }

    static void register() {
        SdkServer.route("/sdk/gamechannel", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                GameChannel c = channel(p.get("appid"));
                return json("status", 1, "game_name", c.gameName, "bbs_url", c.bbsUrl, "gift_url", c.giftUrl,
                        "type", c.type, "floating_type", c.floatingType, "notify_type", c.notifyType,
                        "qq_group", c.qqGroup);
            }
        });
        SdkServer.route("/sdk/activation", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                activations.add(p.get("appid") + ":" + p.get("deviceid"));
                return json("status", 1, "msg", "激活成功");
            }
        });
        SdkServer.route("/sdk/login", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                SdkServer.Account a = SdkServer.find(p.get("username"));
                if (a == null) {
                    return json("status", -1, "msg", "账号不存在");
                }
                if (!a.password.equals(decode(p.get("password")))) {
                    return json("status", -1, "msg", "密码错误");
                }
                return login(a, p);
            }
        });
        SdkServer.route("/sdk/login/get_phone_code", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                phoneCodes.put(p.get("phone"), String.valueOf(1000 + random.nextInt(9000)));
                return json("status", 1, "msg", "验证码已发送");
            }
        });
        SdkServer.route("/sdk/login/auth_phone_code", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                String phone = p.get("phone");
                String code = phoneCodes.get(phone);
                if (code == null || !code.equals(p.get("code"))) {
                    return json("status", -1, "msg", "验证码错误");
                }
                phoneCodes.remove(phone);
                SdkServer.Account a = null;
                for (SdkServer.Account each : SdkServer.accounts) {
                    if (phone.equals(each.phone)) {
                        a = each;
                    }
                }
                if (a == null) {
                    a = SdkServer.create(phone, newPassword());
                    a.phone = phone;
                }
                return login(a, p);
            }
        });
        SdkServer.route("/sdk/regist2", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                SdkServer.Account a = SdkServer.create("ll" + (100000 + random.nextInt(900000)), newPassword());
                return json("status", 1, "userid", a.uid, "account", a.account, "password", encode(a.password));
            }
        });
        SdkServer.route("/sdk/regist2/update", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                SdkServer.Account a = SdkServer.byUid(p.get("userid"));
                if (a == null) {
                    return json("status", -1, "msg", "账号不存在");
                }
                if ("1".equals(p.get("isupdate"))) {
                    a.password = decode(p.get("password"));
                }
                return login(a, p);
            }
        });
        SdkServer.route("/sdk/platfrom/login", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                String openid = p.get("openid");
                if (refused.contains(openid)) {
                    return json("status", -1, "msg", "账号已冻结");
                }
                SdkServer.Account a = openids.containsKey(openid) ? SdkServer.byUid(openids.get(openid)) : null;
                if (a == null) {
                    a = SdkServer.create(openid, newPassword());
                    openids.put(openid, a.uid);
                }
                return login(a, p);
            }
        });
        SdkServer.route("/sdk/game/role", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                if (SdkServer.byUid(p.get("userid")) == null) {
                    return json("status", -1, "msg", "用户不存在");
                }
                roles.put(p.get("userid"), new HashMap<String, String>(p));
                return json("status", 1, "msg", "角色已更新");
            }
        });
    }

    /** The answer of a successful login: the account, the game's name and the login's sign. */
    private static String login(SdkServer.Account a, Map<String, String> p) throws Exception {
        String appid = p.get("appid");
        return json("status", 1, "msg", "登录成功", "userid", a.uid, "account", a.account,
                "password", encode(a.password), "gamename", channel(appid).gameName,
                "sign", SdkServer.md5(a.uid + a.account + appid + SdkServer.games.get(appid)));
    }

    private static String newPassword() {
        return "pw" + (100000 + random.nextInt(900000));
    }

    private static String encode(String text) {
        return new MD5Encode().authEncode(text, null);
    }

    private static String decode(String text) {
        return text == null ? null : new MD5Decode().authcodeDecode(text, null);
    }

    private static String json(Object... pairs) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json.toString();
    }
}
