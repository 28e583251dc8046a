/*
 * Sends the logged-in user's server and role details to the server, then reports 231 with the
 * server msg or 232 with a reason. A missing login, a missing status and a network failure all map
 * to 232.
 */
package com.bellalio.game.sdk.task.bellalio;

import android.content.Context;

import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.sdk.SDKCallBackListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务器更新登录用户的游戏角色；结果回调 231 成功 / 232 失败
 */
public class UpdateGameRoleTask {

	private static UpdateGameRoleTask updateGameRoleTask;

	private Context mContext;

	public static synchronized UpdateGameRoleTask getInstance(Context context) {
		if (updateGameRoleTask == null) {
			updateGameRoleTask = new UpdateGameRoleTask();
		}
		// The context is refreshed on each getInstance call, and updateGameRole reads mContext
		// when it runs.
		updateGameRoleTask.mContext = context;
		return updateGameRoleTask;
	}

	public void updateGameRole(final SDKCallBackListener listener, String serverId, String serverName, String roleId,
			String roleName, String roleLevel) {
		String userid = Utils.getInstance().getLoginUserid(mContext);
		// A null user id means there is no saved login, so the method returns before any request
		// is sent.
		if (userid == null) {
			listener.callBack(232, "玩家未登录");
			return;
		}
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("userid", userid);
		postMap.put("serverid", serverId);
		postMap.put("servername", serverName);
		postMap.put("roleid", roleId);
		postMap.put("rolename", roleName);
		postMap.put("rolelevel", roleLevel);
		TwitterRestUserClient.post(SdkUrl.USER_GAME_ROLE, new FetchSdkUrlParams(mContext).fetchParams(postMap),
				new SdkAsyncHttpResponseHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
						Map<String, Object> dataMap = (Map<String, Object>) new JsonObjectCoder().decode(
								new String(response), null);
						// A missing body or status counts as failure. Status "1" is success and
						// any other value fails; both carry the server msg, which becomes "null"
						// through String.valueOf when it is absent.
						if (dataMap == null || dataMap.get("status") == null) {
							listener.callBack(232, "更新角色失败");
						} else if ("1".equals(dataMap.get("status").toString())) {
							listener.callBack(231, String.valueOf(dataMap.get("msg")));
						} else {
							listener.callBack(232, String.valueOf(dataMap.get("msg")));
						}
					}

					@Override
					public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody,
							Throwable error) {
						// super logs the failure before the listener is told.
						super.onFailure(statusCode, headers, responseBody, error);
						listener.callBack(232, "网络请求失败");
					}
				});
	}
}
