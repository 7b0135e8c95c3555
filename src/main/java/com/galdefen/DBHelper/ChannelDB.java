/*
 * Keeps channel and region strings in a one-table SQLite database whose file and table share the
 * value of name. InsertData adds rows, while GetChannel and GetRegion each read one column from
 * the first row the query returns; DeleteAll empties the table and DropTable removes it. Every
 * method opens the database, runs one statement and closes it again, so no connection stays open
 * between calls.
 */
package com.galdefen.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChannelDB extends SQLiteOpenHelper {
    /**
     * Serves both as the database file name given to the superclass and, through GetTbName, as the
     * table name.
     */
    private static final String  name ="Channel";
    private static final int version=1;
    public ChannelDB(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created; IF NOT EXISTS keeps the statement
        // harmless if the table already exists.
        String sql = "CREATE TABLE IF NOT EXISTS "+ChannelDB.GetTbName()+
                             "(id integer primary key autoincrement," +
                             "channel varchar(50)," +
                             "region varchar(50))";

        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {

    }

    public   void  InsertData(String channel ,String region){
        String sql = "insert into "+ChannelDB.GetTbName()+"(channel,region)" +
                             " values(?,?) ";
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null argument into the text "null", so a null is stored as that
        // text rather than as SQL NULL.
        db.execSQL(sql, new Object[]{String.valueOf(channel), String.valueOf(region)});
        db.close();
    }

    public void DeleteAll(){
        String sql="delete from "+ChannelDB.GetTbName();
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    public void DropTable(){
        // onCreate runs only for a new database file, so nothing here recreates the table; the
        // other methods need it to exist.
        String sql="drop table "+ChannelDB.GetTbName();
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    /**
     * Without ORDER BY the row is whichever one SQLite yields first; an empty table gives ""
     * rather than null, and GetRegion follows the same rule.
     */
    public String GetChannel(){
        String sql="select * from "+ChannelDB.GetTbName();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,null);
        if(cursor.moveToFirst()){
            String channel = cursor.getString(cursor.getColumnIndexOrThrow("channel"));
            cursor.close();
            db.close();
            return  channel;
        }else{
            cursor.close();
            db.close();
            return "";
        }
    }

    public String GetRegion(){
        String sql="select * from "+ChannelDB.GetTbName();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,null);
        if(cursor.moveToFirst()){
            String region = cursor.getString(cursor.getColumnIndexOrThrow("region"));
            cursor.close();
            db.close();
            return  region;
        }else{
            cursor.close();
            db.close();
            return "";
        }
    }


    static  public String  GetTbName(){
        return name;
    }

}
