package com.galdefen.HR;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/** 
 * Lets a web page pick an image through the system content chooser. 
 */  
public class MyWebChromeClient1 extends WebChromeClient {  
	  
	/**
	 * Holds the page's callback for the pick in progress; a later chooser request answers it
	 * with no file and takes its place.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private Activity myCtx;
	
	public MyWebChromeClient1(Activity ctx){
		this.myCtx = ctx;
	}
	
    @SuppressWarnings("unused")  
    public void openFileChooser(ValueCallback<Uri> uploadMsg,  
            String acceptType) {  
        if (mUploadMessage != null)  
            mUploadMessage.onReceiveValue(null);  
  
        mUploadMessage = uploadMsg;  
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
        // The chooser is always limited to images, whatever accept type the page asks for.
        intent.setType("image/*");  
  
        // The picked item comes back to the host activity's onActivityResult with request code 0.
        myCtx.startActivityForResult(intent,  0);  
    }  
  
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
  
        openFileChooser(uploadMsg, "");  
    }  
  
    /**
     * The shorter and longer variants all forward to the two-argument form.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg,  
            String acceptType, String capture) {  
  
        openFileChooser(uploadMsg, acceptType);  
    }  
      
}
