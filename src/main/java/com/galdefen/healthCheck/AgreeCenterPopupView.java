/*
 * Centre popup showing a pledge on epidemic precautions before and after starting work at the
 * factory. The agree button follows the checkbox, and a click writes "1" into the host
 * HealthCheckActivity's mIsConfirm field and then dismisses.
 */
package com.galdefen.healthCheck;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.galdefen.suzhou.R;

public class AgreeCenterPopupView extends CenterPopupView {

    private HealthCheckActivity mActivity;

    public AgreeCenterPopupView(@NonNull Context context) {
        super(context);
        // Any other context type throws ClassCastException here; the popup writes its result
        // straight into this activity.
        mActivity = (HealthCheckActivity) context;
    }


    private TextView mTvContent;
    private CheckBox mCb;
    private Button mBtnAgree;

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        mTvContent = findViewById(R.id.tv_content);
        mCb = findViewById(R.id.cb);
        mBtnAgree = findViewById(R.id.btn_agree);

        mTvContent.setText("本人承诺\n" +
                "1.\t到工厂工作前：\n" +
                "1)\t不接触和主动外出至本人所在地外。\n" +
                "2)\t不长时间在公共场合聚集和参与团体性活动。\n" +
                "3)\t严格按照公司要求每天坚持两次测量体温并自查是否符合新型冠状病毒感染的肺炎症状，按时进行提报。\n" +
                "4)\t一旦发现腋下体温≥37.3℃或出现其它符合新型冠状病毒感染的肺炎症状，如干咳、呼吸道感染、乏力等，主动到就近的指定医疗机构就诊，第一时间汇报部门经理和公司EHS。\n" +
                "\n" +
                "2.\t到工厂工作后：\n" +
                "1)\t严格执行公司不时发布的各项政策/规定和防护措施要求，包括但不限于以上四项规定。\n" +
                "2)\t做好本职工作的同时，也将按中国疾控中心发布的指南，主动做好个人和家人健康监测和就医。\n" +
                "\n" +
                "3.\t同时本人郑重承诺：无论何时，如实进行出行申报，接触人员申报，健康申报等相关个人信息，若进行任何隐瞒，一切后果由本人承担。");

        // The button's enabled state follows each checkbox change; before the first change, it
        // keeps whatever state the layout gives it.
        mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mBtnAgree.setEnabled(isChecked);
            }
        });

        mBtnAgree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only this click sets mIsConfirm; dismissing the popup any other way leaves the
                // field as it was.
                mActivity.mIsConfirm = "1";
                dismiss();
            }
        });
    }


    @Override
    protected void onShow() {
        super.onShow();

    }

    @Override
    protected int getImplLayoutId() {
        // Must contain tv_content, cb and btn_agree, since initPopupContent looks up these ids and
        // uses them without null checks.
        return R.layout.layout_agree_popup;
    }
}
