/*
 * Shows the image paths passed in the launching intent under "ImagePathList" in an image indicator
 * view, with a close button that ends the screen.
 */
package com.galdefen.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galdefen.Common.ProcessDlg;
import com.galdefen.suzhou.R;

import java.util.List;

public class ImagesViewActivity extends BaseActivity {
	private ImageIndicatorView imageIndicatorView;
	List<String> lstImagePath = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_images_views);	
		ImageView imgClose = (ImageView)findViewById(R.id.imgClose);
    	imgClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shared progress dialog is closed before finish() so that no dialog is left
				// showing once the viewer is gone.
				ProcessDlg.closeProgressDialog();
				finish();
				
			}
		});
    	
        imageIndicatorView = (ImageIndicatorView)this.findViewById(R.id.indicate_view);
        // getStringExtraArray comes from BaseActivity, and the list is handed straight to
        // setupLayoutByImages; the layout is built from the paths before show() is called.
        lstImagePath = this.getStringExtraArray("ImagePathList");
        imageIndicatorView.setupLayoutByImages(lstImagePath);
        imageIndicatorView.show();          
	}

}
