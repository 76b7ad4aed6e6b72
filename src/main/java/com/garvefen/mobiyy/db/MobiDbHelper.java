/*
 * Opens the app's SQLite database file mobiyy through SQLiteOpenHelper and defines its five
 * tables: hit and jump summaries, their per-event detail tables, and growth statistics. onCreate
 * runs when the file is first created and onUpgrade when the stored version is below 5; both issue
 * the same create-if-not-exists statements, so an upgrade adds any missing table but leaves
 * existing tables and rows as they are.
 */
package com.garvefen.mobiyy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MobiDbHelper extends SQLiteOpenHelper{
	
	/**
	 * @Fields DATABASE_NAME : 数据库名称
	 */
	private static final String DATABASE_NAME = "mobiyy";
	/**
	 * @Fields DATABASE_VERSION : 数据库版本
	 */
	private static final int DATABASE_VERSION = 5;
	
	public MobiDbHelper(Context context) {
		// A null cursor factory selects the default one; the file is opened only when DbUtils asks
		// for a readable or writable database.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists hitsummary (id integer primary key,destime integer,hits integer,sporttime integer,realtime integer)");
        // Each hitinfo row points at its hitsummary row through pid, which DbUtils groups hits by;
        // the cascade clauses tie detail rows to the summary's deletes and id updates.
        db.execSQL("create table if not exists hitinfo (id integer primary key,"
        		+ "  pid integer,type nvarchar, time integer,speed integer,power integer,angle integer,"
        		+ "foreign key (pid) references  hitsummary(id)"
        		+ " on delete cascade on update cascade)");
        db.execSQL("create table if not exists jumpsummary (id integer primary key,date integer,destime integer,realtime integer,jump integer,distance integer)");
        // jumpinfo links to jumpsummary through pid in the same way hitinfo links to hitsummary.
        db.execSQL("create table if not exists jumpinfo (id integer primary key,"
        		+ "  pid integer, time integer,distance integer,"
        		+ "foreign key (pid) references  jumpsummary(id)"
        		+ " on delete cascade on update cascade)"); 
        db.execSQL("create table if not exists growthStatistics (id integer primary key,time integer,stamina real,tech real,strength real)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// These statements mirror onCreate, so a table change needs making in both; because of if
		// not exists, a changed column list would not reach a table that already exists.
		db.execSQL("create table if not exists hitsummary (id integer primary key,destime integer,hits integer,sporttime integer,realtime integer)");
        db.execSQL("create table if not exists hitinfo (id integer primary key,"
        		+ "  pid integer,type nvarchar, time integer,speed integer,power integer,angle integer,"
        		+ "foreign key (pid) references  hitsummary(id)"
        		+ " on delete cascade on update cascade)");
        db.execSQL("create table if not exists jumpsummary (id integer primary key,date integer,destime integer,realtime integer,jump integer,distance integer)");
        db.execSQL("create table if not exists jumpinfo (id integer primary key,"
        		+ "  pid integer, time integer,distance integer,"
        		+ "foreign key (pid) references  jumpsummary(id)"
        		+ " on delete cascade on update cascade)");
        
        db.execSQL("create table if not exists growthStatistics (id integer primary key,time integer,stamina real,tech real,strength real)");
	}

}
