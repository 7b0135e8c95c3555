/*
 * Adds HTTP Basic authentication to ksoap2 SOAP calls. The overridden getServiceConnection, which
 * HttpTransportSE uses to open each request, attaches an Authorization header built from the
 * stored user name and password. CallSrv runs call() and rethrows checked exceptions unchecked.
 */
package com.galdefen.ServiceHelper;

import java.io.IOException;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;

public class MyHttpTransportSE extends HttpTransportSE {

	private String mstrUserName;
	private String mstrPwd;
	
	/**
	 * Leaves both credentials null, so the header encodes null:null.
	 */
	public MyHttpTransportSE(String url) {
		super(url);		
	}
	
	public MyHttpTransportSE(String url,String strUserName,String strPwd) {
		super(url);		
		
		this.mstrUserName = strUserName;
		this.mstrPwd = strPwd;
	}	
	
	public MyHttpTransportSE(String url,int intTimout,String strUserName,String strPwd) {
		super(url,intTimout);		
		
		this.mstrUserName = strUserName;
		this.mstrPwd = strPwd;
	}
	
	public void CallSrv(String strMethodName,SoapEnvelope Envlope)
	{
		try {
			call(strMethodName,Envlope);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
    // 每次连接都附带 Basic 认证头
    @Override
    public ServiceConnection getServiceConnection() throws IOException {
        ServiceConnection serviceConnection = super.getServiceConnection();
        // The header value is Base64 of user:password in the platform charset; user a with
        // password b gives Basic YTpi.
        serviceConnection.setRequestProperty("Authorization", "Basic " + Base64.encode((mstrUserName + ":" + mstrPwd).getBytes()));
        return serviceConnection;
    }
    
    /**
     * Not an override: ksoap2 never calls it, so it takes effect only when invoked directly.
     */
    public ServiceConnection getServiceConnection(String strAppAcc,String strAppPwd) throws IOException {
        ServiceConnection serviceConnection = super.getServiceConnection();
        serviceConnection.setRequestProperty("Authorization", "Basic " + Base64.encode((strAppAcc + ":" + strAppPwd).getBytes()));
        return serviceConnection;
    }    
}
