package com.galdefen.Common;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.galdefen.suzhou.R;

/**
 * Shared item click listeners for multi-choice lists.
 */
public class MultiClickListerner {

    /**
     * Tapping a row toggles its check box (R.id.chk); the row's adapter listens to the box and
     * keeps the entity's checked state.
     */
    public static final AdapterView.OnItemClickListener ListViewWithCheckBoxListerner =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
                    if (chk != null) {
                        chk.setChecked(!chk.isChecked());
                    }
                }
            };
}
