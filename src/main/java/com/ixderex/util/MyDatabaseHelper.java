/*
 * Wraps a SQLite database file "coll.db" with one table, CollTbl, that has an autoincrement _id
 * and a text lgState column. insert and update each open the writable database, run one statement
 * and close it. update has no WHERE clause, so it writes the same lgState to every row. query
 * leaves the database open because the returned Cursor reads from it. del and colse work through
 * the shared db field instead.
 */
package com.ixderex.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase db;
    private static final String CREATE_TBL = " create table  CollTbl(_id integer primary key autoincrement,lgState text)";

    private static final String DB_NAME = "coll.db";//库名
    private static final String TBL_NAME = "CollTbl";//表名

    public MyDatabaseHelper(Context context) {
        // Version 2 is passed in, but onUpgrade is empty, so a version change never alters or
        // recreates an existing table.
        super(context, DB_NAME, null, 2);//调用父类带参构造器，首次打开数据库时会调用onCreate()创建表结构

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keeping the database passed to onCreate lets del reuse it and colse close it.
        this.db = db;
        db.execSQL(CREATE_TBL);//创建表的sql语句
    }

    /**
     * 插入
     *
     * @param values
     */
    public void insert(ContentValues values) {
        //获取数据库对象
        SQLiteDatabase db = getWritableDatabase();
        //插入操作
        db.insert(TBL_NAME, null, values);
        //释放资源
        db.close();
    }

    /**
     * 修改
     *
     * @param values
     */
    public void update(String values) {
        //获取数据库对象
        SQLiteDatabase db = getWritableDatabase();
        //更新操作
        db.execSQL("update CollTbl set lgState=?", new Object[]{values});
        //释放资源
        db.close();
    }

    /**
     * 查询
     */

    public Cursor query() {
        // The database is not closed here because the Cursor still reads from it, so the caller
        // must close the Cursor.
        SQLiteDatabase db = getWritableDatabase();
        // 执行获取Cursor的操作
        Cursor cursor = db.query(TBL_NAME, null, null, null, null, null, null);
        return cursor;
    }

    public void del(int order) {
        // Reopens when the field was never set or was closed, for example by an earlier colse.
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        // Removes the row whose _id equals order; when no row matches, nothing is deleted and no
        // error is raised.
        db.delete(TBL_NAME, "_id=?", new String[]{String.valueOf(order)});//删除的sql语句
    }
    public void colse() {
        if (db != null) {
            db.close();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
