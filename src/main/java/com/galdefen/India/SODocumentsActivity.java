/*
 * Lists the files of a document library served by a SOAP web service and downloads a file when its
 * name is tapped. onCreate and displaylist send the same BrowseDocumentLibrary request with a
 * progress dialog showing. The reply is stored under the thread-value key "Files" and handled by
 * RunFiles, which turns the JSON array into FileDoc items and binds them to lvFiles through a new
 * FAdapter. Each FileDoc chooses an icon index from the end of its file name, and FAdapter turns
 * that index into a drawable. Tapping a name starts a download on a new thread into
 * RichApps/Files/.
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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SODocumentsActivity extends BaseActivity {

    String[] mobileArray = {"Android","IPhone","WindowsMobile","Blackberry",
            "WebOS","Ubuntu","Windows7","Max OS X"};
    /**
     * These two lists are filled in parallel by RunFiles, so index i of one belongs to index i of
     * the other. Both are replaced on every reply.
     */
    private List<String> lstFileName;
    private List<String> lstFileURL;

    private ListView mainListView;
    private ArrayAdapter<String> listAdapter ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sodocuments);
        Utility.addBackFunction(this);
        Hashtable<String,Object> request = new Hashtable<String, Object>();
        // The only request parameter is strPath, fixed to "MKT". The call below passes the key
        // "Files" and a 60000 timeout, and that key is how RunFiles finds the reply.
        request.put("strPath","MKT");

        //-- Show progress symbol
        ProcessDlg.showProgressDialog(this,getApplicationContext().getString(R.string.Init));

        //-- Start query
        InvokeService.InvokeHttpsSrv("https://so-service.example:8088/salesorder.asmx?WSDL","http://Rich/","BrowseDocumentLibrary",request,RunFiles,this,"Files",60000);

     }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sodocuments, menu);
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        // Check if data is null
        if (data == null) {
            // A null Intent stops here, so even result code 100 does not reload in that case.
            return;
        }
        // Only result code 100 reloads the list; every other code is ignored.
        switch (responseCode) {
            case 100:
                displaylist();
                break;
        }
    }
    /**
     * Repeats the request made in onCreate. RunFiles then binds a new adapter that replaces the
     * old list.
     */
    private void displaylist()
    {
        Hashtable<String,Object> request = new Hashtable<String, Object>();
        request.put("strPath","MKT");

        //-- Show progress symbol
        ProcessDlg.showProgressDialog(this,getApplicationContext().getString(R.string.Init));

        //-- Start query
        InvokeService.InvokeHttpsSrv("https://so-service.example:8088/salesorder.asmx?WSDL","http://Rich/","BrowseDocumentLibrary",request,RunFiles,this,"Files",60000);

    }
    private Runnable RunFiles =  new Runnable() {

        @Override
        public void run() {
            // Reads the reply stored under "Files" by the service call.
            String msg = Utility.GetThreadValue("Files");

            // This early return, like the next one, happens before the try block, so "Files" is
            // not removed on these two paths.
            if (Utility.IsException(msg)){
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(),msg);
                return;
            }

            // An empty reply gives a NoData alert instead of an empty list.
            if (Utility.IsServiceMsgEmpty(msg)){

                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getApplicationContext(),getString(R.string.NoData));
                return;
            }

            try{
                lstFileName = new ArrayList<String>();
                lstFileURL = new ArrayList<String>();
                // Expects a JSON array of objects, each with "FileName" and "URL". A missing key
                // or bad JSON throws a JSONException, which is shown to the user. The adapter is then
                // never set, but the finally still clears "Files" and closes the dialog.
                JSONArray jsonArray = new JSONArray(msg);

                int len = jsonArray.length();
                // First pass: collects names and URLs into the parallel lists.
                for (int i=0; i< len;i++){
                   JSONObject iObj =jsonArray.getJSONObject(i);
                   String FName = iObj.getString("FileName");
                   String FURL = iObj.getString("URL");
                    lstFileName.add(FName);
                    lstFileURL.add(FURL);

                }
                final List<FileDoc> list = new ArrayList<FileDoc>();
                JSONArray files = new JSONArray(msg);
                int nfiles = files.length();
                // Second pass over jsonArray: builds one FileDoc per entry, so each entry gets its
                // icon index from its name.
                for(int i=0; i<len; i++){
                    JSONObject iObj = jsonArray.getJSONObject(i);
                    String FName = iObj.getString("FileName");
                    String FURL = iObj.getString("URL");
                    FileDoc iDoc =  new FileDoc(FName,FURL);
                    list.add(iDoc);
                }
                ListView lvFiles = (ListView) findViewById(R.id.lvFiles);
                // The application context inflates the rows, and the actTo argument is null.
                FAdapter fAdapter = new FAdapter(list,getApplicationContext(),null);
                lvFiles.setAdapter(fAdapter);


            }catch (JSONException ex){
                // toString() includes the exception class name as well as its message.
                MyMessage.AlertMsg(getApplicationContext(),ex.toString());
            }finally {
                Utility.RemoveThreadValue("Files");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * FImage indexes prgmImages in this order: 0 excel, 1 word, 2 pdf, 3 image, 4 any other file.
     */
    class  FileDoc {
        private int[] prgmImages = {R.drawable.excel,R.drawable.word,R.drawable.pdf,R.drawable.image,R.drawable.file};
        private String FName;
        private String FUrl;
        private int FImage;
        /**
         * Matching is a case-sensitive suffix test with no dot required. Example: "a.xlsx" gets 0,
         * "Report.PDF" gets 4 and "mydoc" gets 1. A null name throws at the first endsWith.
         */
        public FileDoc(String FName, String FUrl){
            this.FName = FName;
            this.FUrl = FUrl;
            if (this.FName.endsWith("xls") || this.FName.endsWith("xlsx")){
                FImage =0;
            }else if(this.FName.endsWith("doc") || this.FName.endsWith("docx")){
                FImage =1;
            }else if(this.FName.endsWith("pdf")) {
                FImage = 2;
            }else if( this.FName.endsWith("jpg") ||  this.FName.endsWith("jpeg") ||  this.FName.endsWith("png")){
                FImage =3;
            } else{
                FImage = 4;
            }
        }
        public String getFName() {
            return FName;
        }
        public  int getFimg(){return FImage;}
        /**
         * Changing the name does not recompute FImage; the icon stays as chosen in the
         * constructor.
         */
        public void setPOFName(String poFName) {
            FName = poFName;
        }

        public String getFUrl() { return FUrl;}
        public void setPOFUrl(String poFUrl) {
            this.FUrl = poFUrl;
        }
    }
    /**
     * Binds each FileDoc to a row showing its name and icon. The row id is simply its position.
     */
    public class FAdapter extends BaseAdapter {
        Activity act;
        Activity actTo;
        List<FileDoc> lstDocs;
        private LayoutInflater inflater;
        public FAdapter(List<FileDoc> lstDocs, Context context, Activity actTo){

            this.lstDocs = lstDocs;
            this.inflater = LayoutInflater.from(context);
            // act takes the actTo argument, which RunFiles passes as null.
            this.act = actTo;

        }

        @Override
        public int getCount() {
            return lstDocs.size();
        }

        @Override
        public Object getItem(int position) {
            return lstDocs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            Intent testIntent = new Intent(getInstance(), SODocumentsActivity.class);
            // Reuses a recycled row when given one; otherwise it inflates with no parent.
            if (convertView == null){
                convertView = inflater.inflate(R.layout.activity_fileview, null);

            }
            final  FileDoc entity = lstDocs.get(position);
            final  TextView tv = (TextView)convertView.findViewById(R.id.tvFname);
            tv.setText(entity.getFName());
            final ImageView image =(ImageView)convertView.findViewById(R.id.imgFile);
            // Maps FImage to the same drawables, in the same order, as prgmImages.
            if (entity.getFimg()==0){
                image.setImageResource(R.drawable.excel);
            }else if (entity.getFimg()==1){
                image.setImageResource(R.drawable.word);
            }else if (entity.getFimg()==2){
                image.setImageResource(R.drawable.pdf);
            }else if (entity.getFimg()==3){
                image.setImageResource(R.drawable.image);
            }
            else{
                image.setImageResource(R.drawable.file);
            }

            // Only the name text is clickable. The listener is set again on every bind, so a
            // recycled row downloads the entry it now shows.
            tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // The download runs on its own thread because Android forbids network I/O on
                    // the main thread. The file is saved under RichApps/Files/ with its own name.
                    new Thread(new Runnable() {
                        public void run() {
                            new HttpDownLoader(getInstance()).DownLoadFile(entity.getFUrl(),"RichApps/Files/",entity.getFName(),getInstance());
                        }
                    }).start();

                    // This toast shows as soon as the thread starts, before the download has
                    // finished and whether or not it succeeds.
                    Toast.makeText(getApplicationContext(), "File Downloaded to RichApps/Files", Toast.LENGTH_LONG).show();
                }
            });

            return convertView;
        }

    }
}
