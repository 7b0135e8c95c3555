/*
 * Presents a folder picker for documents. onCreate inflates the layout, adds back navigation, and
 * wires each of three table rows to start its own document-list activity through a listener built
 * by Utility.startActivityListener.
 */
package com.galdefen.India;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableRow;

import com.galdefen.Common.Utility;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

public class Activity_DocFolders extends BaseActivity {

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__doc_folders);
		Utility.addBackFunction(this);
		
		TableRow tbMkt = (TableRow)findViewById(R.id.tbMkt);
		tbMkt.setOnClickListener(Utility.startActivityListener(getApplicationContext(),SODocumentsActivity.class));

		TableRow tbCAT = (TableRow)findViewById(R.id.tbCAT);
		// Each row maps to one target class. tbCAT and tbEvents open CATDoc and EVTDoc, which
		// differ mainly in the folder path they request from the service.
		tbCAT.setOnClickListener(Utility.startActivityListener(getApplicationContext(),CATDoc.class));

		TableRow tbEvents = (TableRow)findViewById(R.id.tbEvents);
		tbEvents.setOnClickListener(Utility.startActivityListener(getApplicationContext(),EVTDoc.class));

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity__doc_folders, menu);
		return true;
	}
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed with no action. Any other item falls through to the base
		// class handler.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);

	}
}
