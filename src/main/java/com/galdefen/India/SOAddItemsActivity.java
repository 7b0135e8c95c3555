/*
 * Lets the user pick a finished-goods item for a sales order and returns it to the calling screen.
 * onCreate reads the distributor code, wires the Add button and starts customerProducts, which on
 * success or failure goes on to getAllActiveFGItems, so the two requests run one after the other.
 * Together they fill mFgItems and the lists lstItemName, lstItemCode and lstItemQtyKg, which must
 * stay index-aligned because every lookup goes by a name's position. Picking a suggestion prefills
 * the kg field, and Add validates the inputs and returns the name, code, quantities and division
 * through setResult before finishing.
 */
package com.galdefen.India;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.Adapter.FilterAdapter;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.AppSystem;
import com.galdefen.India.model.FgItem;
import com.galdefen.India.model.ODataResults;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SOAddItemsActivity extends RichBaseActivity {

    /**
     * Suggestion names for the autocomplete; entry i describes mFgItems entry i, as do lstItemCode
     * and lstItemQtyKg, so all four are appended in the same order.
     */
    private List<String> lstItemName = new ArrayList<>();
    private List<String> lstItemCode = new ArrayList<>();
    /**
     * Net weight per item with two decimals, the raw string if it could not be parsed, or "0" when
     * a customer product had no FG match.
     */
    private List<String> lstItemQtyKg = new ArrayList<>();

    EditText txtQty, txtQtyKg;
    Button btnAdd;
    AutoCompleteTextView atvItems;

    /**
     * Holds either the customer's own products, enriched with FG details, or the full active FG
     * list when the customer has none.
     */
    List<FgItem> mFgItems = new ArrayList<>();
    String mDistributorCode = "";

    private String division;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_so_add_items);
        initTitleBar("Create Sales Order");
        mDistributorCode = getIntent().getStringExtra("distributorCode");

        atvItems = findViewById(R.id.atvItems);
        txtQty = findViewById(R.id.txtQty);
        txtQty.setHeight(AppSystem.GetViewSize(atvItems).getHeight());
        txtQtyKg = findViewById(R.id.txtQtyKg);
        txtQtyKg.setHeight(AppSystem.GetViewSize(atvItems).getHeight());
        btnAdd = findViewById(R.id.btnAdd);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so the parse below only
                // sees non-empty text that has no dot.
                if (atvItems.getText().length() <= 0) {
                    XToastUtils.show("Please input item name!");
                    return;
                }
                if (txtQty.getText().length() <= 0) {
                    XToastUtils.show("Please input qty!");
                    return;
                }
                if (txtQty.getText().toString().contains(".")) {
                    XToastUtils.show("Decimal is not allowed!");
                    return;
                }
                if (Integer.parseInt(txtQty.getText().toString()) <= 0) {
                    XToastUtils.show("Qty must be greater than 0!");
                    return;
                }

                String itemName = atvItems.getText().toString();
                Intent intent = new Intent();
                // Only a name that exactly matches a loaded suggestion is accepted; with duplicate
                // names lastIndexOf picks the last one, and that one index also selects the code
                // and the mFgItems division because the lists are aligned.
                if (lstItemName != null && lstItemName.contains(itemName)) {
                    int index = lstItemName.lastIndexOf(itemName);

                    intent.putExtra("ItemName", itemName);
                    intent.putExtra("ItemCode", lstItemCode.get(index));
                    intent.putExtra("Qty", txtQty.getText().toString());
                    intent.putExtra("QtyKg", txtQtyKg.getText().toString());
                    intent.putExtra("Division", mFgItems.get(index).getDivision());
                    // Result code 0 carries the item back to the caller; QtyKg is whatever the
                    // field holds, whether prefilled from a suggestion or typed.
                    setResult(0, intent);
                    hideKeyBoard();
                    finish();
                } else {
                    XToastUtils.show(atvItems.getText() + " not exist!");
                }
            }
        });

        // Starts the load chain; suggestions appear only after getAllActiveFGItems returns at
        // least one result.
        customerProducts();
    }

    // Quotes inside an OData string literal are escaped by doubling them
    private static String escapeODataLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private void customerProducts() {
        // For a code O'Neil the filter becomes (Customer eq 'O''Neil'); a null code puts the text
        // null between the quotes.
        String filter = "(Customer eq '" + escapeODataLiteral(mDistributorCode) + "')";

        // Loading popup that a touch outside cannot dismiss; each callback path dismisses it
        // before doing anything else.
        BasePopupView loadingPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.loading)).show();
        ApiManager.getInstance().customerProducts(filter, new Callback<ODataResults<List<FgItem>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<FgItem>>> call, Response<ODataResults<List<FgItem>>> response) {
                if (loadingPopup.isShow())
                    loadingPopup.dismiss();
                // A null body, as Retrofit gives for an unsuccessful HTTP status, takes the error
                // branch, which appends the error body text to the toast when it can be read.
                ODataResults<List<FgItem>> obj = response.body();
                if (obj != null) {

                    // Clearing first keeps only this response's items; names come from the
                    // description and codes from the material field.
                    mFgItems.clear();
                    mFgItems.addAll(obj.getD().getResults());
                    if (mFgItems.size() > 0) {
                        for (int i = 0; i < mFgItems.size(); i++) {
                            lstItemName.add(mFgItems.get(i).getDescription());
                            lstItemCode.add(mFgItems.get(i).getMaterial());
                        }
                    }

                } else {
                    String errorMsg = "";
                    try {
                        errorMsg = "\n" + response.errorBody().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + errorMsg);
                }
                // Load the active FG items whether or not customer products were found
                getAllActiveFGItems();
            }

            @Override
            public void onFailure(Call<ODataResults<List<FgItem>>> call, Throwable t) {
                // On failure the popup is dismissed after a 100 ms delay instead of at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow())
                            loadingPopup.dismiss();
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
                // The FG load still runs after a failed customer request, so mFgItems stays empty
                // and the full active list becomes the item list.
                getAllActiveFGItems();
            }
        });
    }

    private void getAllActiveFGItems() {
        // A non-empty employee number gets three leading zeros, so 1234 becomes 0001234; an empty
        // one gives an empty account value in the filter.
        String empNo = TextUtils.isEmpty(AppSystem.getUserEmpNo(getInstance())) ? "" : "000" + AppSystem.getUserEmpNo(getInstance());
        String fileter = "(strAccountNo eq '" + empNo + "')";

        BasePopupView loadingPopup = new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).asLoading(getString(R.string.loading)).show();
        ApiManager.getInstance().getAllActiveFGItems(fileter, new Callback<ODataResults<List<FgItem>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<FgItem>>> call, Response<ODataResults<List<FgItem>>> response) {
                if (loadingPopup.isShow())
                    loadingPopup.dismiss();
                ODataResults<List<FgItem>> obj = response.body();
                if (obj != null) {
                    List<FgItem> resultList = obj.getD().getResults();
                    // An empty result only shows a toast and sets no adapter, so no suggestions
                    // appear even if customer products were loaded.
                    if (resultList.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                    } else {
                        // Customer products keep their own names and codes, and each is matched to
                        // FG items where material equals item id, copying account, id, name, net
                        // weight and division. With several matches the last one wins; with none
                        // the weight stays "0" and the fields keep their loaded values.
                        if (mFgItems.size() > 0) {
                            // Enrich customer products with the matching FG item details
                            for (int i = 0; i < mFgItems.size(); i++) {
                                String netWeight = "0";
                                for (int j = 0; j < resultList.size(); j++) {
                                    if (mFgItems.get(i).getMaterial().equals(resultList.get(j).getItemId())) {
                                        mFgItems.get(i).setStrAccountNo(resultList.get(j).getStrAccountNo());
                                        mFgItems.get(i).setItemId(resultList.get(j).getItemId());
                                        mFgItems.get(i).setItemName(resultList.get(j).getItemName());
                                        mFgItems.get(i).setNetWeight(resultList.get(j).getNetWeight());
                                        mFgItems.get(i).setDivision(resultList.get(j).getDivision());
                                        netWeight = mFgItems.get(i).getNetWeight();
                                        try {
                                            // Locale.ROOT keeps a dot as the separator, so 12.5
                                            // becomes 12.50; if parsing fails the raw net weight
                                            // already stored in netWeight is kept.
                                            DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
                                            netWeight = decimalFormat.format(Double.parseDouble(mFgItems.get(i).getNetWeight()));
                                        } catch (Exception e) {
                                            CrashReport.postCatchedException(e);
                                        }

                                    }
                                }
                                lstItemQtyKg.add(netWeight);
                            }
                        } else {
                            // With no customer products the whole FG list becomes the item list,
                            // so names and codes come from itemName and itemId instead.
                            mFgItems.addAll(resultList);
                            for (int i = 0; i < resultList.size(); i++) {
                                lstItemName.add(resultList.get(i).getItemName());
                                lstItemCode.add(resultList.get(i).getItemId());
                                String netWeight = resultList.get(i).getNetWeight();
                                try {
                                    DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
                                    netWeight = decimalFormat.format(Double.parseDouble(resultList.get(i).getNetWeight()));
                                } catch (Exception e) {
                                    CrashReport.postCatchedException(e);
                                }
                                lstItemQtyKg.add(netWeight);
                            }
                        }

                        // The division field holds the first returned FG item's division. Each
                        // chosen item is sent back with its own division.
                        division = resultList.get(0).getDivision();

                        // The adapter is given lstItemName itself, which is complete for either
                        // branch by this point.
                        FilterAdapter arrayAdapter = new FilterAdapter<String>(SOAddItemsActivity.this, R.layout.custome_autocompletetextview_style, lstItemName);
                        atvItems.setAdapter(arrayAdapter);

                        atvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Maps the picked text back to its index by name, so the kg field
                                // shows that item's formatted net weight.
                                String value = parent.getItemAtPosition(position).toString();
                                int index = lstItemName.lastIndexOf(value);
                                txtQtyKg.setText(lstItemQtyKg.get(index));
                            }
                        });
                    }
                } else {
                    String errorMsg = "";
                    try {
                        errorMsg = "\n" + response.errorBody().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + errorMsg);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<FgItem>>> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow())
                            loadingPopup.dismiss();
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
}
