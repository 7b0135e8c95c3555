/*
 * Collects a market product record from a form (customer, channel, product type, sales method and
 * period, quantities, price, market date, remark, pictures and a list of chosen items) and submits
 * it to a web service. onCreate binds the views, wires the pop-up pickers and starts six
 * background loads; each Runnable handler reads its result from Utility's thread values under a
 * string key, fills the picker arrays or customer suggestions, and closes the shared progress
 * dialog. Pictures and chosen items come back through onActivityResult into lstImages and
 * lstProduct, which the two inner adapters display and edit in place. Done validates the required
 * fields, posts each picture under a generated ID, then sends the record with that same ID, and
 * RunFinish handles the reply.
 */
package com.galdefen.taiwan.MarketIntelligence;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Adapter.FilterAdapter;
import com.loopj.android.http.RequestParams;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.MyGridView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.BaseResponseHandler;
import com.galdefen.ServiceHelper.HttpUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.ScreenSize;
import com.galdefen.entity.TwoColumnEntity;
import com.galdefen.home.BaseActivity;
import com.galdefen.home.ImagesViewActivity;
import com.galdefen.suzhou.R;
import com.galdefen.taiwan.SalesOrder.ProductSelect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoRecord extends BaseActivity {

	// Customer AutoComplete
	AutoCompleteTextView atvCustomer;
	// Responsible
	TextView tvUser;
	// Sales Channel
	TextView tvChannel;
	// Product Type
	TextView tvType;
	// New Product Type
	TextView tvNewType;
	// Sales Method
	TextView tvSaleMethod;
	// Sales Time
	TextView tvSaleTime;
	// Picture
	MyGridView lv;

	// ImageAdapter
	ImageAdapter adapter;
	// My Products List
	ListView lvItems;

	// Store Qty
	EditText tvStoresQty;
	// Product Name
	EditText tvProductName;
	// Scale
	EditText tvScale;
	// Price
	EditText tvPrice;
	// Market Date
	EditText tvMarketDate;
	// Sales QTY
	EditText tvStoreSalesQty;
	// ProductUsed QTY
	EditText tvProductUsed;
	// Remark
	EditText txtRemark;
	// Add Product
	TableRow tbAdd;

	// Button Done
	TextView tvDone;

	// List Image Path
	List<CustomerImages> lstImages = new ArrayList<CustomerImages>();
	/**
	 * Path of a captured photo; onActivityResult reads it for request code 100 and adds the file
	 * only if it exists and is non-empty.
	 */
	StringBuilder strImgPath = new StringBuilder();

	// Sales Channel List
	String[] strChannelArray;
	// Product Type Array
	String[] typeArray;
	/**
	 * Display names and codes are parallel arrays filled by the loaders; a picker stores the
	 * chosen index as the view's tag, and submit uses that index to read the code at the same
	 * position.
	 */
	String[] newTypeArray;
	String[] newTypeCodeArray;
	String[] saleMethodArray;
	String[] saleMethodCodeArray;
	String[] saleTimeArray;
	String[] saleTimeCodeArray;
	/**
	 * Item IDs and names are filled by RunItem and passed to ProductSelect as the catalogue to
	 * choose from; they stay null until that load succeeds.
	 */
	String[] ItemCodeArray;
	String[] ItemNameArray;

	// List Customer Name
	List<String> lstCustomer = new ArrayList<String>();
	// Selected products
	List<TwoColumnEntity> lstProduct = new ArrayList<TwoColumnEntity>();
	/**
	 * Created on the first product added in onActivityResult, over the same lstProduct list, so
	 * later additions and removals only need notifyDataSetChanged.
	 */
	TwoColumnAdapter pAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tw_product_info_record);

		// ////////////////Find UI////////////////
		// Customer
		atvCustomer = (AutoCompleteTextView) findViewById(R.id.atvCustomer);
		// Responsible
		tvUser = (TextView) findViewById(R.id.tvUser);
		tvUser.setText(GetCurrentUser().GetUserName());

		// Sales Channel
		tvChannel = (TextView) findViewById(R.id.tvChannel);
		// Picture GridView
		lv = (MyGridView) findViewById(R.id.lv);
		// Four picture tiles per row.
		lv.setNumColumns(4);
		lvItems = (ListView)findViewById(R.id.lvItems);
		// Seeds the list with the "add picture" entry, whose path is empty; new pictures are
		// inserted at index 0, so this entry always stays last.
		CustomerImages images = new CustomerImages("", "");
		lstImages.add(images);
		adapter = new ImageAdapter(lstImages, ProductInfoRecord.this);
		lv.setAdapter(adapter);

		// Store Qty
		tvStoresQty = (EditText) findViewById(R.id.tvStoresQty);
		// Product Name
		tvProductName = (EditText) findViewById(R.id.tvProductName);
		// Scale
		tvScale = (EditText) findViewById(R.id.tvScale);
		// Price
		tvPrice = (EditText) findViewById(R.id.tvPrice);
		// Market Date
		tvMarketDate = (EditText) findViewById(R.id.tvMarketDate);
		// Sales QTY
		tvStoreSalesQty = (EditText) findViewById(R.id.tvStoreSalesQty);
		// ProductUsed QTY
		tvProductUsed = (EditText) findViewById(R.id.tvProductUsed);
		// Remark
		txtRemark = (EditText) findViewById(R.id.txtRemark);
		// Add Product
		tbAdd = (TableRow) findViewById(R.id.tbAdd);
		// Opens ProductSelect with the loaded item arrays; the chosen item comes back to
		// onActivityResult with result code 110.
		tbAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getInstance(), ProductSelect.class);
				intent.putExtra("ItemID", ItemCodeArray);
				intent.putExtra("ItemName", ItemNameArray);
				startActivityForResult(intent, 500);
			}
		});

		// Sales Channel PopUp
		tvChannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Lists the names that RunChannel loaded; only the chosen text is kept, since
				// channels have no code array.
				AppSystem.PopSingleChoiceDialog(getInstance(),
						strChannelArray, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								tvChannel.setText(strChannelArray[which]);
								dialog.dismiss();
							}
						});
			}

		});

		// Type options
		typeArray = new String[] { getString(R.string.RichsNew),
				getString(R.string.NotRichsNew) };

		// The two type options are local strings, not loaded; the chosen text is sent both as
		// strType and as strCategory.
		tvType = (TextView) findViewById(R.id.tvType);
		// Type PopUp
		tvType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppSystem.PopSingleChoiceDialogWithTitle(
						getInstance(),
						getString(R.string.Please) + " "
								+ getString(R.string.Select) + " "
								+ getString(R.string.Type), -1, Color.parseColor("#d31145"),
								typeArray,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								tvType.setText(typeArray[which]);
								dialog.dismiss();
							}
						});
			}

		});

		tvNewType = (TextView) findViewById(R.id.tvNewProductType);
		// NewProductType PopUp
		tvNewType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppSystem.PopSingleChoiceDialogWithTitle(getInstance(),
						getString(R.string.Please) + " "
						+ getString(R.string.Select) + " "
						+ getString(R.string.Type), -1, Color.parseColor("#d31145"),
						newTypeArray, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvNewType.setText(newTypeArray[which]);
						// The index is kept as the tag because submit needs the matching entry of
						// newTypeCodeArray, not the displayed name.
						tvNewType.setTag(which);
						dialog.dismiss();
					}
				});
			}

		});

		// Sales Method
		tvSaleMethod = (TextView) findViewById(R.id.tvSaleMethod);
		// Sales Method Popup
		tvSaleMethod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppSystem.PopSingleChoiceDialogWithTitle(getInstance(),
						getString(R.string.Please) + " "
						+ getString(R.string.Select) + " "
						+ getString(R.string.Type), -1, Color.parseColor("#d31145"),
						saleMethodArray, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvSaleMethod.setText(saleMethodArray[which]);
						// Sales method is optional; the tag stays null until a choice is made, and
						// submit then sends an empty code.
						tvSaleMethod.setTag(which);
						dialog.dismiss();
					}
				});
			}

		});

		// Sales Time
		tvSaleTime = (TextView) findViewById(R.id.tvSaleTime);
		// Sales Time Popup
		tvSaleTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppSystem.PopSingleChoiceDialogWithTitle(getInstance(),
						getString(R.string.Please) + " "
						+ getString(R.string.Select) + " "
						+ getString(R.string.Type), -1, Color.parseColor("#d31145"),
						saleTimeArray, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvSaleTime.setText(saleTimeArray[which]);
						// Same index-as-tag scheme as the sales method, here selecting from
						// saleTimeCodeArray.
						tvSaleTime.setTag(which);
						dialog.dismiss();
					}
				});
			}

		});

		// Done Submit To Server
		tvDone = (TextView) findViewById(R.id.tvDone);
		tvDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Required fields are checked in this order and the first empty one stops the
				// submit with its own message; customer, store quantity, scale, sales and usage
				// quantities, remark, sales method and sales time may be left empty.
				if (tvType.getText().toString().length() <= 0) {
					MyMessage.AlertMsg(getInstance(),
							getString(R.string.TypeEmpty));
					return;
				}

				if (tvNewType.getText().toString().length() <= 0) {
					MyMessage.AlertMsg(getInstance(),
							getString(R.string.NewTypeEmpty));
					return;
				}

				if (tvChannel.getText().toString().length() <= 0) {
					MyMessage.AlertMsg(getInstance(),
							getString(R.string.SalesChannelEmpty));
					return;
				}

				if (tvProductName.getText().toString().length() <= 0) {
				    MyMessage.AlertMsg(getInstance(),
				            getString(R.string.MarketProdcutNameEmpty));
				    return;
				}

				if (tvPrice.getText().toString().length() <= 0) {
					MyMessage.AlertMsg(getInstance(),
							getString(R.string.SalesPriceEmpty));
					return;
				}

				if (tvMarketDate.getText().toString().length() <= 0) {
					MyMessage.AlertMsg(getInstance(),
							getString(R.string.MarketDateEmpty));
					return;
				}

				// The progress dialog stays open until RunFinish, or the catch below, closes it.
				ProcessDlg.showProgressDialog(getInstance(),
						getString(R.string.Processing));

				// The loop runs over every entry, including the trailing add tile, which the path
				// test below skips.
				int pCount = lstImages.size();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				// Math.random()*999 lies in [0, 999), so the cast gives 0 to 998 and the result is
				// 1000 to 1998, always four digits; with the 14-digit timestamp, strID is 18
				// characters, e.g. a timestamp followed by 1457.
				String ID = String.valueOf(
						(int) (Math.random() * (999))+1000);
				String strID = sdf.format(new Date()) + ID;
				for (int i = 0; i < pCount; i++) {
					// Every CustomerImages built in this class gets an empty tag, so the non-empty
					// path test is what leaves out the add tile.
					if (lstImages.get(i).getTag() == "" && !"".equals(lstImages.get(i).getImagePath())) {
						String strFileName = lstImages.get(i).getImagePath();

						RequestParams rParams = new RequestParams();
						try {
							String fileExtension = Utility.GetFileExtention(strFileName);
							// Each picture is scaled through ImageHelper to 480 by 800, turned by
							// the angle AppSystem reads for the file, and re-encoded: as PNG when
							// the extension is .png, as JPEG at quality 100 otherwise.
							Bitmap compressedImg = ImageHelper.CompressImage(strFileName, 480, 800);
							Bitmap rotatedImg = AppSystem.rotaingImageView(AppSystem.getPictureDegree(strFileName), compressedImg);
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							if(".png".equalsIgnoreCase(fileExtension)){
								rotatedImg.compress(Bitmap.CompressFormat.PNG, 100, os); 
							}else{
							    rotatedImg.compress(Bitmap.CompressFormat.JPEG, 100, os);
							}
							ByteArrayInputStream bis = new ByteArrayInputStream(os.toByteArray());
							// Every upload carries the same strID that is sent with the record
							// below, together with the user name.
							rParams.add("ID", strID);
							rParams.add("UserName", GetCurrentUser()
									.GetUserName());
							rParams.put("image1", bis, strFileName);
						} catch (Exception e) {
							e.printStackTrace();
							ProcessDlg.closeProgressDialog();
							MyMessage.AlertDialogMsg(getInstance(), e.toString());
							return;
						}

						// Uploads are started here, and the loop then moves on to the next picture
						// without waiting for this reply.
						HttpUtils.post(
								getInstance(),
								"https://mobile.app.example//TWProductImageUpload.ashx",
								rParams, new BaseResponseHandler(getInstance(), true, BaseResponseHandler.TOAST) {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject response) {
										try {
											Log.i("Mobile/UploadImg",
													response.toString());
											int iReturnValue = response
													.getInt("returnCode");
											// A returnCode of 0 is handled silently; any other
											// value goes to the base handler, which was built in
											// toast mode.
											if (iReturnValue != 0) {
												super.onSuccess(statusCode,
														headers, response);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					}
				}

				Hashtable<String, Object> htRequestServiceMethod = new Hashtable<String, Object>();
				htRequestServiceMethod.put("strID", strID);
				htRequestServiceMethod.put("strCustomerName",
						atvCustomer.getText().toString());
				htRequestServiceMethod.put("strResponsible",
						tvUser.getText().toString());
				htRequestServiceMethod.put("strChannel",
						tvChannel.getText().toString());
				htRequestServiceMethod.put("strApplicationName",
						tvProductName.getText().toString());
				htRequestServiceMethod.put("strStoreQty",
						tvStoresQty.getText().toString());
				htRequestServiceMethod.put("strProductScale",
						tvScale.getText().toString());
				htRequestServiceMethod.put("strMarketDate",
						tvMarketDate.getText().toString());
				htRequestServiceMethod.put("strSalesPrice",
						tvPrice.getText().toString());
				htRequestServiceMethod.put("strSalesQty",
						tvStoreSalesQty.getText().toString());
				htRequestServiceMethod.put("strProductUsedQty",
						tvProductUsed.getText().toString());
				htRequestServiceMethod.put("strCountry",
						GetCurrentUser().GetCountry());
				htRequestServiceMethod.put("strRemark",
						txtRemark.getText().toString());
				htRequestServiceMethod.put("strType",
						tvType.getText().toString());
				// The cast relies on the tag being set: tvNewType's text is only ever set in its
				// picker together with the tag, and the empty-text check above returns before this
				// line is reached.
				htRequestServiceMethod
						.put("strProductTypeCode",
								newTypeCodeArray[(int) tvNewType.getTag()]);
				htRequestServiceMethod.put("strSalesPeriod1Code",
						tvSaleMethod.getTag() == null ? "" : saleMethodCodeArray[(int) tvSaleMethod.getTag()]);
				htRequestServiceMethod.put("strSalesPeroid2Code",
						tvSaleTime.getTag() == null ? "" : saleTimeCodeArray[(int) tvSaleTime.getTag()]);
				//Category
				htRequestServiceMethod.put(
                        "strCategory",
                        tvType.getText().toString());
				//ItemIdArray&ItemNameArray
				String strItemIdArray[] = new String[lstProduct.size()];
			    String strItemNameArray[] = new String[lstProduct.size()];
			    for(int i=0;i<lstProduct.size();i++){
			        strItemIdArray[i] = lstProduct.get(i).GetColumn1();
			        strItemNameArray[i] = lstProduct.get(i).GetColumn2();
			    }
			    htRequestServiceMethod.put("ItemIdArray", strItemIdArray);
			    htRequestServiceMethod.put("ItemNameArray", strItemNameArray);

				// The last argument is the key under which RunFinish reads the reply.
				InvokeService.InvokeHttpsSrv(
						"https://mobile.app.example/TaiwanApp.asmx?WSDL", "http://ns.example/",
						"AddTWProductInfo", htRequestServiceMethod, RunFinish,
						getInstance(), "finishResult");
			}

		});

		// Second Done control that runs the same validation and submit by triggering tvDone's
		// listener.
		TextView btnDone = (TextView) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tvDone.performClick();
			}

		});
		// One progress dialog is opened for the six loads below, and each loader's handler closes
		// it on every path it takes.
		ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));

		// Get CustomerList
		String strCustomersURL = "https://mobile.app.example/Api/getCustomerApplicationTW?strName="
				+ Uri.encode(tvUser.getText().toString());
		// Customer suggestions are requested for the user name shown in tvUser, encoded for use in
		// the query string.
		InvokeService.InvokeHttpsGetWebApi(strCustomersURL, RunCustomer, ProductInfoRecord.this, "CustomerList");

		// Get Sales Channel List
		String strChannelURL = "https://mobile.app.example/Api/getProductChannelTW";
		InvokeService.InvokeHttpsGetWebApi(strChannelURL, RunChannel, this, "ChannelList");

		// Get Items List
		String strItemURL = "https://mobile.app.example/Api/getProductInfo?strADAccount="
				+ Uri.encode(GetCurrentUser().GetAccountNo())
				+"&strCountry="+GetCurrentUser().GetCountry();
		InvokeService.InvokeHttpsGetWebApi(strItemURL, RunItem, ProductInfoRecord.this, "ItemList");

		// Get Sales Method List
		InvokeService.InvokeHttpsSrv("https://mobile.app.example/TaiwanApp.asmx?WSDL",
				"http://ns.example/", "GetProductSalesPeroid1", null, RunSaleMethod,
				ProductInfoRecord.this, "SaleMethodList");

		// Get Sales Time List
		InvokeService.InvokeHttpsSrv("https://mobile.app.example/TaiwanApp.asmx?WSDL",
				"http://ns.example/", "GetProductSalesPeroid2", null, RunSaleTime,
				ProductInfoRecord.this, "SaleTimeList");

		// Get Product Type List
		InvokeService.InvokeHttpsSrv("https://mobile.app.example/TaiwanApp.asmx?WSDL",
				"http://ns.example/", "GetProductType", null, RunProductType,
				ProductInfoRecord.this, "ProudctTypeList");
	}

	/**
	 * Three cases are handled: gallery picks (request 0 with data), a product chosen in
	 * ProductSelect (result code 110 with data), and a camera capture (request 100 with no data).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		if (null != imageReturnedIntent) {
			if (requestCode == 0) {
				List<String> photos = imageReturnedIntent
						.getStringArrayListExtra("picker_result");
				if (photos != null) {
					for (String s : photos) {
						File photo = new File(s);
						// Picked files that are missing or 100 bytes or smaller are skipped; the
						// others are inserted at the front so the add tile stays last.
						if ((photo.exists()) && (photo.length() > 100)) {
							CustomerImages images = new CustomerImages(s, "");
							lstImages.add(0, images);
						}
					}
				}
				adapter.notifyDataSetChanged();
				// A fresh adapter over the same list is set, so every tile is bound again with the
				// new positions.
				adapter = new ImageAdapter(lstImages, ProductInfoRecord.this);
				lv.setAdapter(adapter);
				return;
			} else {
				// Only the result code is checked here, not the request code 500 used to start
				// ProductSelect.
				if(resultCode==110){
					String strItemID = imageReturnedIntent.getExtras().getString("Title");
					String strItemName = imageReturnedIntent.getExtras().getString("Value");
					boolean bCheck=false;
					// Duplicate check on the item ID, ignoring case; choosing an item that is
					// already listed leaves the list unchanged.
					for(TwoColumnEntity en : lstProduct){
						if(en.GetColumn1().equalsIgnoreCase(strItemID)){
							bCheck=true;
							break;
						}
					}
					if(!bCheck){
						lstProduct.add(new TwoColumnEntity(strItemID, strItemName));
						if(pAdapter == null){
			                pAdapter= new TwoColumnAdapter(lstProduct);
			                lvItems.setAdapter(pAdapter);
			            }else{
			                pAdapter.notifyDataSetChanged();
			            }
						// Called after each change in row count, here and after a delete in
						// TwoColumnAdapter.
						Utility.setListViewHeightBasedOnChildren(lvItems);
					}
					lvItems.setVisibility(View.VISIBLE);
				}
			}
		} else if (requestCode == 100) {
			File file = new File(strImgPath.toString());
			// A capture that produced an empty file is deleted instead of being added.
			if (file.exists() && (file.length() > 0)) {
				CustomerImages images = new CustomerImages(strImgPath.toString(), "");
				lstImages.add(0, images);
				adapter = new ImageAdapter(lstImages, ProductInfoRecord.this);
				lv.setAdapter(adapter);
			} else {
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Holds the same list object as lstImages, so removing from lstPhotos also removes the picture
	 * from what submit uploads.
	 */
	class ImageAdapter extends BaseAdapter {
		List<CustomerImages> lstPhotos;

		public ImageAdapter(List<CustomerImages> lstPhotos, Context ctx) {
			this.lstPhotos = lstPhotos;
			inflater = LayoutInflater.from(ctx);
		}

		public void RemoveItem(int position) {
			lstPhotos.remove(position);
		}

		@Override
		public int getCount() {
			return lstPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return lstPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater inflater;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Position and entity are captured by the click listeners below, which are attached
			// only when a new row view is inflated.
			final CustomerImages entity = lstPhotos.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_main_my_apps, null);
				holder = new ViewHolder();
				holder.imgCategory = (ImageView) convertView
						.findViewById(R.id.imgApp);
				holder.tvAppName = (TextView) convertView
						.findViewById(R.id.tvAppName);
				holder.tvAppName.setVisibility(View.GONE);
				holder.imgCategory.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The empty path marks the "add picture" tile
						if (entity.getImagePath() == "") {
							// Size 9 means eight pictures plus the add tile, which is the limit
							// the message names.
							if (lstImages.size() >= 9) {
								MyMessage.AlertMsg(getInstance(), getResources()
										.getString(R.string.MaxPicNumber) + " 8!");
							} else {
								// The request count is 9 minus the list size; with only
								// the add tile (size 1) it is 8.
								AppSystem.openGalleryMuti(getInstance(), (9-lstImages.size()));
							}
						} else {
							Intent intent = new Intent(getInstance(),
									ImagesViewActivity.class);
							ArrayList<String> listStr = new ArrayList<String>();
							// Stops one short of the end, leaving out the trailing add tile so the
							// viewer gets only real picture paths.
							for (int i = 0; i < lstImages.size() - 1; i++) {
								listStr.add(lstImages.get(i).getImagePath());
							}
							intent.putStringArrayListExtra("ImagePathList",
									listStr);

							ProcessDlg.showProgressDialog(
									getInstance(),
									getString(R.string.Processing));
							startActivity(intent);
						}
					}

				});
				holder.imgCategory
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								// Long press on the add tile does nothing; on a picture it asks
								// for confirmation before removing it.
								if (entity.getImagePath() != "") {
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
											getInstance(),
											R.style.BDAlertDialog);
									alertDialogBuilder
											.setTitle(getString(R.string.DeleteConfirm));
									alertDialogBuilder
											.setIcon(R.drawable.question);
									alertDialogBuilder.setPositiveButton(
											getString(R.string.Delete),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													// lstPhotos is the same list as lstImages, so
													// this also removes the picture from what gets
													// uploaded.
													lstPhotos
															.remove(position);
                                                    // Setting the adapter again makes the grid rebind
                                                    // every tile, so positions captured by the listeners
                                                    // match the shortened list.
                                                    lv.setAdapter(adapter);
												}
											});

									alertDialogBuilder
											.setNegativeButton(
													getString(R.string.Cancel),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {

														}
													});
									alertDialogBuilder.create().show();
								}
								// Returning true consumes the long press so a normal click is not
								// also delivered.
								return true;
							}
						});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Tile display: an empty path shows the add icon, anything else a thumbnail.
			if ("".equals(entity.getImagePath())) {
				holder.imgCategory.setImageDrawable(getResources().getDrawable(
						R.drawable.add));
				holder.imgCategory.setTag("Add");
			} else {
				Bitmap Bitmap1 = null;
				ScreenSize screenSize = AppSystem.getScreenSize(getInstance());

				File file = new File(entity.getImagePath());
				if (file.exists()) {
					// The image is first decoded at screen size and turned upright, then cut to a
					// 300 by 300 thumbnail; when the thumbnail is a different bitmap, the larger
					// one is recycled to free its memory.
					Bitmap1 = ImageHelper.CompressImage(entity
							.getImagePath(), screenSize.getWidth(),
							screenSize.getHeight());
					Bitmap1 = AppSystem.rotaingImageView(AppSystem.getPictureDegree(entity
							.getImagePath()), Bitmap1);
					Bitmap newBitmap = ThumbnailUtils.extractThumbnail(
							Bitmap1, 300, 300);
					if ((null != newBitmap) && (null != Bitmap1)
							&& !newBitmap.equals(Bitmap1)) {
						Bitmap1.recycle();
						Bitmap1 = null;
					}
					Bitmap1 = newBitmap;
				}
				// If the file no longer exists, Bitmap1 is still null and the tile is shown empty.
				holder.imgCategory.setImageBitmap(Bitmap1);
				holder.imgCategory.setTag("");
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imgCategory;
			TextView tvAppName;
		}
	}

	/**
	 * One picture entry; an empty image path marks the add tile, and the tag is always empty for
	 * entries created in this class.
	 */
	class CustomerImages {
		private String ImagePath;
		private String Tag;

		public String getImagePath() {
			return ImagePath;
		}

		public void setImagePath(String imagePath) {
			ImagePath = imagePath;
		}

		public String getTag() {
			return Tag;
		}

		public void setTag(String tag) {
			Tag = tag;
		}

		public CustomerImages(String imgPath, String tag) {
			this.ImagePath = imgPath;
			this.Tag = tag;
		}
	}

	// Get Customer Response
	private Runnable RunCustomer = new Runnable() {
		@Override
		public void run() {
			// Cleared first so that a second run does not duplicate names.
			lstCustomer.clear();

			String result = Utility.GetThreadValue("CustomerList");
			// An exception result is shown to the user; an empty service reply just closes the
			// dialog. In both cases the method returns before the thread value is removed.
			if (Utility.IsException(result)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), result);
				return;
			} else if (Utility.IsServiceMsgEmpty(result)) {
				ProcessDlg.closeProgressDialog();
				return;
			}

			try {
				JSONArray jArray = new JSONArray(result);
				int len = jArray.length();

				for (int i = 0; i < len; i++) {
					JSONObject j = jArray.getJSONObject(i);
					String strCustomer = j.getString("CustomerName");
					lstCustomer.add(strCustomer);
				}
				// Supplies the loaded names as suggestions to the customer field; the field stays
				// free text, so a name not in the list can still be sent.
				FilterAdapter adapter = new FilterAdapter<String>(getInstance(),
						R.layout.custome_autocompletetextview_style, lstCustomer);
				atvCustomer.setAdapter(adapter);
			} catch (JSONException e) {
			} finally {
				// Runs after both a parse error and success, so the key is cleared and the dialog
				// closed either way.
				Utility.RemoveThreadValue("CustomerList");
				ProcessDlg.closeProgressDialog();
			}
		}
	};

	// Get Sales Channel List Response
	private Runnable RunChannel = new Runnable() {
		@Override
		public void run() {
			String result = Utility.GetThreadValue("ChannelList");
			if (Utility.IsException(result)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(), result);
				return;
			} else if (Utility.IsServiceMsgEmpty(result)) {
				ProcessDlg.closeProgressDialog();
				return;
			}

			try {
				JSONArray jArray = new JSONArray(result);
				int len = jArray.length();
				// Sized from the reply, so an empty array gives a channel picker with no choices.
				strChannelArray = new String[len];

				for (int i = 0; i < len; i++) {
					JSONObject j = jArray.getJSONObject(i);
					String strItem = j.getString("Name");
					strChannelArray[i] = strItem;
				}
			} catch (JSONException e) {
			} finally {
				Utility.RemoveThreadValue("ChannelList");
				ProcessDlg.closeProgressDialog();
			}
		}
	};

	// Get Sales Method Response
	private Runnable RunSaleMethod = new Runnable() {
		@Override
		public void run() {
			String result = Utility.GetThreadValue("SaleMethodList");
			if (Utility.IsException(result)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(), result);
				return;
			} else if (Utility.IsServiceMsgEmpty(result)) {
				ProcessDlg.closeProgressDialog();
				return;
			}

			try {
				JSONArray jArray = new JSONArray(result);
				int len = jArray.length();
				// Names and codes are filled at the same index so that a picker index can later
				// select the matching code.
				saleMethodArray = new String[len];
				saleMethodCodeArray = new String[len];

				for (int i = 0; i < len; i++) {
					JSONObject j = jArray.getJSONObject(i);
					String strItem = j.getString("SalesPeriod1");
					String strItemCode = j.getString("Code");
					saleMethodCodeArray[i] = strItemCode;
					saleMethodArray[i] = strItem;
				}
			} catch (JSONException e) {
			} finally {
				Utility.RemoveThreadValue("SaleMethodList");
				ProcessDlg.closeProgressDialog();
			}
		}
	};

	// Get Sales Time Response
	private Runnable RunSaleTime = new Runnable() {
		@Override
		public void run() {
			String result = Utility.GetThreadValue("SaleTimeList");
			if (Utility.IsException(result)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(), result);
				return;
			} else if (Utility.IsServiceMsgEmpty(result)) {
				ProcessDlg.closeProgressDialog();
				return;
			}

			try {
				JSONArray jArray = new JSONArray(result);
				int len = jArray.length();
				// Same parallel layout as the sales method arrays, read from the SalesPeriod2 and
				// Code fields.
				saleTimeArray = new String[len];
				saleTimeCodeArray = new String[len];

				for (int i = 0; i < len; i++) {
					JSONObject j = jArray.getJSONObject(i);
					String strItem = j.getString("SalesPeriod2");
					String strItemCode = j.getString("Code");
					saleTimeCodeArray[i] = strItemCode;
					saleTimeArray[i] = strItem;
				}
			} catch (JSONException e) {
			} finally {
				Utility.RemoveThreadValue("SaleTimeList");
				ProcessDlg.closeProgressDialog();
			}
		}
	};

	// Get ProductType Response
	private Runnable RunProductType = new Runnable() {
		@Override
		public void run() {
			String result = Utility.GetThreadValue("ProudctTypeList");
			if (Utility.IsException(result)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertMsg(getApplicationContext(), result);
				return;
			} else if (Utility.IsServiceMsgEmpty(result)) {
				ProcessDlg.closeProgressDialog();
				return;
			}

			try {
				JSONArray jArray = new JSONArray(result);
				int len = jArray.length();
				// Type names and IDs share indexes; submit sends the ID at the index stored in
				// tvNewType's tag.
				newTypeArray = new String[len];
				newTypeCodeArray = new String[len];

				for (int i = 0; i < len; i++) {
					JSONObject j = jArray.getJSONObject(i);
					String strItem = j.getString("ProductTypeName");
					String strItemCode = j.getString("ProductTypeID");
					newTypeCodeArray[i] = strItemCode;
					newTypeArray[i] = strItem;
				}
			} catch (JSONException e) {
			} finally {
				Utility.RemoveThreadValue("ProudctTypeList");
				ProcessDlg.closeProgressDialog();
			}
		}
	};

	// Get Items List Response
	private Runnable RunItem = new Runnable() {
		@Override
		public void run() {
			String result = Utility.GetThreadValue("ItemList");
			if (Utility.IsException(result)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), result);
				return;
			} else if (Utility.IsServiceMsgEmpty(result)) {
				ProcessDlg.closeProgressDialog();
				return;
			}

			try {
				JSONArray jArray = new JSONArray(result);
				int len = jArray.length();
				// Rebuilt in full on each successful load, with ItemID and ItemName kept at
				// matching indexes for ProductSelect.
				ItemCodeArray = new String[len];
				ItemNameArray = new String[len];
				for (int i = 0; i < len; i++) {
					JSONObject j = jArray.getJSONObject(i);
					String strItemCode = j.getString("ItemID");
					String strItemName = j.getString("ItemName");
					ItemNameArray[i] = strItemName;
					ItemCodeArray[i] = strItemCode;
				}
			} catch (JSONException e) {
			} finally {
				Utility.RemoveThreadValue("ItemList");
				ProcessDlg.closeProgressDialog();
			}
		}
	};

	// Submit Response
	private Runnable RunFinish = new Runnable() {
		@Override
		public void run() {
			String result = Utility.GetThreadValue("finishResult");
			// The key is removed before checking the reply, so a later submit never reads an old
			// result.
			Utility.RemoveThreadValue("finishResult");
			// Any reply containing "Success" counts as success; anything else is shown to the user
			// as the error text.
			if (result.contains("Success")) {
				MyMessage.AlertMsg(getInstance(),
						getResources().getString(R.string.SubmitSuccess));
				Intent intent = new Intent();
				intent.putExtra("Finished", true);
				// Returns result code 100 with Finished set to true, and broadcasts so that other
				// listeners can reload their data before this screen closes.
				setResult(100, intent);

				AppSystem.SendBroadcast("action.loadMarketIntelligent", getInstance());
				finish();
				ProcessDlg.closeProgressDialog();
			} else {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), result);
			}
		}
	};
	// Listview Adapter
    class TwoColumnAdapter extends BaseAdapter{
        /**
         * The same list object as lstProduct, so deletes made through the activity field show here
         * after notifyDataSetChanged.
         */
        List<TwoColumnEntity> lstTwoColumns;

        private LayoutInflater inflater;
        public TwoColumnAdapter(List<TwoColumnEntity> lstTwoColumns) {
            super();
            this.lstTwoColumns = lstTwoColumns;
            inflater = LayoutInflater.from(getInstance());
        }

        @Override
        public int getCount() {
            return lstTwoColumns.size();
        }

        @Override
        public Object getItem(int position) {
            return lstTwoColumns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // Text and the delete listener are set on every call, so a reused row always works on
            // the entity at its current position.
            if(convertView==null){
                convertView = inflater.inflate(R.layout.lv_tw_prduct_select, null);
            }
            final TwoColumnEntity entity = lstTwoColumns.get(position);
            TextView tvCol1 = (TextView)convertView.findViewById(R.id.tvCol1);
            TextView tvCol2 = (TextView)convertView.findViewById(R.id.tvCol2);
            ImageView imgDel = (ImageView)convertView.findViewById(R.id.imgDel);

            tvCol1.setText(entity.GetColumn1());
            tvCol2.setText(entity.GetColumn2());
            
            imgDel.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = AppSystem.CreateConfirmBuilder(
                            getInstance(), getString(R.string.DeleteConfirm));
                    builder.setPositiveButton(
                            getString(R.string.Confirm),
                            new DialogInterface.OnClickListener() {
 
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Removes by object rather than by position, taking out the
                                    // first entry equal to this one.
                                    lstProduct.remove(entity);
                                    pAdapter.notifyDataSetChanged();
                                    Utility.setListViewHeightBasedOnChildren(lvItems);
                                }
                            });
 
                    builder.setNegativeButton(getString(R.string.Cancel),
                            new DialogInterface.OnClickListener() {
 
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
            return convertView;
        }
        
    }
    
}
