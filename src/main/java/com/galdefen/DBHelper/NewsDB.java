/*
 * Records news items as a link url, a local image name and an image url in a one-table SQLite
 * database. Callers can test whether a link or image url is already stored, set the image name by
 * either url, look up a link by image name, list all rows as RichNews objects and delete rows by
 * link. Each method opens the database, runs one statement, closes any cursor and then closes the
 * database.
 */
package com.galdefen.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdefen.entity.RichNews;

import java.util.ArrayList;
import java.util.List;

public class NewsDB extends SQLiteOpenHelper {
    /**
     * Serves both as the database file name and as the table name returned by GetTbName.
     */
    private static final String  name ="RichNews";
    private static final int version=1;

    public NewsDB(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "CREATE TABLE IF NOT EXISTS "+ NewsDB.GetTbName()+
                             "(id integer primary key autoincrement," +
                             "url varchar(255)," +
                             "imagename varchar(150)," +
                             "imgUrl varchar(150))";

        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {

    }

    public   void  InsertData(String url,String imageName ,String imgUrl){
        String sql = "insert into "+ NewsDB.GetTbName()+"(url,imagename,imgUrl)" +
                             " values(?,?,?) ";
        SQLiteDatabase db = this.getWritableDatabase();
        // A null argument is stored as the text "null", because String.valueOf converts it before
        // binding.
        db.execSQL(sql, new Object[]{String.valueOf(url), String.valueOf(imageName), String.valueOf(imgUrl)});
        db.close();
    }

    public void DeleteAll(){
        String sql="delete from "+ NewsDB.GetTbName();
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    public void DropTable(){
        String sql="drop table "+ NewsDB.GetTbName();
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    /**
     * Returns the url of the first row whose imagename matches, or "" when no row does.
     */
    public String GetNewsUrl(String imageName){
        String sql="select * from "+ NewsDB.GetTbName()+" where imagename=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(imageName)});
        if(cursor.moveToFirst()){
            String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            cursor.close();
            db.close();
            return  url;
        }else{
            cursor.close();
            db.close();
            return "";
        }

    }

    /**
     * Returns true once any row matches; no column of that row is read.
     */
    public boolean isImageUrlExist(String imgUrl){
        String query = "select * from "+NewsDB.GetTbName()+" where imgUrl=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(imgUrl)});
        if (cursor.moveToFirst()) { // exist
            cursor.close();
            db.close();
            return true;
        }else{
            cursor.close();
            db.close();
            return false;
        }
    }

    public boolean isNewsUrlExist(String url){
        String query = "select * from "+NewsDB.GetTbName()+" where url=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(url)});
        if (cursor.moveToFirst()) { //exist
            cursor.close();
            db.close();
            return true;
        }else{
            cursor.close();
            db.close();
            return false;
        }
    }

    /**
     * Sets imagename on every row with that url, so two rows sharing a url both change; a url with
     * no row changes nothing and raises no error.
     */
    public  void updateImageNameByNewsUrl(String url,String imageName){
        String sql = "update "+NewsDB.GetTbName()+" set imagename=? where url=?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(imageName), String.valueOf(url)});
        db.close();
    }

    /**
     * Follows the same rule as updateImageNameByNewsUrl, keyed on imgUrl instead of url.
     */
    public  void updateImageNameByImageUrl(String imgUrl,String imageName){
        String sql = "update "+NewsDB.GetTbName()+" set imagename=? where imgUrl=?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(imageName), String.valueOf(imgUrl)});
        db.close();
    }

    public List<RichNews> getAllNews(){
        List<RichNews> richNewsList = new ArrayList<>();
        String sql = "select * from "+NewsDB.GetTbName();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,null);

        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
            String url = cursor.getString(cursor.getColumnIndex(("url")));
            String imageName = cursor.getString(cursor.getColumnIndex(("imagename")));
            String imgUrl =cursor.getString(cursor.getColumnIndex(("imgUrl")));
            // RichNews takes url, imgUrl and imageName in that order, which differs from the
            // column order of the table.
            RichNews richNews = new RichNews(url,imgUrl,imageName);
            richNewsList.add(richNews);
        }
        cursor.close();
        db.close();
        return richNewsList;
    }

    public void DeleteNewsByNewsUrl(String url){
        // Removes every row with this url and none when no row has it.
        String sql="delete from "+NewsDB.GetTbName()+" where url=?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(url)});
        db.close();
    }

    static  public String  GetTbName(){
        return name;
    }

}
