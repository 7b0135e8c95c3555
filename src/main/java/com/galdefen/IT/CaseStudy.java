/*
 * Shows case studies fetched from a web API as a two-column grid and lets the user narrow the grid
 * to one case type. onCreate sets up the views and the two lists, shows a progress dialog and
 * starts the request. InvokeService later runs RunUI, which reads the reply stored under
 * "CaseStudyList", fills lstCaseStudy and lstCaseType and binds a DetailAdapter. The filter dialog
 * reads lstCaseType, whose first entry is "All", and swaps in an adapter over the matching subset.
 * On message 0, the two handlers turn strFileUrl into a local path under RichApps/Files and then
 * either open that file or offer it for sending.
 */
package com.galdefen.IT;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.Utils.ViewUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyHandler;
import com.galdefen.Common.MyImageView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseStudy extends BaseActivity{

	GridView gv;
	DetailAdapter adApter;
	AlertDialog dlg;
	List<CaseStudyDetail> lstCaseStudy;
	List<String> lstCaseType;
	ImageView imgDetail;
	TextView tvTitle;
	private View mViewRoot;
	
	/**
	 * Remote file URL from which both handlers derive the local file name and extension. It must
	 * contain a '.', otherwise substring(-1) throws and the handler shows the exception message.
	 */
	String strFileUrl;

	 
	 /**
    * UIHandler
    */
   private Runnable RunUI = new Runnable() {
       @Override
       public void run() {
           // Reads the reply that InvokeService stored under this key; the finally block removes
           // it so a later run cannot see it again.
           String strRet = Utility.GetThreadValue("CaseStudyList");
           try{
               // An exception text from the service goes to an alert dialog; an empty reply shows
               // the NoData message and leaves the grid unchanged.
               if(Utility.IsException(strRet))
                   MyMessage.AlertDialogMsg(getInstance(), strRet);
               else {
                   if(!Utility.IsServiceMsgEmpty(strRet)){
                   		// Both lists are cleared so a repeated load replaces the data and "All" is
                   		// not inserted twice.
                   		lstCaseStudy.clear();
        	        	lstCaseType.clear();
        	        	
                   		JSONArray rootArray = new JSONArray(strRet);
                   		JSONObject jsonObject;
        	    		
                   		String Author, EncodedAbsUrl, CaseType, CoverPicture, CoverPath, Title;
                   		
                   		 int i = 0, count = rootArray.length();
        		    	
        		    	 for(i = 0; i < count; i++) {
        		    		 // getString throws JSONException for a missing key, which ends the
        		    		 // loop: items parsed so far stay in the lists, the grid keeps its old
        		    		 // adapter and the catch shows the message.
        		    		 jsonObject = (JSONObject) rootArray.get(i);
        		    		
        		    		 Title = jsonObject.getString("SystemName");
	        		    	 Author = jsonObject.getString("Author");
	        		    	 EncodedAbsUrl = jsonObject.getString("EncodedAbsUrl");
	        		    	 CaseType = jsonObject.getString("CaseType");
	        		    	 // Spaces and square brackets are percent-escaped; the brackets need a
	        		    	 // backslash because replaceAll takes a regex. Example: "a b[1].png"
	        		    	 // becomes "a%20b%5b1%5d.png".
	        		    	 CoverPicture = jsonObject.getString("CoverPicture").replaceAll(" ", "%20").replaceAll("\\[", "%5b").replaceAll("\\]", "%5d");
	        		    	 
	        		    	 // Case types are kept unique in first-seen order. This check
	        		    	 // ignores case, as the filter below does.
	        		    	 boolean typeSeen = false;
	        		    	 for(String t : lstCaseType)
	        		    		 if(t.equalsIgnoreCase(CaseType))
	        		    			 typeSeen = true;
	        		    	 if(!typeSeen)
	            		    	 lstCaseType.add(CaseType);
	        		    	 
	        		    	 // The extension keeps its dot, e.g. ".png". A cover URL with no '.'
	        		    	 // in its last segment gets an empty extension.
	        		    	 String extensype = Utility.GetFileExtention(CoverPicture); 
		    		         	
			         		 // The cache file name is the MD5 of the escaped URL plus its
			         		 // extension, so each distinct cover URL maps to one file under
			         		 // RichApps/ImageCach.
			         		 String strFileName = Utility.md5(CoverPicture) + extensype;
		    		    	 
		    		    	 CoverPath = Environment.getExternalStorageDirectory() + "/RichApps/ImageCach/" + strFileName;

	        		    	 CaseStudyDetail caseStudy = new CaseStudyDetail(Title, Author, CoverPicture, EncodedAbsUrl, CaseType, CoverPath);
	        		    	 lstCaseStudy.add(caseStudy);
        		    	 }
        		    	 
        		    	 // Inserted after the loop so "All" is always index 0; the filter dialog
        		    	 // treats choice 0 as the full list.
        		    	 lstCaseType.add(0, "All");
		    		 
		    		 	adApter = new DetailAdapter(lstCaseStudy);
		    		 
		    		 	gv.setAdapter(adApter);
                   }else
                       MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
               }
           } catch (JSONException e) {
               MyMessage.AlertMsg(getInstance(), e.getMessage());
               return;
           }finally{
               ProcessDlg.closeProgressDialog();
               Utility.RemoveThreadValue("CaseStudyList");
           }

       }
   };
   
    /**
     * Grid adapter over the list it is given, which it keeps by reference; item ids are just the
     * positions.
     */
    public class DetailAdapter extends BaseAdapter{
    	Activity act, actTo;
		private LayoutInflater inflater;
    	List<CaseStudyDetail> lstCaseStudies;
    	
    	
    	public DetailAdapter(List<CaseStudyDetail> caseStudies){
    		lstCaseStudies = caseStudies; 
    		inflater = LayoutInflater.from(getInstance());
    	}
		@Override
		public int getCount() {
			return lstCaseStudies.size();
		}

		@Override
		public Object getItem(int position) {
			return lstCaseStudies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CaseStudyDetail caseStudy = lstCaseStudies.get(position);
			
			ViewHolder viewHolder;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.lv_case_study, null);

				// Creates a ViewHolder and store references to the child views
	            // we want to bind data to.
				viewHolder = new ViewHolder();
				viewHolder.tvTitle = convertView.findViewById(R.id.tvTitle);
	            viewHolder.tvAuthor = convertView.findViewById(R.id.tvAuthor);
	            viewHolder.imgView = convertView.findViewById(R.id.myImgView);
	            viewHolder.imgMail = convertView.findViewById(R.id.imgMail);
	            
	            convertView.setTag(viewHolder);
			}
			else{
				 // Get the ViewHolder back to get fast access to the TextViews and ImageView.
				viewHolder = (ViewHolder) convertView.getTag();
			}
			  
			 
			viewHolder.tvAuthor.setText(caseStudy.getAuthor());
			// Author text is drawn at half opacity.
			viewHolder.tvAuthor.setAlpha((float) 0.5);
			viewHolder.tvTitle.setText(caseStudy.getTitle());
			// The cover is loaded from the escaped remote URL, not from CoverPath.
			viewHolder.imgView.LoadNTLMWebImage(caseStudy.getCoverUrl(), getInstance());
            
            return convertView;
		}
	}
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_case_study_main);
        
		Utility.addBackFunction(this);
		tvTitle = findViewById(R.id.tvTitle);

        mViewRoot = findViewById(R.id.layMain);
        // Runs the opening reveal on the root layout; onBackPressed runs it in reverse.
        ViewUtils.revealAnimation(getInstance(), true, mViewRoot);

    	gv = findViewById(R.id.lv);
    	gv.setNumColumns(2);
    	imgDetail = findViewById(R.id.imgDetail);

		// Lets the user filter the list by case type
		imgDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity a = getInstance();
				ContextThemeWrapper ctw = new ContextThemeWrapper(a, android.R.style.Theme_Light);

				String clearStr = getApplicationContext().getString(R.string.Cancel);
				// Copies the types into an array so dialog positions match lstCaseType indices.
				// Until RunUI has filled the list it is empty, and the dialog shows no items.
				final String[] strArr = new String[lstCaseType.size()];
				
				for(int y = 0; y < lstCaseType.size(); y++){
					strArr[y] = lstCaseType.get(y);
				}
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctw, R.layout.custome_autocompletetextview_style, strArr);

				AlertDialog.Builder builder = new AlertDialog.Builder(ctw, R.style.BDAlertDialog);
				// -1 opens the dialog with no item checked; a tap applies the filter at once and
				// dismisses the dialog.
				builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0){
							adApter = new DetailAdapter(lstCaseStudy);
							adApter.notifyDataSetChanged();
							
							gv.setAdapter(adApter);
							
							tvTitle.setText("Case Study");
						}
						else{					        	
							// Matching ignores case. With items typed "Sales" and "sales", the
							// list holds only "Sales", but choosing it shows both items.
							String CaseName = strArr[which];
							List<CaseStudyDetail> template = new ArrayList<CaseStudyDetail>();

							for(CaseStudyDetail obj : lstCaseStudy) {
								if(obj.getCaseType().equalsIgnoreCase(CaseName))
									template.add(obj);
							}
							
							adApter = new DetailAdapter(template);
							adApter.notifyDataSetChanged();
							
							gv.setAdapter(adApter);
							
							tvTitle.setText(CaseName);
						}
						
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(clearStr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
			}
		});

        //instantiate the list
		lstCaseStudy = new ArrayList<CaseStudyDetail>();
		// The lists must exist before the request at the end of this method, since RunUI clears
		// and fills them when the reply arrives.
		lstCaseType = new ArrayList<String>();


		// Start process dialog
    	ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
    	
    	// Get case study list
    	String urlStr = "https://mobile.example/Api/getISCaseStudy";
    	// The last argument is the key RunUI reads the reply from, so the two must match.
    	InvokeService.InvokeHttpsGetWebApi(urlStr, RunUI, this, "CaseStudyList");
	}
    
    
	/**
     * Returns an intent that opens the file for its extension,
     * or null if the type isn't supported
     **/
    private Intent getFileIntent(String ext, String strFileUrl) {
        Intent fileIntent = null;

        // Each extension matches at most one branch; any other extension, e.g. ".txt" or ".jpeg",
        // leaves the result null.
        if ((ext.equalsIgnoreCase(".ppt")) || (ext.equalsIgnoreCase(".pptx"))) {
            fileIntent = AppSystem.getPptFileIntent(strFileUrl);
        }

        if ((ext.equalsIgnoreCase(".doc")) || (ext.equalsIgnoreCase(".docx"))) {
            fileIntent = AppSystem.getWordFileIntent(strFileUrl);
        }

        if ((ext.equalsIgnoreCase(".xls")) || (ext.equalsIgnoreCase(".xlsx"))) {
            fileIntent = AppSystem.getExcelFileIntent(strFileUrl);
        }

        if (ext.equalsIgnoreCase(".pdf")) {
            fileIntent = AppSystem.getPdfFileIntent(strFileUrl);
        }

        if (ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".png")) {
            fileIntent = AppSystem.getImageFileIntent(strFileUrl);
        }

        return fileIntent;
    }

    
    private Intent CreateSendMailIntent() {
		Intent intent = null;
		String strFileUri = "";
		
		try {
			// ext keeps its dot, and the name is the last path segment plus ext again:
			// ".../docs/plan.pdf" gives "plan.pdf.pdf". myHandler builds the same name, so both
			// point at the same file.
			String ext = strFileUrl.substring(strFileUrl.lastIndexOf(".")); 
	    	String strFileName = strFileUrl.substring(strFileUrl.lastIndexOf("/") + 1) + ext; 
	    	
	    	strFileUri = Environment.getExternalStorageDirectory() + "/RichApps/Files/" + strFileName;
	    	
		    File f = new File(strFileUri);
		    Uri uri = null;
			
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("application/octet-stream");
			
			// Content URI on API 24+, file URI before
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// The authority must match a FileProvider declared in the manifest whose paths
				// cover the file. Otherwise getUriForFile throws, and the catch shows an alert and
				// returns null.
				uri = FileProvider.getUriForFile(getInstance(), getInstance().getPackageName() + ".fileprovider", f);
			} else {
				uri = Uri.fromFile(f);
			}
			
            // Grant read and write permission on the URI
            // to the destination application
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			intent.putExtra(Intent.EXTRA_STREAM, uri);
			
		} catch (Exception e) {
			MyMessage.AlertMsg(getInstance(), e.getMessage());
			return null;
		} finally {
			// Runs on success and on failure, so the progress dialog is closed either way.
			ProcessDlg.closeProgressDialog();
		}
		
		return intent;
    }

    class ViewHolder {
        TextView tvTitle, tvAuthor;
        MyImageView imgView;
        ImageView imgMail;
    }
    
    class CaseStudyDetail{
    	String Title;
    	String Author;
    	String CoverUrl;
    	String FileUrl;
    	String CaseType;
    	String CoverPath;

    	public CaseStudyDetail(String aTitle, String aAuthor, String aCoverUrl, String aFileUrl, String aType, String aPath){
    		Title = aTitle;
    		Author = aAuthor;
    		CoverUrl = aCoverUrl;
    		FileUrl = aFileUrl;
    		CaseType = aType;
    		CoverPath = aPath;
    	}

		public String getCaseType() {
			return CaseType;
		}

		public void setCaseType(String caseType) {
			CaseType = caseType;
		}

		public String getTitle() {
			return Title;
		}

		public String getCoverPath() {
			return CoverPath;
		}

		public void setCoverPath(String path) {
			CoverPath = path;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getAuthor() {
			return Author;
		}

		public void setAuthor(String author) {
			Author = author;
		}

		public String getCoverUrl() {
			return CoverUrl;
		}

		public void setCoverUrl(String coverUrl) {
			CoverUrl = coverUrl;
		}

		public String getFileUrl() {
			return FileUrl;
		}

		public void setFileUrl(String fileUrl) {
			FileUrl = fileUrl;
		}
    }

	/**
	 * Back runs the reveal animation in reverse instead of the default handling.
	 */
	@Override
	public void onBackPressed() {
		// 手势返回按钮
		ViewUtils.revealAnimation(getInstance(), false, mViewRoot);
	}

	/**
     * For download function callback
     */
    MyHandler mySendMailHandler = new MyHandler(this){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Only message 0 acts; a null intent means CreateSendMailIntent has already shown the
			// error.
			if (msg.what == 0){
				Intent mailIntent = CreateSendMailIntent();
				if (mailIntent != null)
					getActivity().startActivity(mailIntent);
			}
		}

	};
	
    /**
     * For function callback
     */
    MyHandler myHandler = new MyHandler(this){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == 0){
				try {
		            // Same path rule as CreateSendMailIntent; the extension also picks the viewer
		            // intent in getFileIntent.
		            String ext = strFileUrl.substring(strFileUrl.lastIndexOf(".")); 
		            String s = strFileUrl.substring(strFileUrl.lastIndexOf("/") + 1) + ext; 
		            String strFileUri = Environment.getExternalStorageDirectory() + "/RichApps/Files/" + s;
		            getActivity().startActivity(getFileIntent(ext, strFileUri));
		         } catch (Exception e) {
		        	 MyMessage.AlertMsg(getInstance(), e.getMessage());
		         }finally{
		        	 ProcessDlg.closeProgressDialog();
		         }
			}
		}

	};

}
