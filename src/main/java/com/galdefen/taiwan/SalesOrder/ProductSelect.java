/*
 * Shows a list of ID/name pairs passed in through the intent and narrows it as the user types.
 * onCreate builds lst from the parallel "ItemID" and "ItemName" arrays, binds it to the ListView
 * through a TwoColumnAdapter, and attaches a text watcher to the condition field. On each text
 * change newList is rebuilt from lst and a fresh adapter is swapped in. lst itself is never
 * filtered, so clearing the field brings back the full list.
 */
package com.galdefen.taiwan.SalesOrder;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.Adapter.TwoColumnAdapter;
import com.Utils.RichBaseActivity;
import com.galdefen.entity.TwoColumnEntity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Description:
 * <p>
 * 產品Select
 */

public class ProductSelect  extends RichBaseActivity {

    TwoColumnAdapter adapter;
    private ListView lv;
    /**
     * Full source list; filtering only reads from it.
     */
    List<TwoColumnEntity> lst = new ArrayList<TwoColumnEntity>();
    /**
     * Created on the first non-empty filter, then reused and cleared before each pass.
     */
    List<TwoColumnEntity> newList;
    EditText txtCondtion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list_new);
        initTitleBar(getString(R.string.ProductQuery));
        lv = (ListView) this.findViewById(R.id.lv);
        txtCondtion = (EditText) this.findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        String[] strID = getIntent().getStringArrayExtra("ItemID");
        String[] strName = getIntent().getStringArrayExtra("ItemName");
        // Without an "ItemID" extra the list stays empty. Names are read at the same index, so
        // "ItemName" must be at least as long as "ItemID".
        if (strID != null && strID.length > 0) {
            for (int i = 0; i < strID.length; i++) {
                lst.add(new TwoColumnEntity(strID[i], strName[i]));
            }
        }
        adapter = new TwoColumnAdapter(lst, getApplicationContext(),getInstance());
        lv.setAdapter(adapter);
        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs in onTextChanged, so every keystroke rescans all of lst.
                if (txtCondtion.getText().length() > 0) {
                    if (newList == null)
                        newList = new ArrayList<TwoColumnEntity>();
                    newList.clear();
                    String strLike = txtCondtion.getText().toString();
                    for (TwoColumnEntity entity : lst) {
                        // Only the first column is matched, and both sides are upper-cased with
                        // the default locale. For example, typing "ab" matches "XAB1" in that
                        // column, but no text in the second column is checked.
                        String strContact = entity.GetColumn1().toUpperCase(Locale.getDefault());
                        if (strContact.toUpperCase(Locale.getDefault()).contains(strLike.toUpperCase(Locale.getDefault())))
                            newList.add(entity);
                    }
                    // A new adapter is set instead of updating the old one, which points the
                    // ListView at newList.
                    adapter = new TwoColumnAdapter(newList, getInstance(), getInstance());
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                }
                else {
                    if (lst == null)
                        lst = new ArrayList<TwoColumnEntity>();
                    adapter = new TwoColumnAdapter(lst, getInstance(), getInstance());
                    lv.setAdapter(adapter);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
