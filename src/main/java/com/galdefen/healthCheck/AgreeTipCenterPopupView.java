/*
 * Centre popup listing daily health precautions: distancing, masks, hygiene, ventilation, outdoor
 * exercise and care in public places. It works like the pledge popup, with its own layout: the
 * agree button follows the checkbox, and a click writes "1" into the host HealthCheckActivity's
 * mIsConfirmTip field and then dismisses.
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

public class AgreeTipCenterPopupView extends CenterPopupView {

    private HealthCheckActivity mActivity;

    public AgreeTipCenterPopupView(@NonNull Context context) {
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

        mTvContent.setText("1.\t提倡不扎堆，与人保持社交距离。现阶段还是避免去人员聚集的场所，不组织或参加聚会、聚餐、打牌等聚集性活动；与人交谈、排队、候车时尽量保持一定距离。\n" +
                "2.\t科学佩戴口罩。在户外人少处步行、骑行或锻炼时，可以不戴口罩，如遇来人，应主动保持一定距离；进入人群密集场所、搭乘公共交通工具和电梯、去医疗机构就医记得佩戴口罩；有发热、鼻塞、咳嗽、流涕等症状者应主动佩戴口罩。\n" +
                "3.\t保持良好生活习惯。勤洗手，注意咳嗽和打喷嚏礼仪；不随地吐痰、不摸眼口鼻，合餐注意使用公筷公勺；规律生活不熬夜，营养均衡定时吃。\n" +
                "4.\t加强室内、车内通风。办公场所和居家每天至少通风2次，每次不少于30分钟，要确保室内外空气的充分流通；搭乘公交或出租车，也应适当开窗通风。\n" +
                "5.\t适当开展户外运动。在人少空旷的场地，可进行健步走、做操、羽毛球等单人或非近距离接触的运动；尽量不开展篮球、足球等有肢体接触的群体性运动；控制运动量和运动强度，循序渐进，避免运动伤害。\n" +
                "6.\t公共场所注意健康细节。外出游玩、就餐，尽量提前预约或了解售票流程，避开客流高峰，减少等候时间；准备好各地的城市通行码（上海：随申码；苏州：苏城码；天津：健康码），配合管理方查验和测量体温，选择通风良好的场所和位置；付款时首选电子支付，减少使用现金。");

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

                // Only this click sets mIsConfirmTip; dismissing the popup any other way leaves
                // the field as it was.
                mActivity.mIsConfirmTip = "1";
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
        return R.layout.layout_agree_tip_popup;
    }
}
