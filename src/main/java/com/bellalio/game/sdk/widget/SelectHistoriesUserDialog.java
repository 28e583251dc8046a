/*
 * Lists past login accounts and, when one is tapped, sends its account and decoded password to the
 * caller's Handler as message 1, then dismisses itself. The rows are built in the same order as
 * loginHistories, so the tapped position indexes straight into that list.
 */
package com.bellalio.game.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.data.bean.LoginHistory;
import com.bellalio.game.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择历史登录帐号
 */
public class SelectHistoriesUserDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Activity mActivity;
	private Handler mHandler;
	private List<LoginHistory> loginHistories;

	public SelectHistoriesUserDialog(Activity activity, Handler handler, List<LoginHistory> loginHistories) {
		super(activity, UtilResources.getStyleId(activity, "ll_dialog_login"));
		this.mActivity = activity;
		this.mHandler = handler;
		// A null list becomes empty, so the dialog shows no rows instead of failing in the loop
		// below.
		this.loginHistories = loginHistories != null ? loginHistories : new ArrayList<LoginHistory>();

		View view = LayoutInflater.from(activity).inflate(UtilResources.getLayoutId(activity, "ll_select_histories"), null);
		ListView lvHistories = (ListView) view.findViewById(UtilResources.getId(activity, "ll_lv_histories"));
		List<String> accounts = new ArrayList<String>();
		for (LoginHistory loginHistory : this.loginHistories) {
			accounts.add(loginHistory.getAccount());
		}
		lvHistories.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, accounts));
		lvHistories.setOnItemClickListener(this);
		setContentView(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LoginHistory loginHistory = loginHistories.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("account", loginHistory.getAccount());
		// The stored password is turned back into text with MD5Decode.authcodeDecode, using the
		// device id as the second argument.
		bundle.putString("password", new MD5Decode().authcodeDecode(loginHistory.getPassword(),
				Utils.getInstance().getDeviceId(mActivity)));
		// The receiving Handler must check for what == 1 and read the account and password bundle
		// keys.
		Message msg = mHandler.obtainMessage(1);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		dismiss();
	}
}
