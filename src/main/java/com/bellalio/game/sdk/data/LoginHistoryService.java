/*
 * Stores and reads local login records in the login_history SQLite table through ManageDatabase,
 * opening a writable database handle in every method. savaOrUpdate is the usual entry point: it
 * looks up a row by account and game name, then either inserts a new row or updates the existing
 * one, keeping the stored password when the new one is empty. Every write stamps last_login_time
 * with the current epoch milliseconds, which getAll uses to list the newest logins first. All
 * readers build LoginHistory from columns 0 to 6 by position, so they depend on the table's column
 * order.
 */
package com.bellalio.game.sdk.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bellalio.game.sdk.data.bean.LoginHistory;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryService {

	private ManageDatabase dbmanger;
	
	public LoginHistoryService(Context context){
		this.dbmanger = new ManageDatabase(context);
	}

	/**
	 * 保存登录记录
	 * @param account
	 */
	public void save(LoginHistory account) {
		SQLiteDatabase db = dbmanger.getWritableDatabase();
		// No existence check happens here, so a second save for the same account and game adds
		// another row; savaOrUpdate does that check before choosing this method.
		db.execSQL(
				"insert into login_history(uid,account,password,p2,game_name,last_login_time) values(?,?,?,?,?,?)",
				new Object[]{account.getUid(),account.getAccount(),account.getPassword(),account.getP2(),account.getGameName(),System.currentTimeMillis()});
	}
	
	/**
	 * 更新登录记录
	 * @param account
	 */
	public void update(LoginHistory account) {
		SQLiteDatabase db = dbmanger.getWritableDatabase();
		// game_name is both set and matched with the same value, so a row's game name never
		// changes here; every row matching the account and game pair is updated.
		db.execSQL(
				"update login_history set password=?,p2=?,game_name=?,last_login_time=? where account=? and game_name=?",
				new Object[]{account.getPassword(),account.getP2(),account.getGameName(),System.currentTimeMillis(),account.getAccount(),account.getGameName()});
	}
	
	/**
	 * 根据账号和游戏名在本地查询记录
	 * @param account
	 * @param gameName
	 * @return
	 */
	public LoginHistory findByAccountGame(String account,String gameName) {
		SQLiteDatabase db = dbmanger.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from login_history where account=? and game_name=?",
				new String[] { account,gameName });
		try {
			// Only the first matching row is read: column 0 as an int and columns 1 to 6 as
			// strings, passed to the constructor in table order.
			if (cursor.moveToNext()) {
				return new LoginHistory(cursor.getInt(0), 
						cursor.getString(1), 
						cursor.getString(2), 
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6));
			}else {
				// Null means no record exists for this account and game pair, which savaOrUpdate
				// uses to choose insert.
				return null;
			}
		} finally {
			// Closing in finally releases the cursor even when a column read throws.
			cursor.close();
		}
	}
	
	/**
	 * 根据账号在本地查询记录
	 * @param account
	 * @return
	 */
	public LoginHistory findByAccount(String account) {
		SQLiteDatabase db = dbmanger.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from login_history where account=? ",
				new String[] { account });
		try {
			// With no game filter, an account saved for several games matches several rows and the
			// query has no ORDER BY, so which one is returned is not fixed.
			if (cursor.moveToNext()) {
				return new LoginHistory(cursor.getInt(0), 
						cursor.getString(1), 
						cursor.getString(2), 
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6));
			}else {
				return null;
			}
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * 如果该游戏该用户名没有登录记录，就保存，如果有就更新。
	 * @param loginHistory
	 * @throws Exception
	 */
	public void savaOrUpdate(LoginHistory loginHistory) throws Exception {
		LoginHistory oldLoginHistory = findByAccountGame(loginHistory.getAccount(),loginHistory.getGameName());
		if (oldLoginHistory != null) {
			// An empty or null incoming password means keep the stored one; e.g. an incoming ""
			// against a stored "abc" is written back as "abc".
			if (TextUtils.isEmpty(loginHistory.getPassword())) {
				// This changes the caller's object, so the caller sees the restored password after
				// the call returns.
				loginHistory.setPassword(oldLoginHistory.getPassword());
			}
			update(loginHistory);
		}else {
			save(loginHistory);
		}
		
	}

	/**
	 * 根据id查询登录记录
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public LoginHistory findbyid(Integer id) throws Exception {
		SQLiteDatabase db = dbmanger.getWritableDatabase();
		// The id is bound as its decimal text and compared against the id column.
		Cursor cursor = db.rawQuery("select * from login_history where id=?",
				new String[] { String.valueOf(id) });
		try {
			if (cursor.moveToNext()) {
				return new LoginHistory(cursor.getInt(0), 
						cursor.getString(1), 
						cursor.getString(2), 
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6));
			}else {
				return null;
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * 删除指定的登录记录
	 * @param ids
	 */
	public void delete(Integer... ids) {
		// With no ids nothing runs, so the clause "in()" is never built.
		if (ids.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (Integer id : ids) {
				// One placeholder per id, e.g. three ids give "?,?,?,"; the next step removes the
				// trailing comma to give "?,?,?".
				sb.append('?').append(',');
			}
			sb.deleteCharAt(sb.length() - 1);
			SQLiteDatabase db = dbmanger.getWritableDatabase();
			// The same ids array is passed as the bind arguments, so their count always matches
			// the placeholders.
			db.execSQL("delete from login_history where id in(" + sb + ")", ids);
		}
	}

	/**
	 * 获取所有的登录记录,按最后登录时间倒序排序
	 * @return
	 * @throws Exception
	 */
	public List<LoginHistory> getAll() throws Exception {
		List<LoginHistory> lh = new ArrayList<LoginHistory>();
		SQLiteDatabase db = dbmanger.getWritableDatabase();
		// Newest login first; an empty table yields an empty list, never null.
		Cursor cursor = db.rawQuery("select * from login_history h order by h.last_login_time desc", new String[] {});
		try {
			while (cursor.moveToNext()) {
				lh.add(new LoginHistory(cursor.getInt(0), 
						cursor.getString(1), 
						cursor.getString(2), 
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6)));
			}
		} finally {
			cursor.close();
		}
		return lh;
	}

	
	public long getcount() {
		SQLiteDatabase db = this.dbmanger.getWritableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from login_history", null);
		try {
			// count(*) returns exactly one row, so moveToLast lands on it; the 0 fallback runs
			// only if the cursor is empty.
			if (cursor.moveToLast()) {
				return cursor.getLong(0);
			}
			return 0;
		} finally {
			cursor.close();
		}
	}

}
