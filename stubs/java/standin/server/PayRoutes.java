/*
 * Stand-in for the SDK pay server's paths (pay domain), a billing service: whether a game pays at
 * the SDK's cashier or through its channel (/sdk/init/channel), orders, paying an order with the
 * account's coins (星果币, 10 to a yuan) behind the pay password, and the channel pay servers'
 * order and balance calls (Tencent MSDK and YSDK, vivo). Orders are numbered from their input
 * and kept in orders, where a test reads them; nothing is paid unless the payer's side says so.
 */
package standin.server;

import com.cd.ll.game.common.code.impl.MD5Decode;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PayRoutes {

    /** An order: who, how much, by which way, and whether it is paid. */
    public static class Order {
        public String userid;
        public float money;
        public String payWay;
        public boolean paid;
    }

    /** True: /sdk/init/channel sends the game to its channel's pay; false: to the SDK's cashier. */
    public static boolean channelPay;
    /** orderNum to its order, in the order they were placed. */
    public static final Map<String, Order> orders = new LinkedHashMap<String, Order>();

    private PayRoutes() {
    }

    static void reset() {
        channelPay = false;
        orders.clear();
    }

    /** Places an order, as the cashier page's server does before the page calls the SDK. */
    public static synchronized String placeOrder(String userid, float money, String payWay) {
        Order o = new Order();
        o.userid = userid;
        o.money = money;
        o.payWay = payWay;
        String orderNum = "LL" + userid + "_" + (orders.size() + 1);
        orders.put(orderNum, o);
        return orderNum;
    }

    static void register() {
        SdkServer.route("/sdk/init/channel", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                return json("status", 1, "payStatus", channelPay ? 0 : 1);
            }
        });
        SdkServer.route("/sdk/platform/order", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                if (SdkServer.byUid(p.get("userid")) == null) {
                    return json("status", -1, "msg", "用户不存在");
                }
                String money = p.get("money");
                String orderNum = placeOrder(p.get("userid"), Float.parseFloat(money), p.get("payWayCode"));
                JSONObject orderInfo = new JSONObject();
                orderInfo.put("orderNum", orderNum);
                orderInfo.put("money", money);
                return new JSONObject().put("status", 1).put("orderInfo", orderInfo).toString();
            }
        });
        SdkServer.route("/sdk/pay/game/coin", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                SdkServer.Account a = SdkServer.byUid(p.get("userid"));
                Order o = orders.get(p.get("orderNum"));
                if (a == null || o == null || !a.uid.equals(o.userid)) {
                    return json("status", -1, "msg", "订单不存在");
                }
                if (a.payPassword == null) {
                    return json("status", 0, "msg", "请先设置支付密码");
                }
                if (!a.payPassword.equals(new MD5Decode().authcodeDecode(p.get("payPassword"), null))) {
                    return json("status", 0, "msg", "支付密码错误");
                }
                int cost = Math.round(o.money * 10);
                if (o.paid || a.coin < cost) {
                    return json("status", -1, "msg", o.paid ? "订单已支付" : "星果币余额不足");
                }
                a.coin -= cost;
                o.paid = true;
                return json("status", 1, "orderNum", p.get("orderNum"));
            }
        });
        SdkServer.route("/tencen_msdk/mpay/get_balance_m", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                float money = Float.parseFloat(p.get("money"));
                if (Integer.parseInt(p.get("tencentcoin")) < Math.round(money * 10)) {
                    return json("status", -1, "msg", "余额不足");
                }
                String orderNum = placeOrder(p.get("userid"), money, "TencentMsdk");
                orders.get(orderNum).paid = true;
                return json("status", 1, "orderNum", orderNum);
            }
        });
        SdkServer.route("/sdk/ysdk/balance", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                Order o = orders.get(p.get("orderNum"));
                if (o == null) {
                    return json("status", -1, "msg", "订单不存在");
                }
                if (Integer.parseInt(p.get("tencentcoin")) < Math.round(o.money * 10)) {
                    return json("status", -1, "msg", "余额不足");
                }
                o.paid = true;
                return json("status", 1, "orderNum", p.get("orderNum"));
            }
        });
        SdkServer.route("/sdk/vivo/trade", new SdkServer.Route() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                String orderNum = p.get("bellaLioOrderNumber");
                if (!orders.containsKey(orderNum)) {
                    return json("status", -1, "msg", "订单不存在");
                }
                return json("status", 1, "vivoOrderNumber", "vivo" + orderNum,
                        "accessKey", SdkServer.md5(orderNum + p.get("cpKey")),
                        "orderAmount", Math.round(Float.parseFloat(p.get("orderMoney")) * 100));
            }
        });
    }

    private static String json(Object... pairs) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json.toString();
    }
}
