/*
 * Builds one SOAP 1.1 request with ksoap2's .NET setting and sends it as a blocking call. The
 * constructor creates the request object and picks the credentials, and AddPara appends parameters
 * in call order. Either CallService overload then wraps the request in an envelope, posts it, and
 * returns the response, or null on any caught failure. Connections are closed in a finally block.
 */
package com.galdefen.ServiceHelper;

import android.text.TextUtils;

import com.Utils.SharedPreferenceUtils;
import com.galdefen.Common.ExtendedSoapObject;
import com.galdefen.global.RichApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.NtlmTransport;

public class HttpsServiceUtility {

	private String ServiceUrl="";
	private String MethodName="";
	private String NameSPace="";
	private SoapObject rpc=null;
	private String username;
	private String password;
			
	public HttpsServiceUtility(String methodName,String nameSpace,String serviceUrl,
			String username,String password){
		MethodName=methodName;
		NameSPace=nameSpace;
		ServiceUrl=serviceUrl;
		rpc = new ExtendedSoapObject(NameSPace, MethodName);
		// The mode is read from shared preferences on each construction; an empty value or
		// "loginModeAccount" keeps the caller's credentials.
		String loginMode = (String) SharedPreferenceUtils.get(RichApplication.getContext(),"loginMode","");
		if(TextUtils.isEmpty(loginMode) || "loginModeAccount".equalsIgnoreCase(loginMode)){
			this.username=username;
			this.password=password;
		}else{
			// Non-account login modes use a shared service account (DOMAIN\\user)
			this.username="DOMAIN\\SERVICE_USER";
			this.password="YOUR_SERVICE_PASSWORD";
		}
	}
	
	public void AddPara(String Name,Object Value){
		
		// A String[] becomes a child element with one "string" entry per item. For example, Name
		// "ids" with {"a","b"} gives ids holding two string elements, a and b.
		if(Value instanceof String[]){
			String[] strs=(String[])Value;
			SoapObject soChildObject = new SoapObject(NameSPace, Name);
			for(String str:strs){
				soChildObject.addProperty("string", str);
			}
			rpc.addSoapObject(soChildObject);
		}else{
			// Any other value, null included, is added as a single property.
			rpc.addProperty(Name, Value);
		}
	}
	
	 public Object CallService(){
		 	
		 	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		 	envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			Object retObj = null;
			
			NtlmTransport transport = new NtlmTransport(ServiceUrl, 15000);

			String[] user = username.split("\\\\");
			transport.setCredentials(user[1], password, user[0], null);
			transport.debug=true;
			// The namespace and method name are joined without a separator: "ns/" and "GetData"
			// give "ns/GetData".
			String soapaction=NameSPace+MethodName;
			try {
				transport.call(soapaction, envelope);  
				retObj = envelope.getResponse(); 
					
			} catch (Exception e) {
                // The exception is reported to Bugly and not rethrown, so the caller receives
                // null.
                CrashReport.postCatchedException(e);
				e.printStackTrace();
			} finally {
				disconnectQuietly(transport);
			}
			
			return retObj;   		 
	}

	 public Object CallService(int timeout){
		 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		 	envelope.bodyOut = rpc;
		 	envelope.dotNet = true;
		 	envelope.setOutputSoapObject(rpc);
		 	Object retObj = null;
		 	// One fixed address, compared case-insensitively, is sent through MyHttpTransportSE
		 	// with the stored username and password instead of through NTLM.
		 	if(ServiceUrl.equalsIgnoreCase("https://mobile.example/commonservice.asmx?WSDL")){
		 		MyHttpTransportSE basicTransport = new MyHttpTransportSE(ServiceUrl, timeout, username, password);
		 		basicTransport.debug = true;
		 		String soapaction = NameSPace + MethodName;
		 		try {
		 			basicTransport.call(soapaction, envelope);
		 			retObj = envelope.getResponse();
		 		}catch (IOException e){
		 			e.printStackTrace();
		 		}
		 		catch (Exception e){
                    CrashReport.postCatchedException(e);
		 			e.printStackTrace();
		 		} finally {
		 			disconnectQuietly(basicTransport);
		 		}
		 		return retObj;
		 	}
			// Every other URL goes through NTLM as in CallService(), but with the caller's
			// timeout.
			NtlmTransport transport = new NtlmTransport(ServiceUrl, timeout);
			
			String [] user = username.split("\\\\");
			transport.setCredentials(user[1], password, user[0], null); 
			transport.debug=true;
			String soapaction=NameSPace+MethodName;
			try {
				transport.call(soapaction, envelope);
				retObj = envelope.getResponse();
				
			} catch (Exception e) {  
                CrashReport.postCatchedException(e);
				e.printStackTrace();
			} finally {
				disconnectQuietly(transport);
			}
			
			return retObj;   		 
	}

	public String GetServiceUrl() {
			return ServiceUrl;
	}

	/**
	 * Disconnects only when a connection exists. Errors while closing are printed and dropped, so
	 * they cannot replace the returned result.
	 */
	private static void disconnectQuietly(HttpTransportSE transport) {
		try {
			if (transport.getServiceConnection() != null) transport.getServiceConnection().disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
