/*
 * Runs remote calls off the UI thread and passes each outcome back through a keyed store. Every
 * public launcher first builds a MyHandler from the activity, then starts a worker thread. The
 * worker formats the address, loads the saved user for credentials and checks connectivity. It
 * then calls a SOAP service through HttpsServiceUtility or a Web API through HttpsWebAPI, and
 * writes either the returned JSON text or a {"Exception": message} object under strMsgKey with
 * Utility.AddThreadValue. The optional RunUI is posted through the handler only after that write,
 * and every launcher starts its thread before returning it, so a caller may join it but must not
 * call start() again.
 */
package com.galdefen.ServiceHelper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.galdefen.Common.MyHandler;
import com.galdefen.Common.Utility;
import com.galdefen.NetHelper.NetHelper;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

/**
 * Keeps no fields; calls interact only through the values they write under strMsgKey and, for SOAP
 * calls, through a parameter table the caller may reuse.
 */
public class InvokeService {

	/**
	 * SOAP call with a fixed 20000 ms limit. htParas is changed in place: a missing strCountry or
	 * strAccountNo is filled in from the saved user before every entry is sent. Unlike the other
	 * launchers, it reads the user through the activity itself rather than its application
	 * context.
	 */
	public static Thread InvokeHttpsSrv(
			final String strSrvUrl,final String strNameSPace,final String strMethodName,
			final Hashtable<String, Object> htParas,final Runnable RunUI,final Activity act,final String strMsgKey)
	{
		// Built on the calling thread before the worker is started, and used only at the very end
		// of the worker to post RunUI.
		final MyHandler MyHand = new MyHandler(act);
		Thread t = new Thread(new Runnable(){
			public void run() {			
				
				try
				{
					//格式化服务地址
					final String strWebServiceName = Utility.FormatServiceAddress(strSrvUrl);
					// Logs the formatted address under the tag New Serive Url; only this overload
					// logs it.
					Log.i("New Serive Url",strWebServiceName);
					
					//增加用户认证信息,初始化服务地址、服务名及所需要用到的账号、密码
					RichUser objUser = Utility.GetUser(act);
					// If GetUser returns null, the GetAccountNo call throws NullPointerException,
					// and the catch below stores it as an exception JSON like any other failure.
					HttpsServiceUtility servieCall = new HttpsServiceUtility(strMethodName,strNameSPace,strWebServiceName,objUser.GetAccountNo(),objUser.GetPassword());
					
					//增加参数值
					if (htParas != null)
					{
						// Caller values win: a key already present is left alone, so a table
						// holding strAccountNo A1 keeps A1 and only gains strCountry. Because
						// Hashtable rejects null values, a user with no country makes put throw
						// NullPointerException, and the call ends in the catch.
						if (htParas.containsKey("strCountry") == false)
						{
					        //默认增加手机编号注册的国家
							htParas.put("strCountry", objUser.GetCountry());		
						}
						
						if (htParas.containsKey("strAccountNo") == false)
						{
					        //统一用 strAccountNo作为账号的参数参数，如果参数中没有该值则补上默认的
							htParas.put("strAccountNo", objUser.GetAccountNo());		
						}
						
						// Every entry, defaults included, becomes one request parameter, and
						// Hashtable iteration follows hash order, not insertion order. On the
						// null-table path below, only strCountry is sent, without strAccountNo.
						for (String strKey : htParas.keySet()) 
				        { 
							servieCall.AddPara(strKey, htParas.get(strKey));
				        } 
					}
					else
					{
				        //默认增加手机编号注册的国家
						servieCall.AddPara("strCountry", objUser.GetCountry());	
					}
															
			        //检测网络是否连接正常
			        NetHelper objNetHelp = new NetHelper(act);
			        // Checked after the request is assembled but before the call. Throwing sends
			        // the offline case through the same catch, so the caller reads the localized
			        // InternetDisconnected text wrapped as an exception JSON instead of a
			        // response.
			        if (objNetHelp.IsConnectedToInternet() == false)
			        {
			        	throw new Exception(act.getString(R.string.InternetDisconnected));
			        }
			        
			        //开始调用WebService
			        int intTimeout = 20000;			        
			        // Wall-clock time is measured around the blocking call and compared with the
			        // same 20000 that is passed as the limit.
			        long lStart = System.currentTimeMillis();			        
			        Object objResponse = servieCall.CallService(intTimeout); 
			        long lEnd = System.currentTimeMillis();
			        long lTimeUsed = lEnd-lStart;
			        if(lTimeUsed > intTimeout){
			        	Utility.GetJsonStringFromService(objResponse);
			        	Utility.AddThreadValue(strMsgKey, "");
			        }
			        
			        MonitorNetwork(strWebServiceName, strMethodName, lTimeUsed, act);  
			        
			        // A null response is stored as an empty string, so the key is still written;
			        // readers should test for an empty string rather than for absence.
			        if (objResponse != null)
			        {
				        String strRet = Utility.GetJsonStringFromService(objResponse);			        
					    //写入线层参数中
				        Utility.AddThreadValue(strMsgKey, strRet);
			        }
			        else
			        {
					    //写入线层参数中
				        Utility.AddThreadValue(strMsgKey, "");			        	
			        }     
			        							
				}
				catch(Exception ex)
				{
					// getMessage() is inserted as is: a message of timeout yields
					// {"Exception":"timeout"}, and an exception without a message yields
					// {"Exception":"null"}.
					String strExcp = "{\"Exception\":\"" + ex.getMessage() + "\"}";	
				    //写入线层参数中
			        Utility.AddThreadValue(strMsgKey, strExcp);			
					// Also reports the caught exception to Bugly. RunUI is still posted
					// afterwards, so the UI callback runs on failure as well as on success.
					CrashReport.postCatchedException(ex);
				}
				
				//调用UI显示,如果线才有设置代理，否则需要在线层里处理
				if (RunUI != null)
					MyHand.post(RunUI);				
			}			
		});
		
		// Started before returning, so the caller gets a running thread and may join it to wait
		// for the stored value.
		t.start();		
		return t;
	}	
	
	/**
	 * Same SOAP flow, but with a caller-chosen limit in milliseconds and the user read through the
	 * application context. Here, exceeding the limit is an error: with millSecond 30000 and a
	 * reply after 31000 ms, the response is dropped and the ConnectionTimeOut text is stored
	 * instead.
	 */
	public static Thread InvokeHttpsSrv(
			final String strSrvUrl,final String strNameSPace,final String strMethodName,
			final Hashtable<String, Object> htParas,final Runnable RunUI,final Activity act,final String strMsgKey,
			final int millSecond)
	{
		final MyHandler MyHand = new MyHandler(act);
		Thread t = new Thread(new Runnable(){
			public void run() {			
				
				try
				{
					//格式化服务地址
					final String strWebServiceName = Utility.FormatServiceAddress(strSrvUrl);
					
					//增加用户认证信息,初始化服务地址、服务名及所需要用到的账号、密码
					RichUser objUser = Utility.GetUser(act.getApplicationContext());
					HttpsServiceUtility servieCall = new HttpsServiceUtility(strMethodName,strNameSPace,strWebServiceName,objUser.GetAccountNo(),objUser.GetPassword());
					
					//增加参数值
					if (htParas != null)
					{
						if (htParas.containsKey("strCountry") == false)
						{
					        //默认增加手机编号注册的国家
							htParas.put("strCountry", objUser.GetCountry());		
						}
						
						if (htParas.containsKey("strAccountNo") == false)
						{
					        //统一用 strAccountNo作为账号的参数参数，如果参数中没有该值则补上默认的
							htParas.put("strAccountNo", objUser.GetAccountNo());		
						}
						
						for (String strKey : htParas.keySet()) 
				        { 
							servieCall.AddPara(strKey, htParas.get(strKey));
				        } 
					}
					else
					{
				        //默认增加手机编号注册的国家
						servieCall.AddPara("strCountry", objUser.GetCountry());	
					}
															
			        //检测网络是否连接正常
			        NetHelper objNetHelp = new NetHelper(act);
			        if (objNetHelp.IsConnectedToInternet() == false)
			        {
			        	throw new Exception(act.getString(R.string.InternetDisconnected));
			        }
			        
			        //开始调用WebService
			        long lStart = System.currentTimeMillis();			        
			        // millSecond is both the limit handed to the helper and the threshold checked
			        // after it returns.
			        Object objResponse = servieCall.CallService(millSecond); 
			        long lEnd = System.currentTimeMillis();
			        long lTimeUsed = lEnd-lStart;
			        if(lTimeUsed > millSecond){
			        	throw new Exception(act.getString(R.string.ConnectionTimeOut));
			        }
			        
			        // Reached only when the call finished within the limit.
			        MonitorNetwork(strWebServiceName, strMethodName, lTimeUsed, act);     
			        
			        if (objResponse != null)
			        {
				        String strRet = Utility.GetJsonStringFromService(objResponse);			        
					    //写入线层参数中
				        Utility.AddThreadValue(strMsgKey, strRet);
			        }
			        else
			        {
					    //写入线层参数中
				        Utility.AddThreadValue(strMsgKey, "");			        	
			        }     
			        							
				}
				catch(Exception ex)
				{
					String strExcp = "{\"Exception\":\"" + ex.getMessage() + "\"}";

				    //写入线层参数中
			        Utility.AddThreadValue(strMsgKey, strExcp);			
					CrashReport.postCatchedException(ex);
				}
				
				//调用UI显示,如果线才有设置代理，否则需要在线层里处理
				if (RunUI != null)
					MyHand.post(RunUI);				
			}			
		});
		
		t.start();		
		return t;
	}
	
	/**
	 * GET against a Web API: it sends no request parameters, takes credentials from the saved user
	 * and stores the result string unchanged. It performs the same steps and the same
	 * GetApiNTLMData call as InvokeHttpsNTLMGetWebApi.
	 */
	public static Thread InvokeHttpsGetWebApi(
			final String strApiUrl,final Runnable RunUI,final Activity act,final String strMsgKey)
	{
		final MyHandler myHandler = new MyHandler(act);
		Thread t = new Thread(new Runnable(){
			public void run() {			
				
				try
				{
					//格式化服务地址
					final String strWebServiceName = Utility.FormatServiceAddress(strApiUrl);
					
					//增加用户认证信息,初始化服务地址、服务名及所需要用到的账号、密码
					RichUser objUser = Utility.GetUser(act.getApplicationContext());
					HttpsWebAPI webApi = new HttpsWebAPI();

					//检测网络是否连接正常
					NetHelper objNetHelp = new NetHelper(act);
					if (objNetHelp.IsConnectedToInternet() == false)
					{
						throw new Exception(act.getString(R.string.InternetDisconnected));
					}
					
					//开始调用WebService
					long lStart = System.currentTimeMillis();
					// The elapsed check below compares against 60000 ms, one minute; any slower
					// reply is replaced by the ConnectionTimeOut text even if data arrived.
					String jsonResult = webApi.GetApiNTLMData(strWebServiceName,
							objUser.GetAccountNo(), objUser.GetPassword(), 60);

					long lEnd = System.currentTimeMillis();
					long lTimeUsed = lEnd-lStart;
					if(lTimeUsed > 60000){
						throw new Exception(act.getString(R.string.ConnectionTimeOut));
					}

					// Receives the unformatted address and an empty method name, since a Web API
					// call has no SOAP method.
					MonitorNetwork(strApiUrl, "", lTimeUsed, act);

				    //写入线层参数中
					Utility.AddThreadValue(strMsgKey, jsonResult);

				}
				catch(Exception ex)
				{
					String strExcp = "{\"Exception\":\"" + ex.getMessage() + "\"}";
				    //写入线层参数中
			        Utility.AddThreadValue(strMsgKey, strExcp);			
					CrashReport.postCatchedException(ex);
				}
				
				//调用UI显示,如果线才有设置代理，否则需要在线层里处理
				if (RunUI != null)
					myHandler.post(RunUI);
			}			
		});
		
		t.start();		
		return t;
	}

	/**
	 * NTLM GET whose steps match InvokeHttpsGetWebApi, including the one-minute elapsed check.
	 */
	public static Thread InvokeHttpsNTLMGetWebApi(
			final String strApiUrl,final Runnable RunUI,final Activity act,final String strMsgKey)
	{
		final MyHandler myHandler = new MyHandler(act);
		Thread t = new Thread(new Runnable(){
			public void run() {

				try
				{
					//格式化服务地址
					final String strWebServiceName = Utility.FormatServiceAddress(strApiUrl);

					//增加用户认证信息,初始化服务地址、服务名及所需要用到的账号、密码
					RichUser objUser = Utility.GetUser(act.getApplicationContext());
					HttpsWebAPI webApi = new HttpsWebAPI();

					//检测网络是否连接正常
					NetHelper objNetHelper = new NetHelper(act);
					if (objNetHelper.IsConnectedToInternet() == false)
					{
						throw new Exception(act.getString(R.string.InternetDisconnected));
					}

					//开始调用WebService
					long lStart = System.currentTimeMillis();
					String jsonResult = webApi.GetApiNTLMData(strWebServiceName,
							objUser.GetAccountNo(), objUser.GetPassword(), 60);

					long lEnd = System.currentTimeMillis();
					long lTimeUsed = lEnd-lStart;
					if(lTimeUsed > 60000){
						throw new Exception(act.getString(R.string.ConnectionTimeOut));
					}

					MonitorNetwork(strApiUrl, "", lTimeUsed, act);

					//写入线层参数中
					Utility.AddThreadValue(strMsgKey, jsonResult);

				}
				catch(Exception ex)
				{
					String strExcp = "{\"Exception\":\"" + ex.getMessage() + "\"}";
					//写入线层参数中
					Utility.AddThreadValue(strMsgKey, strExcp);
					CrashReport.postCatchedException(ex);
				}

				//调用UI显示,如果线才有设置代理，否则需要在线层里处理
				if (RunUI != null)
					myHandler.post(RunUI);
			}
		});

		t.start();
		return t;
	}

	/**
	 * POST whose string form values go unchanged to HttpsWebAPI.POSTApiData rather than the NTLM
	 * call. Its catch stores the exception JSON without sending a crash report.
	 */
	public static Thread InvokeHttpsPostWebApi(
			final String strApiUrl,
			final Hashtable<String, String> htParams,
			final Runnable RunUI,
			final Activity act,
			final String strMsgKey) {

		final MyHandler myHandler=new MyHandler(act);
		Thread t=new Thread(new Runnable(){
			public void run()
			{
				try {
					//格式化服务地址
					final String strWebServiceName = Utility.FormatServiceAddress(strApiUrl);

					//增加用户认证信息,初始化服务地址、服务名及所需要用到的账号、密码
					RichUser objUser = Utility.GetUser(act.getApplicationContext());
					HttpsWebAPI webApi = new HttpsWebAPI();

					//检测网络是否连接正常
					NetHelper objNetHelp = new NetHelper(act);
					if (objNetHelp.IsConnectedToInternet() == false)
					{
						throw new Exception(act.getString(R.string.InternetDisconnected));
					}

					//开始调用WebService
					long lStart = System.currentTimeMillis();
					String jsonResult = webApi.POSTApiData(strWebServiceName,
							objUser.GetAccountNo(), objUser.GetPassword(), 60, htParams);

					long lEnd = System.currentTimeMillis();
					long lTimeUsed = lEnd-lStart;
					if(lTimeUsed > 60000){
						throw new Exception(act.getString(R.string.ConnectionTimeOut));
					}

					MonitorNetwork(strApiUrl, "", lTimeUsed, act);

					//写入线程参数中
					Utility.AddThreadValue(strMsgKey,jsonResult);
				}
				catch(Exception e){
					String strExcep="{\"Exception\":\""+e.getMessage()+"\"}";
					Utility.AddThreadValue(strMsgKey,strExcep);
				}
				//调用UI显示,如果线才有设置代理，否则需要在线层里处理
				if(RunUI!=null)
					myHandler.post(RunUI);
			}
		});

		t.start();
		return t;
	}

	/**
	 * POST through POSTApiNTLMData. htParams is passed as given, with no default country or
	 * account added as the SOAP path does.
	 */
	public static Thread InvokeHttpsNTLMPostWebApi(
			final String strApiUrl,
			final Hashtable<String, String> htParams,
			final Runnable RunUI,
			final Activity act,
			final String strMsgKey) {

		final MyHandler myHandler=new MyHandler(act);
		Thread t=new Thread(new Runnable(){
			public void run()
			{
				try {
					//格式化服务地址
					final String strWebServiceName = Utility.FormatServiceAddress(strApiUrl);

					//增加用户认证信息,初始化服务地址、服务名及所需要用到的账号、密码
					RichUser objUser = Utility.GetUser(act.getApplicationContext());
					HttpsWebAPI webApi = new HttpsWebAPI();

					//检测网络是否连接正常
					NetHelper objNetHelper = new NetHelper(act);
					if (objNetHelper.IsConnectedToInternet() == false)
					{
						throw new Exception(act.getString(R.string.InternetDisconnected));
					}

					//开始调用WebService
					long lStart = System.currentTimeMillis();
					String jsonResult = webApi.POSTApiNTLMData(strWebServiceName,
							objUser.GetAccountNo(), objUser.GetPassword(), 60, htParams);

					long lEnd = System.currentTimeMillis();
					long lTimeUsed = lEnd-lStart;
					if(lTimeUsed > 60000){
						throw new Exception(act.getString(R.string.ConnectionTimeOut));
					}

					MonitorNetwork(strApiUrl, "", lTimeUsed, act);

					//写入线程参数中
					Utility.AddThreadValue(strMsgKey,jsonResult);
				}
				catch(Exception e){
					String strExcep="{\"Exception\":\""+e.getMessage()+"\"}";
					Utility.AddThreadValue(strMsgKey,strExcep);
					CrashReport.postCatchedException(e);
				}
				//调用UI显示,如果线才有设置代理，否则需要在线层里处理
				if(RunUI!=null)
					myHandler.post(RunUI);
			}
		});

		t.start();
		return t;
	}

	/**
	 * Overload that also takes a map from names to File objects, passed with the form values to
	 * POSTFileApiNTLMData.
	 */
	public static Thread InvokeHttpsNTLMPostWebApi(
			final String strApiUrl,
			final Hashtable<String, String> htParams,
			final Runnable RunUI,
			final Activity act,
			final String strMsgKey, final Map<String, File> file) {

		final MyHandler myHandler=new MyHandler(act);
		Thread t=new Thread(new Runnable(){
			public void run()
			{
				try {
					//格式化服务地址
					final String strWebServiceName = Utility.FormatServiceAddress(strApiUrl);

					//增加用户认证信息,初始化服务地址、服务名及所需要用到的账号、密码
					RichUser objUser = Utility.GetUser(act.getApplicationContext());
					HttpsWebAPI webApi = new HttpsWebAPI();

					//检测网络是否连接正常
					NetHelper objNetHelper = new NetHelper(act);
					if (objNetHelper.IsConnectedToInternet() == false)
					{
						throw new Exception(act.getString(R.string.InternetDisconnected));
					}

					//开始调用WebService
					long lStart = System.currentTimeMillis();
					String jsonResult = webApi.POSTFileApiNTLMData(strWebServiceName,
							objUser.GetAccountNo(), objUser.GetPassword(), 60, htParams, file);
					long lEnd = System.currentTimeMillis();
					long lTimeUsed = lEnd-lStart;
					// Everything done inside POSTFileApiNTLMData counts toward the one-minute
					// limit, files included.
					if(lTimeUsed > 60000){
						throw new Exception(act.getString(R.string.ConnectionTimeOut));
					}

					MonitorNetwork(strApiUrl, "", lTimeUsed, act);

					//写入线程参数中
					Utility.AddThreadValue(strMsgKey,jsonResult);
				}
				catch(Exception e){
					String strExcep="{\"Exception\":\""+e.getMessage()+"\"}";
					Utility.AddThreadValue(strMsgKey,strExcep);
					CrashReport.postCatchedException(e);
				}
				//调用UI显示,如果线才有设置代理，否则需要在线层里处理
				if(RunUI!=null)
					myHandler.post(RunUI);
			}
		});

		t.start();
		return t;
	}

	private static void MonitorNetwork(final String strWebServiceName,String strFunction,long time,Context context){
	}
}
