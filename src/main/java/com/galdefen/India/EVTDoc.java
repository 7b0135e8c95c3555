/*
 * Lists the files of the "EVT" document library and lets the user download one. The request is
 * made in onCreate, and again from displaylist when a child returns code 100 with data. RunFiles
 * reads the service reply from the "Files" thread value, turns each FileName/URL pair into a
 * FileDoc carrying an icon index, and installs an FAdapter on lvFiles. The adapter's click handler
 * downloads a file on a new thread into RichApps/Files/.
 */
package com.galdefen.India;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.NetHelper.HttpDownLoader;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EVTDoc extends BaseActivity {
	private ListView mainListView;
	private ArrayAdapter<String> listAdapter;
	private List<String> lstFileName;
	private List<String> lstFileURL;
	String[] mobileArray = {"Android","IPhone","WindowsMobile","Blackberry", "WebOS","Ubuntu","Windows7","Max OS X"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sodocuments);
		Utility.addBackFunction(this);
		Hashtable<String, Object> Params = new Hashtable<String, Object>();
		Params.put("strPath","EVT");
		ProcessDlg.showProgressDialog(this, getApplicationContext().getString(R.string.Init));
		// The "Files" key here is the one RunFiles reads and then removes. The dialog opened just
		// above stays visible until RunFiles closes it.
		InvokeService.InvokeHttpsSrv("https://sales.example:8088/salesorder.asmx?WSDL", "http://Rich/", "BrowseDocumentLibrary",Params, RunFiles,this,"Files",60000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sodocuments, menu);
		return true;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores any result that carries no data intent. Of the rest, only result code 100
		// refetches the list.
		if(data==null)return;
		switch(resultCode)
		{
		case 100:
			displaylist();
			break;
		}
	}
	/**
	 * Issues the same "EVT" request as onCreate, so the path, method name and key must match in
	 * both places.
	 */
	private void displaylist()
	{
		Hashtable<String, Object> Params = new Hashtable<String, Object>();
		Params.put("strPath","EVT");
		ProcessDlg.showProgressDialog(this, getApplicationContext().getString(R.string.Init));
		InvokeService.InvokeHttpsSrv("https://sales.example:8088/salesorder.asmx?WSDL", "http://Rich/", "BrowseDocumentLibrary",Params, RunFiles,this,"Files",60000);
	}
	/**
	 * File.getName drops everything up to the last separator. For example, "events/2/agenda.pdf"
	 * becomes "agenda.pdf".
	 */
	private static String localFileName(String name) {
		return new File(name).getName();
	}
	private Runnable RunFiles = new Runnable(){
		public void run(){
			String strStockTestMsg = Utility.GetThreadValue("Files");
			// Error replies are tested before empty ones. Either case closes the dialog and shows
			// an alert without touching the current list.
			if (Utility.IsException(strStockTestMsg))
			{
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(),strStockTestMsg);
				return;
			}
			if (Utility.IsServiceMsgEmpty(strStockTestMsg)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(),getString(R.string.NoData));
				return;
			}
			try 
			{
				lstFileName = new ArrayList<String>();
				lstFileURL = new ArrayList<String>();
				// Each element must be an object with FileName and URL strings. Any parse failure
				// is reported through e.toString(), which includes the exception class, and leaves
				// the existing adapter in place.
				JSONArray jsonArray = new JSONArray(strStockTestMsg);
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject jsonNote = jsonArray.getJSONObject(i);
					String FName = jsonNote.getString("FileName").toString();
					String FUrl = jsonNote.getString("URL").toString();
					lstFileName.add(FName);
					lstFileURL.add(FUrl);
				}
				// The FileDoc list built from a second parse of the reply is the one bound to
				// lvFiles.
				List<FileDoc> FileDocTo = new ArrayList<FileDoc>();
				JSONArray jsonPO = new JSONArray(strStockTestMsg);
				int len1 = jsonPO.length();
				for (int i = 0; i < len1; i++) {
					JSONObject jsonPOs = jsonPO.getJSONObject(i);
					String Fname = jsonPOs.getString("FileName").toString();
					String Furl = jsonPOs.getString("URL").toString();
					FileDocTo.add(new FileDoc(Fname, Furl)); 
				}
				ListView lv = (ListView) findViewById(R.id.lvFiles);
				lv.setAdapter(new FAdapter(FileDocTo, getApplicationContext(),null));
			} catch (JSONException e) {
				MyMessage.AlertMsg(getApplicationContext(),e.toString());
			} finally {
				// Clearing the key and closing the dialog here covers both the parsed and the
				// JSONException outcomes.
				Utility.RemoveThreadValue("Files");
				ProcessDlg.closeProgressDialog();
			}
		}
	};
	/**
	 * One file entry. FImage is computed once from FName in the constructor and is not recomputed
	 * by the setters.
	 */
	class FileDoc{
		private int[] prgmImages={R.drawable.excel,R.drawable.word,R.drawable.pdf,R.drawable.image,R.drawable.file};
		private String FName;
		private String FUrl;
		private int FImage;
		public FileDoc(String FName,String FUrl){
			this.FName=FName;
			this.FUrl=FUrl;
			// icon index by file extension: 0 excel, 1 word, 2 pdf, 3 image, 4 other
			if((this.FName.endsWith("xls"))||(this.FName.endsWith("xlsx")))
			{
				FImage=0;
			}
			else if((this.FName.endsWith("doc"))||(this.FName.endsWith("docx")))
			{
				FImage=1;
			}
			else if((this.FName.endsWith("pdf")))
			{
				FImage=2;
			}
			else if((this.FName.endsWith("jpg"))||(this.FName.endsWith("jpeg"))||(this.FName.endsWith("png")))
			{
				FImage=3;
			}
			else{
				// The index falls to 4 for unknown or differently-cased suffixes, since endsWith
				// compares exactly. "photo.JPG" gets 4, while "memo.docx" gets 1.
				FImage=4;
			}

		}

		public String getFName(){
			return FName;
		}
		public int getFimg(){
			return FImage;
		}  
		public void setPOFName(String Fname){
			FName=Fname;

		}
		public String getFUrl(){
			return FUrl;
		}  
		public void setPOFUrl(String Furl){
			FUrl=Furl;

		}
	}
	/**
	 * Supplies list rows from lstDocs by position, inflating activity_fileview only when no view
	 * is given to reuse.
	 */
	public class FAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		List<FileDoc> lstDocs;
		Activity act;
		Activity actTo;
		public FAdapter(List<FileDoc> lstDocs, Context context, Activity act){ 
			this.lstDocs = lstDocs; 
			this.inflater = LayoutInflater.from(context);
			this.act=act;
		}

		public int getCount() { 
			return lstDocs.size(); 
		}
		public Object getItem(int position) { 
			return lstDocs.get(position); 
		}
		public long getItemId(int position) { 
			return position; 
		}

		public View getView(final int position, View convertView, ViewGroup parent) { 
			Intent i=new Intent(getInstance(),EVTDoc.class);
			View view = convertView; 
			if (view == null) { 

				view = inflater.inflate(R.layout.activity_fileview, null); 
			} 
			final FileDoc entity = lstDocs.get(position);
			TextView tvTwo = (TextView) view.findViewById(R.id.tvFname);
			tvTwo.setText(entity.getFName());
			ImageView img =(ImageView) view.findViewById(R.id.imgFile);
			// Maps the stored index back to a drawable in the constructor's 0 to 4 order. The else
			// branch covers 4 and any other value.
			if (entity.getFimg()==0)
			{
				img.setImageResource(R.drawable.excel);
			}
			else if (entity.getFimg()==1)
			{
				img.setImageResource(R.drawable.word);
			}
			else if (entity.getFimg()==2)
			{
				img.setImageResource(R.drawable.pdf);
			}
			else if (entity.getFimg()==3)
			{
				img.setImageResource(R.drawable.image);
			}
			else
			{
				img.setImageResource(R.drawable.file);
			}

			// Because the listener is replaced on each getView call, a reused row always acts on
			// its current entity.
			tvTwo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Network work is moved onto a separate thread. The toast is shown as soon as
					// the thread starts, without waiting for it to finish.
					Thread t = new Thread(new Runnable() {

						public void run() {
							// Saves under the last segment of the file name, so names sharing that
							// segment resolve to the same local file.
							new HttpDownLoader(getInstance()).DownLoadFile(entity.getFUrl(), "RichApps/Files/"
									, localFileName(entity.getFName()),getInstance());
						}
					});
					t.start();
					Toast.makeText(getApplicationContext(), "File Downloaded to RichApps/Files", Toast.LENGTH_LONG).show();
				}
			});
			return view; 
		}
	}
}
