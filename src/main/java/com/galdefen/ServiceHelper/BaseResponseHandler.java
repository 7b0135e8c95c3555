/*
 * Handles JSON replies from the asynchronous HTTP client. A successful reply is logged, and when
 * its resultCode is not 0 its resultMsg is shown through MyMessage.AlertMsg. Every failure
 * overload passes the status code and a text form of the body to handFail, which logs them and
 * shows a generic alert only in TOAST mode. The context given to the constructor is used for those
 * alerts.
 */
package com.galdefen.ServiceHelper;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdefen.Common.MyMessage;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponseHandler extends JsonHttpResponseHandler {
    /**
     * 不做任何动作
     */
    public static final int NOTING=0;
    /**
     * 失败消息提醒
     */
    public static final int TOAST=1;
    public static final int DIALOG=2;

    /**
     * 是否显示loadding对话框
     */
    private boolean showLoading;
    /**
     * 提示类型 默认 不做任何提示
     */
    private int remindType = NOTING;

    Context context;
    public BaseResponseHandler(Context c, boolean showLoading, int remindType) {
        this.context=c;
        this.showLoading=showLoading;
        this.remindType=remindType;
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        super.onFailure(statusCode, headers, responseString, throwable);
        // A null body becomes an empty string, so a 500 with no body is logged as "500-".
        handFail(statusCode,responseString==null?"":responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
    {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        handFail(statusCode,errorResponse==null?"":errorResponse.toString());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
    {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        handFail(statusCode,errorResponse==null?"":errorResponse.toString());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.i("response",response.toString());
        try {
            // getInt throws JSONException when resultCode is missing or not numeric; the catch
            // below only prints it, so no alert is shown in that case.
            int resultCode = response.getInt("resultCode");
            if(resultCode != 0){
                MyMessage.AlertMsg(context,response.getString("resultMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }




    private void handFail(int code,String e) {
        Log.e("网络错误－－",""+code+"-"+e);
        // Only TOAST alerts the user; with NOTING or DIALOG a failure ends at the log line above.
        if (remindType == TOAST){
            MyMessage.AlertMsg(context,"network error");
        }


    }
}
