/*
 * Shows a searchable list of plain strings supplied by the caller and returns the one tapped. The
 * title comes from the "Title" extra and the entries from the "DataArray" string-array extra, with
 * each entry stored with an empty tag. Typing filters the entries case-insensitively into newList,
 * and a tap sends the chosen string back in the result intent before the screen closes. No network
 * call is made, so the list is filled before onCreate returns.
 */
package com.galdefen.India;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HLItemListSelectActivity extends RichBaseActivity {
    EditText txtCondtion;
    myAdapter adapter;
    ListView lv;
    /**
     * All entries passed in by the caller. onCreate creates it even when no array is supplied, so
     * it is empty rather than null.
     */
    List<SingleValueWithTag> lst;
    /**
     * Buffer for the entries matching the current text. It is cleared and refilled on every
     * change.
     */
    List<SingleValueWithTag> newList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_query_list_new);
        AppSystem.HideKeybord(HLItemListSelectActivity.this.getApplicationContext());
        initTitleBar(getIntent().getStringExtra("Title"));
        txtCondtion=(EditText)findViewById(R.id.txtCondtion);
        txtCondtion.setHint(getResources().getString(R.string.plsInput));
        lv=(ListView)findViewById(R.id.lv);

        txtCondtion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text rebuilds newList from lst, and empty text reattaches the full
                // list. Example: "tEs" matches "Test", because both are uppercased with the
                // default locale before the contains check.
                if(txtCondtion.getText().length()>0) {
                    if(newList==null)
                    {
                        newList=new ArrayList<SingleValueWithTag>();
                    }
                    newList.clear();
                    String strCon=txtCondtion.getText().toString();
                    for(SingleValueWithTag item:lst)
                    {

                        if(item.getValue().toUpperCase(Locale.getDefault()).contains(strCon.toUpperCase(Locale.getDefault())))
                       {
                           newList.add(item);
                       }

                    }
                    // A new adapter over newList is attached on each change, so the view shows
                    // exactly the current matches.
                    adapter=new myAdapter(newList, HLItemListSelectActivity.this);
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                }
                else
                {
                    adapter=new myAdapter(lst,HLItemListSelectActivity.this);
                    lv.setAdapter(adapter);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the attached adapter, so it is the filtered entry when a
                // filter is active.
                SingleValueWithTag item = (SingleValueWithTag)parent.getItemAtPosition(position);
                Intent intent=new Intent();
                // "Value" carries the chosen string. "Tag" is always empty here, because every
                // entry is built with an empty tag.
                intent.putExtra("Value",item.getValue());
                intent.putExtra("Tag",item.getTag());
                setResult(Activity.RESULT_CANCELED,intent);
                finish();
            }
        });


       // lst is created before the array check, so it is never null, even when "DataArray" is
       // missing.
       lst=new ArrayList<>();
        String[] arr=getIntent().getStringArrayExtra("DataArray");
       // Without the array, no adapter is attached and the list stays blank. Typing later attaches
       // an adapter over an empty result.
       if(arr!=null)
       {
           for(String item:arr)
           {
               lst.add(new SingleValueWithTag(item,""));
           }
           adapter=new myAdapter(lst,HLItemListSelectActivity.this);
           lv.setAdapter(adapter);
       }

    }


    /**
     * Adapter that shows each entry's value on a one-line row, reading the list it was given by
     * reference.
     */
    class myAdapter extends BaseAdapter {
        List<SingleValueWithTag> lstItems;
        private LayoutInflater inflater;
        boolean isShowImage=true;
        public myAdapter(List<SingleValueWithTag> list, Context context) {
            lstItems = list;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return this.lstItems.size();
        }

        public Object getItem(int position) {
            return this.lstItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflate a new row only when there is no recycled view to fill.
            if (null == convertView)
                convertView = this.inflater.inflate(R.layout.lv_oneline_onecolumn, null);

            SingleValueWithTag sv = this.lstItems.get(position);

            TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            tvTitle.setText(sv.getValue());

            return convertView;
        }

        /**
         * Clears the backing list in place, which is lst itself when this adapter wraps the full
         * list.
         */
        public void Clear() {
            if (this.lstItems != null)
                this.lstItems.clear();
        }
    }
}
