/*
 * Stores user profile records in a one-table SQLite database and maps each row to and from a
 * RichUser. InsertData writes all thirteen fields of a RichUser, GetUser rebuilds one RichUser
 * from the first row, GetUserCount counts rows, and UpdatePassword rewrites the password of rows
 * with a given account number. DeleteAll and DropTable clear or remove the table. Each method
 * opens a database from the helper, runs one statement, closes any cursor and then closes the
 * database.
 */
package com.galdefen.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdefen.entity.RichUser;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Used both as the database file name passed to the superclass and as the table name returned
     * by GetTbName.
     */
    private static final String  name ="RichUser";
    private static final int version=1;

    public DBHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // These column names must match the ones used in InsertData and GetUser;
        // getColumnIndexOrThrow in GetUser throws if one is missing.
        String sql = "CREATE TABLE IF NOT EXISTS "+DBHelper.GetTbName()+
                             "(id integer primary key autoincrement," +
                             "accountno varchar(50)," +
                             "password varchar(150)," +
                             "dispname varchar(50)," +
                             "email varchar(50)," +
                             "phone varchar(50)," +
                             "title varchar(50)," +
                             "country varchar(50)," +
                             "department varchar(50)," +
                             "manageraccount varchar(50), " +
                             "departmentmanageraccount varchar(50)," +
                             "managername varchar(50), " +
                             "departmentmanagername varchar(50)," +
                             "office varchar(50))";

        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {

    }

    public   void  InsertData(RichUser user){

        // A null user writes nothing and returns without error.
        if (user == null) {
            return;
        }
        String sql = "insert into "+DBHelper.GetTbName()+"(accountno,password,dispname,email,phone,title,country,department,"
                + "manageraccount,departmentmanageraccount,managername,departmentmanagername,office)" +
                " values(?,?,?,?,?,?,?,?,?,?,?,?,?) ";
        // The array order follows the column list of the insert one to one, so the dispname column
        // receives GetUserName; reordering either side shifts values into the wrong columns.
        Object[] args = new Object[]{user.GetAccountNo(), user.GetPassword(), user.GetUserName(),
                user.GetEmail(), user.GetPhone(), user.GetTitle(), user.GetCountry(), user.GetDepartment(),
                user.GetManagerAccount(), user.GetDepartmentManagerAccount(), user.GetManagerName(),
                user.GetDepartmentManagerName(), user.GetOffice()};
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, args);
        db.close();
    }

    public void DeleteAll(){
        String sql="delete from "+DBHelper.GetTbName();
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    public int GetUserCount(){
        int count = 0;
        // sum(1) adds 1 per row, so three rows give qty 3; an aggregate query always returns one
        // row, so moveToFirst succeeds even on an empty table.
        String sql = "select sum(1) as qty from " + DBHelper.GetTbName();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            // sum() yields NULL on an empty table
            String qty = cursor.getString(cursor.getColumnIndexOrThrow("qty"));
            if (qty != null) {
                // For qty "3" this gives 3; when qty is null, count keeps its starting value of 0.
                count = Integer.parseInt(qty);
            }
            cursor.close();
        }
        db.close();
        return count;
    }

    public void DropTable(){
        // onCreate does not run again for an existing database file, so the table stays absent
        // after this call.
        String sql="drop table "+DBHelper.GetTbName();
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    public void UpdatePassword(String account,String password){
        // Changes every row whose accountno matches and none when no row does; a null argument is
        // bound as the text "null".
        String sql = "update  "+GetTbName()+" set password=? where accountno=?";

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(password), String.valueOf(account)});
        db.close();
    }

    public RichUser GetUser(){
        String sql="select * from "+DBHelper.GetTbName();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,null);
        // Reads only the first row the query yields; with no ORDER BY, which row that is depends
        // on SQLite.
        if(cursor.moveToFirst()){
            String accountno = cursor.getString(cursor.getColumnIndexOrThrow("accountno"));
            String password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
            String dispname = cursor.getString(cursor.getColumnIndexOrThrow("dispname"));
            String phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            String country = cursor.getString(cursor.getColumnIndexOrThrow("country"));
            String email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
            String department = cursor.getString(cursor.getColumnIndexOrThrow("department"));

            // The constructor takes dispname first and accountno and password last, an order
            // unlike the column layout; the four manager fields and office are then set through
            // setters.
            RichUser user = new RichUser(dispname,email,phone,title,country,department,accountno,password);
            user.SetManagerAccount(cursor.getString(cursor.getColumnIndexOrThrow("manageraccount")));
            user.SetDepartmentManagerAccount(cursor.getString(cursor.getColumnIndexOrThrow("departmentmanageraccount")));
            user.SetManagerName(cursor.getString(cursor.getColumnIndexOrThrow("managername")));
            user.SetDepartmentManagerName(cursor.getString(cursor.getColumnIndexOrThrow("departmentmanagername")));
            user.SetOffce(cursor.getString(cursor.getColumnIndexOrThrow("office")));
            
            cursor.close();
            db.close();
            return  user;
        }else{
            cursor.close();
            db.close();
            // An empty table yields null, so callers have to check the result before using it.
            return  null;
        }
    }

    static  public String  GetTbName(){
        return name;
    }

}
