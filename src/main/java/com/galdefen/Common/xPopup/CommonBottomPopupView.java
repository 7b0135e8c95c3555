/*
 * Bottom sheet that lists the strings given to setStringData under an optional title, reports the
 * tapped row's index and text to the listener, and closes itself 100 ms after a row or cancel tap
 * when the popup's autoDismiss flag is set. setStringData has to be called before the content is
 * built, because initPopupContent reads the array.
 */
package com.galdefen.Common.xPopup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.galdefen.suzhou.R;

public class CommonBottomPopupView extends BottomPopupView {

    LinearLayout mLlContent;
    TextView mTvCancel;
    Context mContext;
    String title;
    String[] data;
    TextView tv_title;

    private OnSelectListener selectListener;

    public CommonBottomPopupView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_view_common_bottom;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        mLlContent = findViewById(R.id.ll_content);
        tv_title = findViewById(R.id.tv_title);
        // A null or empty title hides the title view instead of showing blank text.
        if(TextUtils.isEmpty(title)){
            tv_title.setVisibility(GONE);
        }else{
            tv_title.setText(title);
        }


        // data must be non-null here; an empty array gives a sheet with only the cancel button.
        for(int i=0 ;i<data.length ;i++){
            LinearLayout llItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.popup_view_common_bottom_item,null);
            TextView tv_text = llItem.findViewById(R.id.tv_text);

            tv_text.setText(data[i]);

            // Copied into a final local so each listener keeps its own row: with {"A","B"},
            // tapping the second row calls onSelect(1, "B").
            final int position = i;
            llItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (selectListener != null) {
                        selectListener.onSelect(position, data[position]);
                    }

                    // The listener runs first, then the close waits 100 ms; with autoDismiss off
                    // the sheet stays open.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {//开启延迟销毁
                            if (popupInfo.autoDismiss) dismiss();
                        }
                    }, 100);
                }
            });

            mLlContent.addView(llItem);
        }


        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {//开启延迟销毁
                        if (popupInfo.autoDismiss) dismiss();
                    }
                }, 100);
            }
        });
    }

    public CommonBottomPopupView setStringData(String title,String[] data) {
        this.title = title;
        this.data = data;
        return this;
    }

    public CommonBottomPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }
}
