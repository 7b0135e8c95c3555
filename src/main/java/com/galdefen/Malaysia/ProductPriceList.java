/*
 * Shows a searchable list of product prices fetched from a web API, and opens a dialog listing all
 * price fields of a tapped product. onCreate sets up the screen and a text watcher, then starts
 * the request. RunUI parses the JSON array into product objects, each holding an ordered list of
 * detail label/value pairs, and binds them through productAdapter. The watcher filters the full
 * list lst into newList on each change of the search text. Tapping a row fills the single shared
 * vDetail view through DetailAdapter and shows it in a new AlertDialog.
 */
package com.galdefen.Malaysia;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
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

import com.galdefen.Common.AppSystem;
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

public class ProductPriceList extends BaseActivity {

    /**
     * Main list; its adapter is swapped between the full product list and the filtered one.
     */
    private ListView lv;
    productAdapter adapter;
    /**
     * Full product list built by RunUI; the text watcher only reads it, creating it empty if the
     * response has not arrived yet.
     */
    List<product> lst;
    /**
     * Filtered subset of lst, cleared and refilled whenever the search text is non-empty.
     */
    List<product> newList;
    EditText txtCondtion;
    /**
     * Detail layout inflated once and reused by every detail dialog, so it has to be detached from
     * its old parent before it is set on a new dialog.
     */
    View vDetail;
    private ListView lvDetail;
    /**
     * Holds the most recently shown detail dialog.
     */
    AlertDialog dlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list);

        // Inflated with no parent so it can later be attached to a dialog; lvDetail is looked up
        // once here and gets a new adapter on each tap.
        vDetail = getInstance().getLayoutInflater().inflate(R.layout.view_list, null);
        lvDetail = vDetail.findViewById(R.id.lv);

        Utility.addBackFunction(this);

        lv = findViewById(R.id.lv);
        txtCondtion = findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.TWProductPrice));
        // The dimension is read in pixels, so the text size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        float size = getResources().getDimensionPixelSize(R.dimen.wheel_view_text_size);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text does a case-insensitive substring match against each title, which
                // has the form 'code : name', so both the item code and the name are searched. For
                // example, typing 'ab' keeps a product titled 'A1 : Abc', because both sides are
                // upper-cased to 'AB' and 'A1 : ABC'.
                if (txtCondtion.getText().length() > 0) {
                    if (newList == null) {
                        newList = new ArrayList<>();
                    }
                    newList.clear();
                    if (lst == null) {
                        lst = new ArrayList<>();
                    }
                    //遍歷輸入的資料
                    String strSearch = txtCondtion.getText().toString();
                    for (product entity : lst) {
                        String key = entity.getTitle();
                        if (key.toUpperCase(Locale.getDefault()).contains(strSearch.toUpperCase(Locale.getDefault()))) {
                            newList.add(entity);
                        }
                    }
                    // A new adapter is built over newList each time and set on the list so the
                    // view shows only the matching rows.
                    adapter = new productAdapter(newList);
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                } else {
                    if (lst == null) {
                        lst = new ArrayList<>();
                    }
                    adapter = new productAdapter(lst);
                    lv.setAdapter(adapter);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        String url = "https://mobile.service.example/Api/getTWProductPriceList";
        // This progress dialog is closed in RunUI's finally block, whatever the outcome.
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        // RunUI reads the response stored under the key 'PriceList', so this key must match the
        // one used there.
        InvokeService.InvokeHttpsGetWebApi(url, RunUI, this, "PriceList");
    }

    /**
     * One list row: a display title and the ordered label/value pairs shown in its detail dialog.
     */
    class product {
        String Title = "";
        List<detail> DetailList = null;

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

        public product(String title, List<detail> detail) {
            Title = title;
            DetailList = detail;
        }

    }

    /**
     * One label/value pair shown in the detail dialog; the label is the JSON key the value came
     * from.
     */
    class detail {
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

    /**
     * Binds products to single-line rows; the position doubles as the item id.
     */
    public class productAdapter extends BaseAdapter {
        Activity act;
        Activity actTo;
        private LayoutInflater inflater;
        List<product> lstProducts;

        public productAdapter(List<product> products) {
            lstProducts = products;
            inflater = LayoutInflater.from(getInstance());
        }

        @Override
        public int getCount() {
            return lstProducts.size();
        }

        @Override
        public Object getItem(int i) {
            return lstProducts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final product entity = lstProducts.get(position);
            View hView = convertView;
            ViewHolder holder;
            // Inflates a row only when no recycled one is given, and keeps its TextView in the
            // row's tag for reuse.
            if (hView == null) {
                hView = inflater.inflate(R.layout.lv_oneline_onecolumn, null);

                holder = new ViewHolder();
                holder.tvTitle = hView.findViewById(R.id.tvTitle);
                hView.setTag(holder);
            } else {
                holder = (ViewHolder) hView.getTag();
            }
            holder.tvTitle.setText(entity.getTitle());
            // The listener is set on every bind so that a recycled row opens the detail of the
            // product it shows now, not the one it showed before.
            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder localBuilder;
                    if (Build.VERSION.SDK_INT >= 11) {
                        localBuilder = new AlertDialog.Builder(getInstance(),
                                R.style.BDAlertDialog);
                    } else
                        localBuilder = new AlertDialog.Builder(getInstance(),
                                R.style.BDAlertDialog);

                    // Rebinds the shared detail list to the tapped product's pairs before the
                    // dialog is built.
                    DetailAdapter adapter1 = new DetailAdapter(entity.getDetailList());
                    lvDetail.setAdapter(adapter1);

                    // detach the shared detail view from any previous dialog
                    ViewGroup viewGroup = (ViewGroup) vDetail.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeAllViews();
                    }
                    localBuilder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    dlg = localBuilder.create();
                    // Uses the shared view as the dialog content with no padding; the removal
                    // above is needed because a view can have only one parent at a time.
                    dlg.setView(vDetail, 0, 0, 0, 0);
                    dlg.show();
                }
            });

            return hView;
        }
    }

    /**
     * Binds detail pairs to single-line rows in the dialog list.
     */
    public class DetailAdapter extends BaseAdapter {
        Activity act;
        Activity actTo;
        private LayoutInflater inflater;
        List<detail> lstDetails;

        public DetailAdapter(List<detail> details) {
            lstDetails = details;
            inflater = LayoutInflater.from(getInstance());
        }

        @Override
        public int getCount() {
            return lstDetails.size();
        }

        @Override
        public Object getItem(int i) {
            return lstDetails.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final detail entity = lstDetails.get(position);
            View hView = convertView;
            ViewHolder holder;
            if (hView == null) {
                hView = inflater.inflate(R.layout.lv_oneline_onecolumn, null);

                holder = new ViewHolder();
                holder.tvTitle = hView.findViewById(R.id.tvTitle);
                hView.setTag(holder);
            } else {
                holder = (ViewHolder) hView.getTag();
            }
            // The label is rendered in a coloured font and followed by a colon and the value; for
            // example, the pair ('Name', 'X') displays as 'Name:X' with 'Name:' coloured.
            String titleFormat = "<font color='#c51140'>" + entity.getTitle() + ":</font>" + entity.getValue();
            holder.tvTitle.setText(Html.fromHtml(titleFormat));
            return hView;
        }
    }

    /**
     * Keeps a row's TextView so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvTitle;
    }

    /**
     * 非同步取回資料時的取回資料結果
     */
    private final Runnable RunUI = new Runnable() {
        // Runs after the request completes. Every return inside the try still reaches the finally
        // block, which closes the progress dialog and drops the stored response.
        public void run() {
            String strjson = Utility.GetThreadValue("PriceList");

            try {
                //驗證回傳訊息
                if (Utility.IsException(strjson)) {
                    MyMessage.AlertDialogMsg(getInstance(), strjson);
                    return;
                }
                // A service message that counts as empty shows a no-data notice and leaves the
                // current list as it is.
                if (Utility.IsServiceMsgEmpty(strjson)) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                    return;
                }

                JSONArray jsonArr = new JSONArray(strjson);
                // lst is cleared and refilled in place, so later filtering by the watcher sees the
                // new data.
                if (lst == null) {
                    lst = new ArrayList<>();
                }
                lst.clear();
                int iCount = jsonArr.length();
                // The system language decides whether the row title uses the English name or the
                // local product name.
                boolean isEng = AppSystem.isSystemEnglishLanguage(getApplicationContext());
                // Each of these 14 keys becomes one detail pair, in this order. getString throws
                // JSONException if any key is missing, which ends the whole parse and shows the
                // exception message.
                String[] ColumnList = new String[]{"Title", "ItemCode", "EnglishName", "Name", "箱容", "牌價单价", "牌價成箱", "經銷商進價-單價", "經銷商進價-成箱", "建議經銷商末端售價/直營售價 - 售價建議區間",
                        "針對直營客戶業務同仁最低售價", "針對直營客戶業務主管最低售價", "EffectiveDate", "Stopped"};
                //待存放的資料陣列
                List<detail> myDetailList;
                for (int i = 0; i < iCount; i++) {
                    JSONObject jsonOb = (JSONObject) jsonArr.get(i);
                    String iCode = jsonOb.getString("ItemCode");
                    String iName = isEng ? jsonOb.getString("EnglishName") : jsonOb.getString("Name");
                    myDetailList = new ArrayList<>();
                    for (int j = 0; j < ColumnList.length; j++) {
                        String key = ColumnList[j];
                        String value = jsonOb.getString(key);
                        detail detail = new detail(key, value);
                        myDetailList.add(detail);
                    }
                    // The title is 'code : name'; for example, code 'A1' with name 'X' gives 'A1 :
                    // X'. The search filter matches against this string.
                    String title = iCode + " : " + iName;
                    product entity = new product(title, myDetailList);
                    lst.add(entity);
                }

                // Binds the freshly parsed full list.
                adapter = new productAdapter(lst);
                lv.setAdapter(adapter);
            } catch (JSONException e) {
                MyMessage.AlertMsg(getInstance(), e.getMessage());
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("PriceList");
            }
        }
    };
}
