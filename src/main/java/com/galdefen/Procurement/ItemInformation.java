/*
 * Shows a searchable list of procurement items fetched from a remote service, and opens a dialog
 * with an item's field-by-field details when its row is tapped. onCreate starts the
 * getProcureItemInfo call with the result key ItemList. RunUI later reads that keyed result and
 * builds product entries, each holding a list of detail key/value pairs, then binds them through
 * productAdapter. The text watcher filters the shared lst into newList by a case-insensitive
 * substring match on the title, so a search only finds rows once RunUI has filled lst. Tapping a
 * row reuses the single vDetail view and lvDetail list, swapping in a DetailAdapter for that item.
 */
package com.galdefen.Procurement;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemInformation extends BaseActivity {
    private ListView lv, lvDetail;
    /**
     * lst holds every item loaded by RunUI. newList is the same object on every search and is
     * cleared and refilled whenever the query is non-empty.
     */
    List<product> lst, newList;
    productAdapter adapter;
    EditText txtCondtion;
    AlertDialog dlg;
    /**
     * vDetail is inflated once and reused as the body of every detail dialog, so it has to be
     * detached from its earlier dialog before each reuse.
     */
    View vDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list);

        // Inflated with a null parent so it can be attached to a dialog later through setView.
        vDetail = getInstance().getLayoutInflater().inflate(R.layout.view_list, null);
        lvDetail = (ListView) vDetail.findViewById(R.id.lv);

        Utility.addBackFunction(this);
        lv = (ListView) this.findViewById(R.id.lv);
        txtCondtion = (EditText) this.findViewById(R.id.txtCondtion);

        txtCondtion.setHint(getResources().getString(R.string.plsInput));

        TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvTitle.setText(this.getIntent().getStringExtra("Title"));
        // getDimensionPixelSize already converts the dimension to pixels, so the unit passed here
        // is pixels to avoid scaling the size a second time.
        tvTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(
                        R.dimen.wheel_view_text_size));

        // 增加查詢事件
        txtCondtion.addTextChangedListener(new TextWatcher() {
            // Rebuilds the adapter on each keystroke. A non-empty query shows the filtered
            // newList, and an empty query shows the full list again.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strVal = "";

                if (txtCondtion.getText().length() > 0) {
                    if (newList == null) {
                        newList = new ArrayList<product>();
                    }
                    newList.clear();

                    //查詢條件
                    strVal = txtCondtion.getText().toString();

                    //循環
                    if (lst != null) {
                        for (product entity : lst) {
                            // Both sides are upper-cased in the default locale so the match
                            // ignores case; for example, typing "bolt" matches a title containing
                            // "BOLT". The title holds both the vendor Chinese name and the item
                            // English name, so either one can match.
                            if (entity.getTitle().toUpperCase(Locale.getDefault()).contains(strVal.toUpperCase(Locale.getDefault()))) {
                                newList.add(entity);
                            }
                        }
                    }

                    // A fresh adapter over newList replaces whatever was shown before; newList
                    // itself was refilled in place above.
                    adapter = new productAdapter(newList);
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                } else {
                    // Before the service result arrives lst can still be null, and an empty list
                    // keeps the adapter's getCount from calling size on null.
                    if (lst == null) {
                        lst = new ArrayList<product>();
                    }
                    adapter = new productAdapter(lst);
                    lv.setAdapter(adapter);
                }
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });


        //初始化
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));

        // RunUI is passed as the callback and reads the response back through the key ItemList
        // given here, so the two strings have to stay the same.
        InvokeService.InvokeHttpsSrv("https://mobile.service.example/commonservice.asmx?WSDL", "http://Rich/",
                "getProcureItemInfo", null, RunUI, getInstance(),
                "ItemList");
    }

    /**
     * Turns the service response into products. Exception text is shown as an alert, an empty
     * result gives a no-data message, and otherwise each JSON object becomes one product. The
     * finally block closes the progress dialog and removes the ItemList value on every path,
     * including a JSON parse error.
     */
    private final Runnable RunUI = new Runnable() {
        public void run() {
            String strTh = Utility.GetThreadValue("ItemList");
            try {
                if (Utility.IsException(strTh)) {
                    MyMessage.AlertDialogMsg(getInstance(), strTh);
                } else {
                    if (Utility.IsServiceMsgEmpty(strTh)) {
                        MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                    } else {
                        JSONArray j = new JSONArray(strTh);
                        if (lst == null)
                            lst = new ArrayList<product>();

                        // Clearing keeps a reload from appending to the rows of an earlier result.
                        lst.clear();

                        int totalRecord = j.length();

                        // These keys are copied in this order into each item's detail list, so
                        // they also set the order of lines in the detail dialog. getString throws
                        // JSONException if any key is absent, which stops building the list before
                        // an adapter is set.
                        String m[] = new String[]{"Plant", "RMC", "Item English Name","Category Name","Sub Category name"
                                ,"Cat. #","Vendor English Name","Vemdor Chinese Name","Factory"};
                        for (int i = 0; i < totalRecord; i++) {
                            JSONObject page = (JSONObject) j.get(i);

                            String strEnglish = page.getString("Item English Name");
                            String strChines= page.getString("Vemdor Chinese Name");

                            List listDetail=new ArrayList();
                            for(int k=0;k<m.length;k++){
                                String key=m[k];
                                String value=page.getString(key);
                                listDetail.add(new detail(key,value));
                            }

                            // The title puts the vendor Chinese name on the first line and the
                            // item English name on the second; for example, vendor name V and item
                            // name N give V, a line break, then N.
                            strEnglish = strChines + "\r\n" + strEnglish;
                            product entity=new product(strEnglish,listDetail);

                            lst.add(entity);
                        }

                        adapter = new productAdapter(lst);
                        lv.setAdapter(adapter);
                    }
                }
            } catch (JSONException e) {
                MyMessage.AlertMsg(getInstance(), e.getMessage());
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("ItemList");
            }
        }
    };

    /**
     * Binds products to single-line rows and opens the detail dialog for the tapped row. It only
     * reads the list it is given, so filtering sets a new adapter instead of changing this one.
     */
    public class productAdapter extends BaseAdapter {
        List<product> lstProducts;
        Activity act, actTo;
        private LayoutInflater inflater;

        public productAdapter(List<product> lst) {
            this.lstProducts = lst;
            inflater = LayoutInflater.from(getInstance());
        }

        @Override
        public int getCount() {
            return lstProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return lstProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final product entity = lstProducts.get(position);

            // Rows are inflated once and then recycled. The holder saved in the tag avoids looking
            // up the TextView again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_oneline_onecolumn, null);
                ViewHolder holder = new ViewHolder();

                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.tvTitle.setText(entity.getTitle());
            // The listener is replaced on each bind, so a recycled row opens the details of the
            // item it now shows, captured here as entity.
            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getInstance(), R.style.BDAlertDialog);

                    DetailAdapter detailAdapter = new DetailAdapter(entity.getDetailList());
                    lvDetail.setAdapter(detailAdapter);

                    // vDetail may still belong to the previous dialog. Android will not add a view
                    // that already has a parent, so its old parent is emptied first.
                    ViewGroup parent = (ViewGroup) vDetail.getParent();
                    if (parent != null)
                        parent.removeAllViews();

                    // Cancel needs no action of its own, because an AlertDialog closes itself when
                    // one of its buttons is pressed.
                    builder.setNegativeButton(getString(R.string.Cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                    dlg = builder.create();
                    // Zero spacing on all sides lets the detail list fill the dialog body.
                    dlg.setView(vDetail, 0, 0, 0, 0);
                    dlg.show();
                }
            });

            return convertView;
        }
    }

    /**
     * Shows one detail per row, as a coloured label followed by its value.
     */
    public class DetailAdapter extends BaseAdapter {
        List<detail> lstDetails;
        Activity act, actTo;
        private LayoutInflater inflater;

        public DetailAdapter(List<detail> lst) {
            this.lstDetails = lst;
            inflater = LayoutInflater.from(getInstance());
        }

        @Override
        public int getCount() {
            return lstDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return lstDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final detail entity = lstDetails.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_oneline_onecolumn, null);
                ViewHolder holder = new ViewHolder();

                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            // Title and value are put into HTML as they are. For example, key Plant with value P1
            // renders the label "Plant:" in colour, followed by P1.
            String strColor="<font color='#c51140'>" + entity.getTitle() + ":</font>";
            String strT=strColor+entity.getValue();
            holder.tvTitle.setText(Html.fromHtml(strT));
            return convertView;
        }
    }

    //--------------------------------------------------------
    // list 行資料內容
    //--------------------------------------------------------
    class ViewHolder {
        TextView tvTitle;
    }

    //--------------------------------------------------------
    // 產品詳細資料
    //--------------------------------------------------------
    class product{
        /**
         * Title holds the two-line display text built in RunUI, and it is the only field the
         * search compares.
         */
        String Title ="";
        List<detail> DetailList =null;

        public product(String Title, List<detail> lst) {
            this.Title = Title;
            this.DetailList = lst;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public List<detail> getDetailList() {
            return DetailList;
        }

        public void setDetailList(List<detail> detailList) {
            DetailList = detailList;
        }
    }

    class detail{
        /**
         * Title is the JSON key name, and Value is that key's string from the response.
         */
        String Title;
        String Value;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }

        public detail(String title, String value) {
            Title = title;
            Value = value;
        }
    }
}
