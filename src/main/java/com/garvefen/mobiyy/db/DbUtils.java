/*
 * Static query helpers over the app's SQLite tables, mostly a summary table paired with a detail
 * table whose pid column holds the summary row's id. Each method builds its own MobiDbHelper from
 * MobiApp.mcontext, runs one query, copies the values it needs into plain values or beans, and
 * closes the cursor and database before returning. getMaxId is the shared building block: many
 * methods call it to find the newest summary id, and it opens and closes a connection of its own.
 * Several lookups start from 0 or an empty list and return that unchanged when the cursor yields
 * no row.
 */
package com.garvefen.mobiyy.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvefen.mobiyy.app.MobiApp;
import com.garvefen.mobiyy.bean.BadmintonPacket;
import com.garvefen.mobiyy.bean.DataBasePacket;
import com.garvefen.mobiyy.bean.GrowthPacket;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class DbUtils {
	/** 
	 * 获取最新一组击球记录的所有击球数据
	 * @return List<BadmintonPacket>
	 */
	public static List<BadmintonPacket> getActionList() {
		// Builds one BadmintonPacket per hitinfo row of the newest session, copying time, speed,
		// power, angle and type by column name.
		List<BadmintonPacket> beanlist = new ArrayList<BadmintonPacket>();
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
		// getMaxId runs before this query and uses its own helper and connection, so the newest id
		// is fixed at that moment; a session with no hit rows gives an empty list.
		Cursor cur = db.rawQuery("select * from hitinfo where pid = " + getMaxId("hitsummary"), null);
		if (cur != null) {
			if (cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						BadmintonPacket bean = new BadmintonPacket();
						bean.setTime(cur.getLong(cur.getColumnIndex("time")));
						bean.setSpeed(cur.getInt(cur.getColumnIndex("speed")));
						bean.setPower(cur.getInt(cur.getColumnIndex("power")));
						bean.setAngle(cur.getInt(cur.getColumnIndex("angle")));
						bean.setType(cur.getString(cur.getColumnIndex("type")));
						beanlist.add(bean);
						// The loop advances first and then tests isAfterLast, so each row is read
						// once and a single-row cursor runs the body once.
						cur.moveToNext();
					} while (!cur.isAfterLast());
				}
			}
		} 
		// db is closed only inside this branch, together with the cursor.
		if (cur != null) {
			if (!cur.isClosed()) {
				cur.close();
				db.close();
			}
		}
		return beanlist;
	}
	
	/**
	 * Runs one statement on a writable connection and closes it; nothing is read back, and an
	 * SQLException thrown by execSQL propagates before close is reached.
	 */
	public static void execSql(String sql) {
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}
	
	/** 
	 * @Title: getDetailCount 
	 * @Description:
	 * @param @param summaryTable
	 * @param @param detailTable
	 * @param @param id  为-1时统计全部记录
	 * @param @return    
	 * @return int
	 */
	public static int getDetailCount(String summaryTable, String detailTable,int id) {	
		String sql = "";
		// An id of -1 counts every row of detailTable. Otherwise Constants.ID decides: when it is
		// 0, the id argument is ignored and the newest summary id is used. For example, with a max
		// hitsummary id of 7, the query is "select COUNT(*) from hitinfo where pid=7".
		if (id == -1) {
			sql  = "select COUNT(*) from " + detailTable;
		} else {
			if (Constants.ID == 0) {
				sql  = "select COUNT(*) from " + detailTable + " where pid=" +  getMaxId(summaryTable);
			} else {
				sql  = "select COUNT(*) from " + detailTable + " where pid=" +  id;
			}	
		}
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
		int count = 0;
		Cursor cursor = db.rawQuery(sql, null);
		// COUNT(*) always returns one row, so an empty group yields 0 here.
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		db.close();
		cursor.close();
		return count;
	}
	
	/**
	 * Returns the largest id in table, used throughout this class as the id of the newest summary
	 * row. An aggregate without grouping yields one row, which moveToNext reaches from the
	 * position before the first row.
	 */
	public static int getMaxId(String table) {
		String sql = "select max(id) from " + table;
		int count = 0;
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
			db.close();
		}
		return count;
	}
	
	/**
	 * Returns the time of the detail row with the highest id in group id, that is the last entry
	 * recorded for that group; id 0 means the newest table1 row. Example: with id 0 and a largest
	 * table1 id of 4, it reads the first row of table2 where pid=4 ordered by id descending. No
	 * matching row returns 0.
	 */
	public static long getTime(int id, String table1, String table2) {
		long data = 0;
		if (id == 0) {
			id = getMaxId(table1);
		}
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
		Cursor cur = db.rawQuery("select * from " + table2 + " where pid=" + id + " order by id desc", null);
		if (cur != null) {
			if (cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					data = cur.getLong(cur.getColumnIndex("time"));
				}
			}
		}
		cur.close();
		db.close();
		return data;
	}
	
	/** 
	 * @Title: getData 
	 * @Description: 
	 * @param @param value
	 * @param @param table
	 * @param @param id 如果为0 默认为最新的一组数据
	 * @return int
	 */
	public static int getData(String value, String table, int id){
		// Reads column value as an int from the one row of table whose id matches; id 0 picks the
		// largest id of the same table, so getData("hits", "hitsummary", 0) reads the hits of the
		// newest session. A missing row returns 0.
		int data = 0;
		if(id == 0) {
			id = getMaxId(table);
		}
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + table + " where id =" + id, null);
		if(cursor.moveToFirst()){
			data = cursor.getInt(cursor.getColumnIndex(value));
		}
		cursor.close();
		db.close();
		return data;
	}
	
	public static Long getTime(String value, String table, int id){
		// Same lookup as getData, but the column is read as a long and returned boxed, 0L when no
		// row matches.
		Long data = 0L;
		if(id == 0) {
			id = getMaxId(table);
		}
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + table + " where id =" + id, null);
		if(cursor.moveToFirst()){
			data = cursor.getLong(cursor.getColumnIndex(value));
		}
		cursor.close();
		db.close();
		return data;
	}
	
	/** 
	 * @Title: getAvg 
	 * @Description: 获取平均数据
	 * @param @param value 要计算的列
	 * @param @param table1 要计算的表
	 * @param @param table2 取最大id的表
	 * @return int
	 */
	public static int getAvg(String value, String table1,String table2){
		int data = 0;
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
		// value and table1 are built into the SQL text, while the newest table2 id is bound as a
		// string parameter for pid; the average is read with getInt, so it comes back as an
		// integer rather than a fraction.
		Cursor cursor = db.rawQuery("select avg(" + value + ") from " + table1 + " where pid=?", new String[]{getMaxId(table2) + ""});
		if(cursor.moveToFirst()){
			data = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return data;
	}
	/**
	 * 计算表中某列所有记录之和
	 * @Title: getDataCount 
	 * @Description: 
	 * @param @param value
	 * @param @param table
	 * @param @return    
	 * @return int
	 */
	public static int getDataCount(String value, String table) {
		int data = 0;
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
		// Reads every row and adds column value in Java instead of using SUM; the running total is
		// an int, and an empty table returns 0.
		Cursor cursor = db.rawQuery("select * from " + table, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			data += cursor.getInt(cursor.getColumnIndex(value));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return data;
	}
	/** 
	 * @Title: getHitType 
	 * @Description: 查询球类型
	 * @param @return    
	 * @return int
	 */
	public static int getHitType() {
		int type = 0;
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
		// Only the first distinct type of the newest session is read, so a session with several
		// types reports just one of them; the column is declared nvarchar but read with getInt.
		Cursor cursor = db.rawQuery("select distinct  type from hitinfo  where pid=" + getMaxId("hitsummary"), null);
		if(cursor.moveToFirst()){
			type = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return type;
	}
	/** 
	 * 统计某组击球数据中指定类型的击球次数
	 * @param value 击球类型
	 * @param id 为0时取最新的一组数据
	 * @return int
	 */
	public static int getActionType(String value, int id){
		int data = 0;
		if(id == 0){
			id = getMaxId("hitsummary");
		}
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
		// The type is bound as a parameter while pid is built into the SQL; COUNT(*) returns one
		// row, giving 0 when no hit matches.
		Cursor cursor = db.rawQuery("select COUNT(*) from hitinfo  where pid=" + id + " and type=?", new String[]{value});
		if(cursor.moveToFirst()){
			data = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return data;
	}
	/** 
	 *计算表中某值总和
	 * @Title: getTotalData 
	 * @Description: 
	 * @param @param value
	 * @param @param table
	 * @param @return    
	 * @return int
	 */
	public static int getTotalData(String value,String table){
		int data = 0 ;
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
		// Same summation as getDataCount over all rows of table, with the total also written to
		// MyLog.e under the tag "sql _data".
		Cursor cursor = db.rawQuery("select * from  " + table, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			data += cursor.getInt(cursor.getColumnIndex(value));
			cursor.moveToNext();
		}
		MyLog.e("sql _data", data + "");
		cursor.close();
		db.close();
		return data;
	}
	/** 
	 * 查询某组数据中某列的最大值
	 * @param value 列名
	 * @param table 明细表
	 * @param summaryTable id为0时取最大id的汇总表
	 * @param id 汇总记录id
	 * @return int
	 */
	public static int getMaxData(String value,String table,String summaryTable,int id){
		int data = 0 ;
		if(id == 0){
			id = getMaxId(summaryTable);
		}
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
		// Takes the MAX of column value over one group's detail rows; with id 0 and a largest
		// hitsummary id of 7, a call for speed on hitinfo runs MAX(speed) where pid = 7.
		Cursor cursor = db.rawQuery("select  MAX(" + value + ")  from " + table + " where pid = " + id,null);
		if(cursor.moveToFirst()){
			data = cursor.getInt(0);
		}
		MyLog.e("sql _data", data + "");
		cursor.close();
		db.close();
		return data;
	}
	
	public static int getMaxAllData(String value,String table){
		int data = 0 ;
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
		// Same maximum as getMaxData, but across every row of table with no pid filter.
		Cursor cursor = db.rawQuery("select  MAX(" + value + ")  from " + table,null);
		if (cursor != null) {
			if(cursor.moveToFirst()){
				data = cursor.getInt(0);
			}
		} 
		cursor.close();
		db.close();
		return data;
	}
	/**
	 * 根据时间段查询所有本地ID 
	 * @Title: getCountByDate 
	 * @Description: 
	 * @param @param time1
	 * @param @param time2
	 * @param @return    
	 * @return List<String>
	 */
	public static List<String> getCountByDate(long time1,long time2){
		List<String> list = new ArrayList<String>();	
		SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
		// Both bounds are inclusive and compared with destime; the matching hitsummary ids come
		// back as strings in cursor order, not as a count.
		Cursor cursor = db.rawQuery("select id  from hitsummary where destime >=" + time1 + " and destime<=" + time2,null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			list.add(cursor.getInt(cursor.getColumnIndex("id"))+ "");
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/** 
	 * @Title: getRecentData 
	 * @Description: 获取最近5组数据
	 * @param @param tableName
	 * @param @param timeOp
	 * @param @param option
	 * @param @return    
	 * @return List<DataBasePacket>
	 */
	public static List<DataBasePacket> getRecentData(String tableName, String timeOp, String option){
		List<DataBasePacket> dataList = new ArrayList<DataBasePacket>();	
		try {
			SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
			// Ordering by id descending with limit 5 puts the newest five rows first, and fewer
			// come back when the table is shorter; timeOp names the long column copied to time and
			// option the int column copied to option.
			Cursor cur = db.rawQuery("select * from " + tableName + " order by id desc limit 5", null);
			if (cur != null) {
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							DataBasePacket dataBasePacket = new DataBasePacket();
							dataBasePacket.setTime(cur.getLong(cur.getColumnIndex(timeOp)));
							dataBasePacket.setOption(cur.getInt(cur.getColumnIndex(option)));
							dataList.add(dataBasePacket);
							cur.moveToNext();
						} while (!cur.isAfterLast());
					}
				}
			} 
			if (cur != null) {
				if (!cur.isClosed()) {
					cur.close();
					db.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/** 
	 * @Title: getGrowthData 
	 * @Description: 获取Growth表中所有的数据
	 * @param @return    
	 * @return List<GrowthPacket>
	 */
	public static List<GrowthPacket> getGrowthData(){
		List<GrowthPacket> growthData = new ArrayList<GrowthPacket>();
		try {
			SQLiteDatabase db = new MobiDbHelper(MobiApp.mcontext).getReadableDatabase();
			// Rows come newest first by time, and the three scores are read as floats from the
			// real columns of growthStatistics.
			Cursor cur = db.rawQuery("select * from growthStatistics order by time desc", null);
			if (cur != null) {
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							GrowthPacket growthPacket = new GrowthPacket();
							growthPacket.setTime(cur.getLong(cur.getColumnIndex("time")));
							growthPacket.setStamina(cur.getFloat(cur.getColumnIndex("stamina")));
							growthPacket.setStrength(cur.getFloat(cur.getColumnIndex("strength")));
							growthPacket.setTech(cur.getFloat(cur.getColumnIndex("tech")));
							growthData.add(growthPacket);
							cur.moveToNext();
						} while (!cur.isAfterLast());
					}
				}
				// Closing happens only when cur is not null, inside the same try block.
				cur.close();
				db.close();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return growthData;
	}
	
}
