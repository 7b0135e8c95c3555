/*
 * Builds one SOAP 1.1 request for a single web method, sends it over HTTP and returns the decoded
 * response body. The constructor creates the request from namespace and method name, and AddPara
 * appends parameters in call order. Either CallService overload then wraps that shared request in
 * a .NET-style envelope and posts it, so all parameters must be added before calling.
 */
package com.galdefen.ServiceHelper;

import com.galdefen.Common.ExtendedSoapObject;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ServiceUtility {
	
	private String 		ServiceUrl 	= "";
	private String		MethodName 	= "";
	private String		NameSPace 	= "";
	private SoapObject rpc  		= null; 
	
	public ServiceUtility(String strMethodName, String strNameDpace, String strServiceUrl)
	{
		MethodName = strMethodName;
		NameSPace  = strNameDpace;
		ServiceUrl = strServiceUrl;
		
		rpc = new ExtendedSoapObject(NameSPace, MethodName);
	}
	
	public void AddPara(String strName, Object strValue)
	{
		// A String array becomes a nested element named after the parameter, with one "string"
		// child per item; {"A","B"} adds two children.
		if(strValue instanceof String[]){
			String[] sArray = (String[])strValue;
			SoapObject so = new SoapObject(NameSPace,strName);
			for(String s:sArray)
			    so.addProperty("string", s);
			
			rpc.addSoapObject(so);
			
		}else{
			rpc.addProperty(strName,strValue); 
		}
	
	}
	
	public Object CallService(){
		Object result = null;
		
		SoapSerializationEnvelope envelope = 
				new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.bodyOut 	= rpc;
		envelope.dotNet 	= true;
		
		envelope.setOutputSoapObject(rpc); 		
		
		HttpTransportSE ht 	= new HttpTransportSE(ServiceUrl,15000);
		ht.debug 			= true;		
		
		// The action is plain concatenation, so namespace N/ and method M give N/M.
		String strSoapAction = NameSPace + MethodName; 		
		try {
			ht.call(strSoapAction, envelope);
			
			// Transport or parse errors are only printed and leave result null, so callers get
			// null on failure.
			result 		= envelope.getResponse();
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public Object CallService(int iTimeOut){
		Object result = null;
		
		SoapSerializationEnvelope envelope = 
				new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.bodyOut 	= rpc;
		envelope.dotNet 	= true;
		
		envelope.setOutputSoapObject(rpc); 		
		
		// Same as the default overload, except the caller supplies the timeout in milliseconds
		// instead of 15000.
		HttpTransportSE ht 	= new HttpTransportSE(ServiceUrl,iTimeOut);
		ht.debug 			= true;		
		
		String strSoapAction = NameSPace + MethodName; 		
		try {
			ht.call(strSoapAction, envelope);
			
			result 		= envelope.getResponse();
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
