/*
 * Shows a bottom-anchored, nearly full-width dialog that lists strings under a title and marks the
 * entry equal to the given selection. onCreate builds the content view from the constructor's
 * title and list, then sizes and places the window. Row clicks go to whatever listener was set
 * before the dialog was created, and the inner adapter inflates each row and highlights the
 * selected one.
 */
package com.galdefen.Recipe.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipeDialog extends Dialog {
    private String[] mList;
    private String mTitle;
    private String select;
    private Context mContext;
    private AdapterView.OnItemClickListener listener;
    ListView lv;
    TextView title;

    /**
     * The context must be an Activity, because onCreate casts it to reach the window manager, and
     * list must be non-null since its length is read when the rows are built; select is compared
     * with each entry through TextUtils.equals.
     */
    public RecipeDialog(Context context, String title, String[] list, String select) {
        super(context, R.style.RecipeDialogStyle);
        mTitle = title;
        mList = list;
        mContext = context;
        this.select = select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager wm = ((Activity) mContext).getWindowManager();
        wm.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Leaves 40 pixels of total horizontal margin, so on a 1080-pixel-wide display the dialog
        // is 1040 pixels wide; with bottom gravity, y lifts it 20 pixels above the bottom edge.
        params.width = dm.widthPixels - 40;
        params.y = 20;
        window.setAttributes(params);
    }

    private void initContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recipe_dialog_layout, null);
        ListView lv = view.findViewById(R.id.lv);
        TextView title = (TextView) view.findViewById(butterknife.R.id.title);
        title.setText(mTitle);
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < mList.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("Name", mList[i]);
            data.add(map);
        }
        // The adapter gets the raw array, so positions passed to the click listener match mList
        // indexes.
        DialogAdapter adapter = new DialogAdapter(mContext, R.layout.recipe_dialog_item, mList, select);
        lv.setAdapter(adapter);
        // The listener is read only here, so setListener has to be called before the dialog is
        // first shown for clicks to be delivered.
        lv.setOnItemClickListener(listener);

        setContentView(view);
    }

    public void setListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelect(int pos) {
        if(pos >= 0) {
            if(pos < mList.length) {}
        }
    }

    /**
     * Renders each string with the recipe_dialog_item layout; only a row whose text equals the
     * selection gets the primary color and a visible mark.
     */
    class DialogAdapter extends ArrayAdapter<String> {
        private String mSelect;
        private final int mResourceId;
        private final Context mContext;
        public DialogAdapter(Context context, int resource, String[] objects, String select) {
            super(context, resource, objects);
            mSelect = select;
            mResourceId = resource;
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = getItem(position);
            // A fresh row is inflated on every call, so a row never keeps the color or mark from
            // another item.
            View rootView = getLayoutInflater().inflate(mResourceId, null);
            TextView name = (TextView) rootView.findViewById(R.id.name);
            ImageView mark = (ImageView) rootView.findViewById(R.id.select_mark);
            if(TextUtils.equals(mSelect, item)) {
                name.setTextColor(mContext.getResources().getColor(com.baidu.ocr.ui.R.color.colorPrimary));
                mark.setVisibility(View.VISIBLE);
            }
            name.setText(item);
            return rootView;
        }
    }
}
