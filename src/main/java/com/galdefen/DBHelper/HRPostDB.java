package com.galdefen.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdefen.entity.HRRecruitPostInfo;

/**
 * Holds username, phone and address rows; GetPostInfo reads only the first one.
 */
public class HRPostDB extends SQLiteOpenHelper {
    private static final String  name ="HRPost";
    private static final int version=1;

    public HRPostDB(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "CREATE TABLE IF NOT EXISTS "+HRPostDB.GetTbName()+
                             "(id integer primary key autoincrement," +
                             "username varchar(50)," +
                             "phone varchar(50)," +
                             "address varchar(100))";

        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {

    }

    public void InsertData(String username,String phone,String address){

        String sql = "insert into "+HRPostDB.GetTbName()+"(username,phone,address)" +
                             " values(?,?,?) ";
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf stores a null argument as the text "null" rather than SQL NULL.
        db.execSQL(sql, new Object[]{String.valueOf(username), String.valueOf(phone), String.valueOf(address)});
        db.close();
    }

    public void DeleteAll(){
        String sql="delete from "+HRPostDB.GetTbName();
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    public void DropTable(){
        // onCreate is not rerun on an existing file, so after this the table stays gone for the
        // other methods.
        String sql="drop table "+HRPostDB.GetTbName();
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    /**
     * Returns null, not an empty object, when the table has no rows. Otherwise builds the info
     * from the first row returned.
     */
    public HRRecruitPostInfo GetPostInfo(){
        String sql="select * from "+HRPostDB.GetTbName();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,null);
        if(cursor.moveToFirst()){
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String phone = cursor.getString(cursor.getColumnIndex("phone"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            HRRecruitPostInfo info = new HRRecruitPostInfo(username,phone,address);
            cursor.close();
            db.close();
            return info;
        }else{
            cursor.close();
            db.close();
            return  null;
        }
    }

    static  public String  GetTbName(){
        return name;
    }
}
