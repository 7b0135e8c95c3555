/*
 * Shows image paths in a grid and lets the user delete one by long-pressing it and confirming.
 * PhotoAdapter gets only this activity and a flag taken from the "isLoalImage" extra, so the grid
 * shows whatever that adapter supplies. A confirmed delete removes the path through
 * AppShared.RemoveAt and then asks the adapter and grid to redraw. If the adapter starts empty, a
 * "no data" message appears and no adapter is attached.
 */
package com.galdefen.QA;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.galdefen.Common.AppShared;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.PhotoAdapter;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.suzhou.R;

/**
 * QA 图片列表
 */
public class QAHelplineImageListActivity extends Activity {

	GridView grdview;
	PhotoAdapter photoadpater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qa_helpline_image_list);

		Utility.addBackFunction(this);

		ProcessDlg.closeProgressDialog();

		// Defaults to true, so callers that omit the extra get local-file mode.
		Boolean isLoalImage = getIntent().getBooleanExtra("isLoalImage", true);

		grdview = (GridView) findViewById(R.id.lv);

		grdview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Final so that the dialog's click handler can still use the path after this
				// method returns.
				final String strImgPath = (String) parent
						.getItemAtPosition(position);

				AlertDialog.Builder localBuilder = new AlertDialog.Builder(
						QAHelplineImageListActivity.this, R.style.BDAlertDialog);

				localBuilder.setTitle(getString(R.string.DeleteConfirm));

				localBuilder.setPositiveButton(getString(R.string.Delete),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Removal goes by path value, not by grid position;
								// notifyDataSetChanged then makes the grid query the adapter
								// again.
								AppShared.RemoveAt(strImgPath);
								grdview.requestLayout();
								photoadpater.notifyDataSetChanged();
								grdview.invalidate();
							}
						});

				localBuilder.setNegativeButton(getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
										int which) {}
						});
				localBuilder.create().show();
				// Returning false reports the long press as not consumed.
				return false;
			}
		});

		// Clears any earlier adapter before the new one is chosen.
		grdview.setAdapter(null);

        if(isLoalImage){
    		photoadpater = new PhotoAdapter(QAHelplineImageListActivity.this,
    				QAHelplineImageListActivity.this, true);
        }else{
    		photoadpater = new PhotoAdapter(QAHelplineImageListActivity.this,
    				QAHelplineImageListActivity.this, false);
        }
		
		// An empty adapter is never attached, so the grid stays blank behind the message and the
		// long-press handler has no items to act on.
		if (photoadpater.getCount() > 0) {
			grdview.setAdapter(photoadpater);
		} else {
			MyMessage.AlertMsg(getApplicationContext(), getString(R.string.NoData));
		}
	}
}
