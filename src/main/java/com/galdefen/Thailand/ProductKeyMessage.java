/*
 * Lets the user pick a product and view its key images in a two-column grid. onCreate requests the
 * user's product list, using the stored user's account and country, with RunUI as the callback.
 * RunUI fills the parallel name and code lists behind the autocomplete box, then requests every
 * product's images, which RunImages turns into mImage entries and binds through imgageAdapter.
 * Picking a suggestion requests one product's image, handled by RunSingleImage, and clearing the
 * text reloads the whole list and all the images. RunImages and RunSingleImage both read the
 * "ImageList" key and share lstImageUrl, and decoded bitmaps are kept in cach, keyed by local file
 * path.
 */
package com.galdefen.Thailand;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.Adapter.FilterAdapter;
import com.Utils.RichBaseActivity;
import com.Utils.ViewUtils;
import com.galdefen.Common.AppShared;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MemoryCache;
import com.galdefen.Common.MyImageView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.QA.PhotoViewActivity;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductKeyMessage extends RichBaseActivity
{
	AutoCompleteTextView atvItemName;
	
	/**
	 * Bitmaps already loaded, keyed by the local path built in RunImages and RunSingleImage, so
	 * scrolling back to an image does not load it again.
	 */
	MemoryCache cach;
	
	GridView gv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thailand_product_key_message);
		
		initTitleBar(getString(R.string.Thailand_Sales_SO_Product_Key_Meeage));
		
		cach = new MemoryCache();
		
		lstItemName = new ArrayList<String>();
		
		lstItemCode = new ArrayList<String>();		
		
		lstImageUrl = new ArrayList<mImage>();
		
		atvItemName = (AutoCompleteTextView)findViewById(R.id.atvItemName);
		
		atvItemName.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				ProcessDlg.showProgressDialog(view.getContext(), getString(R.string.Init));
				
				lstImageUrl.clear();
				
				lstImageUrl = new ArrayList<mImage>();
				
				AppSystem.HideKeybord(getApplicationContext());
				
				// The chosen text is "ItemName(ItemID)" as built in RunUI. Its position in
				// lstItemName is also the position of its code in lstItemCode, so both lists must
				// stay in the same order. When two products show the same text, the first match
				// wins.
				int index = lstItemName.indexOf(atvItemName.getText().toString());
				
				if (index < 0) { return; }
				
				String strItemCode = lstItemCode.get(index);
				
				ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
				
				// Only this product's image is requested, and RunSingleImage rebinds the grid to
				// whatever comes back.
				InvokeService.InvokeHttpsGetWebApi("https://mobile.sales-service.example/Api/getProductKeyInfo?strItemCode=" + strItemCode, RunSingleImage, getInstance(), "ImageList");
			}
		});
		
		atvItemName.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{				
				// reload the full item list once the search text is cleared
				if(atvItemName.getText().length() > 0) { return; }
				
				// Uses the same request and callback as onCreate, so RunUI rebuilds the
				// suggestions and then reloads every image.
				ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
				
				RichUser user = Utility.GetUser(getInstance());
				
				InvokeService.InvokeHttpsGetWebApi("https://mobile.sales-service.example/Api/getProductInfo?strADAccount=" 
				+Uri.encode(user.GetAccountNo()) +"&strCountry=" + user.GetCountry(), RunUI, getInstance(), "ItemList");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		
		gv = (GridView)findViewById(R.id.lv);
		
		ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
		
		RichUser user = Utility.GetUser(getInstance());
		
		InvokeService.InvokeHttpsGetWebApi("https://mobile.sales-service.example/Api/getProductInfo?strADAccount=" 
		+Uri.encode(user.GetAccountNo()) +"&strCountry=" + user.GetCountry(), RunUI, this, "ItemList");
	}
	
	/**
	 * Parallel lists: lstItemCode.get(i) is the ItemID of the label at lstItemName.get(i).
	 */
	private List<String> lstItemName, lstItemCode;
	  
    /**
     * Handles the product list reply. Each entry must hold ItemID and ItemName; the label
     * "ItemName(ItemID)" goes to the suggestions and the bare ID to lstItemCode. Only the success
     * path leaves the dialog open, so each failure branch here closes it itself.
     */
    private Runnable RunUI = new Runnable() 
    {	
		@Override
		public void run() 
		{		
			String result = Utility.GetThreadValue("ItemList");
					
			try 
			{
				if (Utility.IsException(result))
				{
					ProcessDlg.closeProgressDialog();
					
					MyMessage.AlertDialogMsg(getInstance(), result);
					
				} else 
				{
					if (!Utility.IsServiceMsgEmpty(result)) 
					{
						JSONArray arr = new JSONArray(result);
						
						lstItemName.clear();
						
						lstItemCode.clear();
						
						int len = arr.length();
						
						for (int i = 0; i < len; i++) 
						{
							JSONObject jsonobj = arr.getJSONObject(i);
												
							String itemid = jsonobj.getString("ItemID");
							
							lstItemName.add(jsonobj.getString("ItemName") + "(" + itemid +")");
							
							lstItemCode.add(itemid);
						}
												
						FilterAdapter<String> adapter = new FilterAdapter<String>(getInstance(),R.layout.custome_autocompletetextview_style, lstItemName);
						
						atvItemName.setAdapter(adapter);	
						
						// the progress dialog stays open until the images are loaded
						InvokeService.InvokeHttpsGetWebApi("https://mobile.sales-service.example/Api/getProductKeyInfo", RunImages, getInstance(), "ImageList");
						
					} 
					else 
					{
						ProcessDlg.closeProgressDialog();
						
						MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));

					}
				}
			} 
			catch (JSONException e)
			{
				ProcessDlg.closeProgressDialog();
				
				MyMessage.AlertMsg(getInstance(), e.getMessage());
				
			}finally
			{
				Utility.RemoveThreadValue("ItemList");
			}
		}
	};
	
	
    /**
     * Handles the reply listing all products' images, a JSON array of objects with PictureUrl.
     * Spaces in each URL become %20, and the query string is kept for downloading. The local path
     * uses only the part before "?": for "a b.jpg?v=2" the download URL is "a%20b.jpg?v=2" and the
     * file name is the md5 of "a%20b.jpg" plus ".jpg", under RichApps/ImageCach in the app's
     * external files directory.
     */
    private Runnable RunImages = new Runnable() 
    { 	
		@Override
		public void run() 
		{
			// Clearing first drops the entries of any earlier reply before the new ones are added.
			lstImageUrl.clear();
			
			String result = Utility.GetThreadValue("ImageList");
			
			try 
			{
				if (Utility.IsException(result))
				{
					MyMessage.AlertDialogMsg(getInstance(), result);
				} else 
				{
					if (!Utility.IsServiceMsgEmpty(result)) 
					{
						JSONArray arr = new JSONArray(result);
						
						int len = arr.length();					
						
						for(int i = 0 ; i < len ; i ++)
						{
							JSONObject obj = arr.getJSONObject(i);
							
							String PictureUrl = obj.getString("PictureUrl").replaceAll(" ", "%20");
							
							String strUrl = PictureUrl.split("\\?")[0];
							String ext = strUrl.substring(strUrl.lastIndexOf("."));
				            
				            String img = Utility.md5(strUrl)+ ext;						
							
							String ImagePath =  getExternalFilesDir(null) + "/RichApps/ImageCach/" + img;
							
							lstImageUrl.add( new mImage(PictureUrl,ImagePath));
						}
						
						imgageAdapter adapter =  new imgageAdapter(lstImageUrl);
							
	    				gv.setAdapter(adapter);		
	    								
					} else 
					{
						MyMessage.AlertMsg(getInstance(),getString(R.string.NoData));
					}
				}
			} 
			catch (JSONException e) 
			{
				MyMessage.AlertMsg(getInstance(),e.getMessage());
				
			}finally
			{
				ProcessDlg.closeProgressDialog();
				
				Utility.RemoveThreadValue("ImageList");
			}
		}
	};
	
	/**
	 * Images for the grid. The adapter keeps the list it was built with, so onItemClick puts in a
	 * new list instead of reusing the old one.
	 */
	private List<mImage> lstImageUrl;
	
    /**
     * Handles the reply for one product, which is a single JSON object rather than an array. A
     * JSON null PictureUrl arrives as the text "null"; then no entry is added, so the grid is
     * rebound to an empty list and shows nothing.
     */
    private Runnable RunSingleImage = new Runnable() 
    { 	
		@Override
		public void run() 
		{
			lstImageUrl.clear();
			
			String result = Utility.GetThreadValue("ImageList");
			
			try 
			{
				if (Utility.IsException(result)) 
				{
					MyMessage.AlertDialogMsg(getInstance(), result);
				} else 
				{
					if (!Utility.IsServiceMsgEmpty(result)) 
					{
						JSONObject obj = new JSONObject(result);
						
						String PictureUrl = obj.getString("PictureUrl");
						
						if(PictureUrl != null && !"null".equalsIgnoreCase(PictureUrl))
						{
							PictureUrl = PictureUrl.replaceAll(" ", "%20");
							
							String strUrl = PictureUrl.split("\\?")[0];
							String ext = strUrl.substring(strUrl.lastIndexOf("."));
				            
				            String img = Utility.md5(strUrl)+ ext;						
							
							String ImagePath =  getExternalFilesDir(null) + "/RichApps/ImageCach/" + img;
							
							lstImageUrl.add( new mImage(PictureUrl,ImagePath));
							
						}
				
						imgageAdapter adapter =  new imgageAdapter(lstImageUrl);
						
	    				gv.setAdapter(adapter);		
	    				
					} else 
					{
						MyMessage.AlertMsg(getInstance(),getString(R.string.NoData));
					}
				}
			} 
			catch (JSONException e) 
			{
				MyMessage.AlertMsg(getInstance(),e.getMessage());
				
			}finally
			{
				ProcessDlg.closeProgressDialog();
				
				Utility.RemoveThreadValue("ImageList");
			}
		}
	};
	
	/**
	 * Pairs an image's download URL with the local file path that serves as its cache key and as
	 * the file opened on tap.
	 */
	private class mImage
	{
		private String PictureUrl;
		private String PicturePath;
		public mImage(String PictureUrl, String PicturePath)
		{
			this.PictureUrl = PictureUrl;
			this.PicturePath = PicturePath;
		}
		public String getPictureUrl() 
		{
			return PictureUrl;
		}		
		public String getPicturePath() 
		{
			return PicturePath;
		}	
	}
	
	/**
	 * Shows each mImage as a square MyImageView, taking the bitmap from cach when it is there and
	 * otherwise loading it from its URL.
	 */
	public class imgageAdapter extends BaseAdapter 
	{		
		List<mImage> lstImages;
	    private LayoutInflater inflater;
		public imgageAdapter(List<mImage> lsts)
		{   
			 this.lstImages = lsts;
			 inflater = LayoutInflater.from(getInstance());
		}
	    
		@Override
		public int getCount() 
		{
			return lstImages.size();
		}
	
		@Override
		public Object getItem(int position) 
		{
			return lstImages.get(position);
		}
	
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final mImage img = lstImages.get(position);
			
			ViewHolder holder = null;
			
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.lv_myimage_view,null);
				
				holder = new ViewHolder();
			
				holder.img = (MyImageView)convertView.findViewById(R.id.img);
				
				// two square images per row
				int w = AppSystem.getScreenSize(getInstance()).getWidth() - gv.getHorizontalSpacing();
				
				// Each side is half of the screen width less the grid's horizontal spacing; a
				// 1080-pixel screen with 10 pixels of spacing gives 535 × 535 cells.
				ViewUtils.changeWH(holder.img, w/2,w/2);
				
				convertView.setTag(holder);
				
			} else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The callback is attached again on every bind, so a recycled view stores its finished
			// download under its own image path, whichever row it now shows.
			holder.img.SetLoadWebImageCompleted(new MyImageView.ICallBack() 
			{
				@Override
				public void LoadWebImageCompleted(MyImageView M_ImgView) 
				{
					
					cach.put(M_ImgView.GetImagePath(),M_ImgView.GetBitmap());					
				}
			});
			
			Bitmap bm = cach.get(img.getPicturePath());
			
			if(bm == null)
			{
				holder.img.LoadWebImageWithoutAuth(img.getPictureUrl(), getInstance());
			
				// If the load has filled the bitmap before returning, it is cached at once;
				// otherwise the callback above caches it when the load completes.
				if(holder.img.GetBitmap()!=null)
				{
					cach.put(img.getPicturePath(),holder.img.GetBitmap());
				}
			} else
			{
				holder.img.setImageBitmap(bm);
			}
			       	
			holder.img.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getInstance(),
							PhotoViewActivity.class);

					// The viewer gets the local path through AppShared rather than the Intent,
					// with the isLoalImage extra marking it as a file path; older shared values
					// are cleared first.
					AppShared.clear();

					AppShared.setImagePath(img.getPicturePath());
					
					intent.putExtra("isLoalImage", true);

					ProcessDlg.showProgressDialog(getInstance(),
							getString(R.string.Processing));

					startActivity(intent);
				}
			}); 
				        	
			return convertView;
		}
	}
		
	class ViewHolder
	{
		MyImageView img;
	}
}
