/*
 * Stand-in for UC's jiuyou game SDK (sign-in, billing, floating button). A run or a test puts the
 * signed-in session in `sid` and its account in `accountId` (UC's verify URL, on the server
 * stand-in, answers that account for that sid); with no sid, login answers as cancelled (-600);
 * `fails` makes it answer an error. Billing ends unpaid (-500 with no order) unless a test set `paid`.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {
	private static final String TAG = "UCGameSDK";
	private static final UCGameSDK INSTANCE = new UCGameSDK();

	public static String sid;
	public static String accountId;
	public static boolean fails;
	public static boolean paid;

	public static UCGameSDK defaultSDK() {
		return INSTANCE;
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
		Log.i(TAG, "setLoginUISwitch " + type);
	}

	public void setOrientation(UCOrientation orientation) {
		Log.i(TAG, "setOrientation " + orientation);
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		Log.i(TAG, "initSDK gameId=" + info.getGameId() + " debug=" + debug);
		listener.callback(0, "ok");
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		if (fails) {
			listener.callback(-10, "login failed");
		} else {
			listener.callback(sid == null ? -600 : 0, sid == null ? "cancelled" : "ok");
		}
	}

	public String getSid() {
		return sid;
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		Log.i(TAG, "pay " + info.getTransactionNumCP() + " " + info.getAmount());
		if (paid) {
			listener.callback(0, new OrderInfo());
		}
		listener.callback(-500, null);
	}

	public void logout() throws UCCallbackListenerNullException {
		Log.i(TAG, "logout");
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener) {
		Log.i(TAG, "createFloatButton");
		listener.callback(0, "ok");
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible) {
		Log.i(TAG, "showFloatButton");
	}

	public void destoryFloatButton(Activity activity) {
		Log.i(TAG, "destoryFloatButton");
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		Log.i(TAG, "exitSDK");
		listener.callback(-702, "exit");
	}
}
