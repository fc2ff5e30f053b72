/*
 * Keeps a small SQLite log of network errors in table tb_networkerrors of networkerror.db, which
 * the constructor opens writable and closeDB closes. add inserts only while fewer than ten rows
 * exist, queryOrders reads every row back into NetworkError objects, and the delete methods remove
 * all rows or one row by nid. Each method first checks the held database for null and then does
 * nothing or returns its default.
 */
package com.dalvirio.gamesdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvirio.gamesdk.entity.NetworkError;

import java.util.ArrayList;

/**
 * 数据库管理类：用于管理储存异常数据
 */
public class DBManager_NetworkError {
	
	public static final String db_name = "networkerror";
	
	private DBHelper_NetworkError helper;
	private SQLiteDatabase db;

	public DBManager_NetworkError(Context context) {
		helper = new DBHelper_NetworkError(context, db_name + ".db");
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 加入一条数据（最多保存10条）
	 * @param error
	 * @throws Exception 
	 */
	public void add(NetworkError error) throws Exception {
		if (error == null || db == null) {
			return;
		}
		
		StringBuilder _sql = new StringBuilder();
		_sql.append("SELECT * FROM tb_networkerrors");   
		Cursor _cursor = db.rawQuery(_sql.toString(), null);
		// Rows are counted by fetching them all; from the tenth row on, the error is dropped
		// without notice, so an eleventh add leaves the table unchanged.
		int _count = _cursor.getCount();
		_cursor.close();
		if(_count<10){
			db.beginTransaction();	// 手动设置开始事务
			try {
				// The null first value lets SQLite assign nid; the placeholders bind ntime,
				// naction, ncode, nstatus in column order.
				db.execSQL("INSERT INTO tb_networkerrors VALUES(null, ?, ?, ?, ?)", 
				new Object[]{
					error.ntime, 
					error.naction, 
					error.ncode, 
					error.nstatus
				});
				db.setTransactionSuccessful();	// 设置事务处理成功，不设置会自动回滚不提交。  
			} finally {
				db.endTransaction();	// 处理完成 
			}
		}
	}
	
	/**
	 * 删除所有数据
	 */
	public int deleteAll() {
		int _ret = 0;
		if (db != null) {
			_ret = db.delete("tb_networkerrors", null, null);
		}
		
		return _ret;
	}
	
	/**
	 * 删除指定id的数据
	 */
	public int deleteById(String id) {
		// -1 means the database was null, unlike 0, which means no row had this nid.
		int _ret = -1;
		if (db != null) {
			String[] _where_params = {
				String.valueOf(id)
			};
			_ret = db.delete("tb_networkerrors", "nid=?", _where_params);
		}
		
		return _ret;
	}
	
	/**
	 * 查询所有数据
	 */
	public ArrayList<NetworkError> queryOrders() {
		// Stays null, not an empty list, when the table is empty or the database is null, so
		// callers must check for null.
		ArrayList<NetworkError> _ret = null;
		
		if (db != null) {
			StringBuilder _sql = new StringBuilder();
			_sql.append("SELECT * FROM tb_networkerrors");   
			Cursor _cursor = db.rawQuery(_sql.toString(), null);
			if (_cursor != null && _cursor.getCount() > 0) {
				_ret = new ArrayList<NetworkError>();
				while(_cursor.moveToNext()) {
					NetworkError _error = new NetworkError();
					_error.nid = _cursor.getString(_cursor.getColumnIndex("nid"));
					_error.ntime = _cursor.getString(_cursor.getColumnIndex("ntime"));
					_error.naction = _cursor.getString(_cursor.getColumnIndex("naction"));
					_error.ncode = _cursor.getString(_cursor.getColumnIndex("ncode"));
					_error.nstatus = _cursor.getString(_cursor.getColumnIndex("nstatus"));
					_ret.add(_error);
				}
			}
			_cursor.close();
			
		}
		return _ret;
	}
	
	/**
	 * 关闭链接数据库
	 */
	public void closeDB() {
		if (db != null) {
			db.close();
		}
	}
	
}
