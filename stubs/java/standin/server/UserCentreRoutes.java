/*
 * Stand-in for the SDK account server's user-centre paths (user domain): the account's info,
 * login and pay passwords, binding a phone, and proving who one is by password, phone code or
 * security question (logged in by "userid", or by "account" when the login password is forgotten).
 * Passwords travel encoded with MD5Encode and are kept plain on SdkServer.Account. The codes
 * "sent" by SMS are kept in codes (phone to code), where a test reads them.
 */
package standin.server;

import com.cd.ll.game.common.code.impl.MD5Decode;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Registers the user-centre paths on SdkServer. Each path finds its account by userid when that
 * parameter is present, else by account, and answers status -1 when none matches. Passwords arrive
 * encoded and are stored as decoded by MD5Decode's authcodeDecode with a null second argument.
 * Phone codes are random numbers from 1000 to 9999 kept in codes per phone. A new send replaces
 * the previous code, and auth accepts a code only once, removing it on success. Every answer is a
 * JSONObject built from alternating key and value arguments.
 */
public final class UserCentreRoutes {

    /** phone to the last code sent to it, as if the SMS arrived. */
    public static final Map<String, String> codes = new HashMap<String, String>();

    private static final Random random = new Random();

    private UserCentreRoutes() {
    }

    static void reset() {
        codes.clear();
    }

    /** A route for a known account: by userid, else by account name. */
    private abstract static class AccountRoute implements SdkServer.Route {
        @Override
        public String answer(Map<String, String> p) throws Exception {
            SdkServer.Account a = p.containsKey("userid") ? SdkServer.byUid(p.get("userid"))
                    : SdkServer.find(String.valueOf(p.get("account")));
            return a == null ? json("status", -1, "msg", "账号不存在") : answer(a, p);
        }

        abstract String answer(SdkServer.Account a, Map<String, String> p) throws Exception;
    }

    static void register() {
        SdkServer.route("/sdk/userinfo", new AccountRoute() {
            @Override
            String answer(SdkServer.Account a, Map<String, String> p) throws Exception {
                return json("status", 1, "userid", a.uid, "account", a.account,
                        "phone", a.phone == null ? "" : a.phone, "pay_password", a.payPassword == null ? 0 : 1);
            }
        });
        SdkServer.route("/sdk/user/check_password", new AccountRoute() {
            @Override
            String answer(SdkServer.Account a, Map<String, String> p) throws Exception {
                return a.password.equals(decode(p.get("password"))) ? ok("验证成功") : json("status", -1, "msg", "密码错误");
            }
        });
        AccountRoute setPassword = new AccountRoute() {
            @Override
            String answer(SdkServer.Account a, Map<String, String> p) throws Exception {
                a.password = decode(p.get("password"));
                return json("status", 1, "msg", "密码修改成功", "account", a.account);
            }
        };
        SdkServer.route("/sdk/user/update_password", setPassword);
        SdkServer.route("/sdk/password/set", setPassword);
        SdkServer.route("/sdk/user/get_phone_code", new AccountRoute() {
            @Override
            String answer(SdkServer.Account a, Map<String, String> p) throws Exception {
                return send(p.get("phone"));
            }
        });
        SdkServer.route("/sdk/user/auth_phone_code", new AccountRoute() {
            @Override
            String answer(SdkServer.Account a, Map<String, String> p) throws Exception {
                if (!auth(p.get("phone"), p.get("code"))) {
                    return json("status", -1, "msg", "验证码错误");
                }
                a.phone = p.get("phone");
                return ok("绑定成功");
            }
        });
        SdkServer.route("/sdk/phonecode/get", new AccountRoute() {
            @Override
            String answer(SdkServer.Account a, Map<String, String> p) throws Exception {
                return a.phone == null ? json("status", -1, "msg", "该账号未绑定手机") : send(a.phone);
            }
        });
        SdkServer.route("/sdk/phonecode/auth", new AccountRoute() {
            @Override
            String answer(SdkServer.Account a, Map<String, String> p) throws Exception {
                return a.phone != null && auth(a.phone, p.get("code")) ? ok("验证成功")
                        : json("status", -1, "msg", "验证码错误");
            }
        });
        SdkServer.route("/sdk/question/my_question", new AccountRoute() {
            @Override
            String answer(SdkServer.Account a, Map<String, String> p) throws Exception {
                return a.question == null ? json("status", -1, "msg", "该账号未设置密保问题")
                        : json("status", 1, "question", a.question);
            }
        });
        SdkServer.route("/sdk/question/check", new AccountRoute() {
            @Override
            String answer(SdkServer.Account a, Map<String, String> p) throws Exception {
                return a.answer != null && a.answer.equals(p.get("answer")) ? ok("验证成功")
                        : json("status", -1, "msg", "密保答案错误");
            }
        });
        SdkServer.route("/sdk/password/type", new AccountRoute() {
            @Override
            String answer(SdkServer.Account a, Map<String, String> p) throws Exception {
                if (a.phone == null && a.question == null) {
                    return json("status", -1, "msg", "该账号未绑定手机和密保问题，请联系客服");
                }
                return json("status", 1, "phone", a.phone == null ? 0 : 1, "question", a.question == null ? 0 : 1);
            }
        });
        SdkServer.route("/sdk/user/set_pay_password", new AccountRoute() {
            @Override
            String answer(SdkServer.Account a, Map<String, String> p) throws Exception {
                a.payPassword = decode(p.get("payPassword"));
                return ok("支付密码设置成功");
            }
        });
        SdkServer.route("/sdk/user/update_pay_password", new AccountRoute() {
            @Override
            String answer(SdkServer.Account a, Map<String, String> p) throws Exception {
                if (a.payPassword == null || !a.payPassword.equals(decode(p.get("oldPayPassword")))) {
                    return json("status", -1, "msg", "原支付密码错误");
                }
                a.payPassword = decode(p.get("payPassword"));
                return ok("支付密码修改成功");
            }
        });
    }

    private static String send(String phone) throws Exception {
        codes.put(phone, String.valueOf(1000 + random.nextInt(9000)));
        return ok("验证码已发送");
    }

    private static boolean auth(String phone, String code) {
        if (code != null && code.equals(codes.get(phone))) {
            codes.remove(phone);
            return true;
        }
        return false;
    }

    private static String ok(String msg) throws Exception {
        return json("status", 1, "msg", msg);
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
