package com.galdefen.bBox.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdefen.suzhou.R;

/**
 * The "shared with me" tab of BBoxActivity. No server call lists shared files, so the tab shows
 * that nothing is shared.
 */
public class ShareFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_b_box_share, container, false);
    }
}
