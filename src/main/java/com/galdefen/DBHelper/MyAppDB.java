/*
 * Keeps a per-user list of app entries, each holding an image name, two app name columns and an
 * activity name, in a one-table SQLite database. InsertData adds entries; the deletes and
 * existence checks match on activityName or on either name column, always together with username,
 * while getActivityName searches all users. getMyAppList returns every entry of one user as MyApp
 * objects. Each method opens the database, runs one statement, closes any cursor and then closes
 * the database.
 */
package com.galdefen.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdefen.entity.MyApp;

import java.util.ArrayList;
import java.util.List;

public class MyAppDB extends SQLiteOpenHelper {
    /**
     * Serves as both the database file name and the table name returned by GetTbName.
     */
    private static final String  name ="MyApp";
    private static final int version=1;

    public MyAppDB(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "CREATE TABLE IF NOT EXISTS "+MyAppDB.GetTbName()+
                             "(id integer primary key autoincrement," +
                             "imageName varchar(255)," +
                             "appEName varchar(50)," +
                             "appCName varchar(50)," +
                             "activityName varchar(50)," +
                             "username varchar(50))";

        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {

    }

    public   void  InsertData(String imageName,String appEName ,String appCName,String activityName,String username){
        String sql = "insert into "+MyAppDB.GetTbName()+"(imageName,appEName,appCName,activityName,username)" +
                             " values(?,?,?,?,?) ";
        SQLiteDatabase db = this.getWritableDatabase();
        // A null argument becomes the text "null" through String.valueOf and is stored that way.
        db.execSQL(sql, new Object[]{String.valueOf(imageName), String.valueOf(appEName), String.valueOf(appCName),
                String.valueOf(activityName), String.valueOf(username)});
        db.close();
    }

    public void DeleteAll(){
        String sql="delete from "+MyAppDB.GetTbName();
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    public void DropTable(){
        String sql="drop table "+MyAppDB.GetTbName();
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    public String getActivityName(String appName){
        // Matches appName against either name column across all users and returns the activity
        // name of the first matching row, or "" when none matches.
        String sql="select * from "+MyAppDB.GetTbName()+" where appEName=? or appCName=? ";
        SQLiteDatabase db = this.getReadableDatabase();
        // The same value is bound to both placeholders so one name can match either column.
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(appName), String.valueOf(appName)});
        if(cursor.moveToFirst()){
            String activityName = cursor.getString(cursor.getColumnIndexOrThrow("activityName"));
            cursor.close();
            db.close();
            return  activityName;
        }else{
            cursor.close();
            db.close();
            return "";
        }
    }

    public void DeleteMyAppByActivityName(String activityName,String username){
        // Every row with this activity name and user is removed, so duplicates go together.
        String sql="delete from "+MyAppDB.GetTbName()+" where activityName=? and username=?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(activityName), String.valueOf(username)});
        db.close();
    }

    public void DeleteMyAppByAppName(String appName,String username){
        // AND binds tighter than OR in SQL, so without the parentheses an appEName match would
        // delete that row for any user; with them, the username test applies to both name checks.
        String sql="delete from "+MyAppDB.GetTbName()+" where  (appEName=? or appCName=?) and username=?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(appName), String.valueOf(appName), String.valueOf(username)});
        db.close();
    }

    public boolean isAppExist(String activityName, String username) {
        // select 1 reads no column data; the answer is true as soon as one row matches.
        String sql = "select 1 from "+MyAppDB.GetTbName()+" where activityName=? and username=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(activityName), String.valueOf(username)});
        if (cursor.moveToFirst()) { //exist
            cursor.close();
            db.close();
            return true;
        }else {
            cursor.close();
            db.close();
            return  false;
        }
    }

    public boolean isAppNameExist(String appName, String username) {
        // Uses the same parentheses as DeleteMyAppByAppName so the username condition covers both
        // name columns.
        String sql = "select 1 from "+MyAppDB.GetTbName()+" where  (appEName=? or appCName=?) and username=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(appName), String.valueOf(appName), String.valueOf(username)});
        if (cursor.moveToFirst()) { //exist
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }
    }

    public List<MyApp> getMyAppList(String username){
        List<MyApp> myAppList = new ArrayList<>();
        String sql = "select * from "+MyAppDB.GetTbName()+" where username=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(username)});
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs and an empty list is returned.
        for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
            String activityName = cursor.getString(cursor.getColumnIndex(("activityName")));
            String appEName = cursor.getString(cursor.getColumnIndex(("appEName")));
            String appCName = cursor.getString(cursor.getColumnIndex(("appCName")));
            String imageName = cursor.getString(cursor.getColumnIndex(("imageName")));
            // MyApp takes activityName first and imageName second, which differs from the column
            // order of the table.
            MyApp app = new MyApp(activityName,imageName,appEName,appCName);
            myAppList.add(app);
        }
        cursor.close();
        db.close();
        return myAppList;
    }

    static  public String  GetTbName(){
        return name;
    }
}
