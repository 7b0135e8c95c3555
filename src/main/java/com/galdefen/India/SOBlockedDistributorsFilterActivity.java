/*
 * Lets the user choose states and distributors in two checkbox-list dialogs, then opens
 * SOBlockedDistributorsActivity with the chosen codes. When the activity is created it loads the
 * user's states. A successful state load fills the state list with every entry checked and then
 * loads distributors, filtering by the checked state codes. Both dialogs share lstSelectedIndex,
 * which records the checked positions when a dialog opens so that Cancel can put them back. Row 0
 * of each list is an "All" item with an empty tag, and it is skipped when the comma-terminated
 * code strings are built.
 */
package com.galdefen.India;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.AppSystem;
import com.galdefen.India.model.Distributor;
import com.galdefen.India.model.ODataResults;
import com.galdefen.India.model.State;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Distributor 和 State 选取
 */
public class SOBlockedDistributorsFilterActivity extends RichBaseActivity {

    /**
     * Holds the state items once they load: row 0 is "All", and each later row has a state name as
     * its title and the state code as its tag.
     */
    private ListView lvState;
    private ListView lvDistributor;
    /**
     * vState and vDistributor are inflated from the same layout once, in onCreate. Each time its
     * dialog is shown, the same view is reused as that dialog's content.
     */
    View vState;
    View vDistributor;
    /**
     * Both dialogs are created lazily, on the first tap of their table row. Their Cancel and
     * Confirm buttons sit inside the dialog views, so those handlers only run after the dialog
     * exists.
     */
    private AlertDialog stateDlg;
    private AlertDialog distributorDlg;
    /**
     * Empty when the user has no employee number; otherwise the number with "000" in front, e.g.
     * "1234" becomes "0001234". It goes into both OData filters and into the "Associates" extra.
     */
    private String mEmpNo;
    /**
     * Shared by both dialogs. It is cleared and refilled each time either dialog opens, so it
     * holds the positions that were checked in whichever dialog was opened last.
     */
    private List<Integer> lstSelectedIndex = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_distributor_filter);
        initTitleBar(getString(R.string.BlockedDistributor));

        // Computed here for the state query that runs at the end of onCreate.
        // getDistributorsByStates computes it again before each distributor query.
        mEmpNo = TextUtils.isEmpty(AppSystem.getUserEmpNo(getInstance())) ? "" : "000" + AppSystem.getUserEmpNo(getInstance());
        //region 选择 State
        vState = getLayoutInflater().inflate(R.layout.activity_india_filter_items, null);
        lvState = vState.findViewById(R.id.lvItems);
        // Both lists use the same click handler, and it works out the "All" row and its items from
        // the clicked view's parent.
        lvState.setOnItemClickListener(lClick);

        Button btnCancel = vState.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No adapter means the states never loaded, so there are no flags to restore.
                if (lvState.getAdapter() == null) {
                    stateDlg.dismiss();
                    return;
                }
                //恢复原先已经选中的项目
                for (int i = 0; i < lvState.getAdapter().getCount(); i++) {
                    SingleValueWithTag s = (SingleValueWithTag) lvState.getAdapter().getItem(i);
                    if (lstSelectedIndex.contains(i)) {
                        s.setChekced(true);
                    } else {
                        s.setChekced(false);
                    }
                }
                stateDlg.dismiss();
            }
        });

        Button btnConfirm = vState.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the states reloads the distributor list from the states now checked.
                // On success this replaces the old distributor list with a new one where
                // everything is checked.
                stateDlg.dismiss();
                //获取配货员数据
                getDistributorsByStates();
            }
        });

        //endregion

        //region 选择 Distributor
        vDistributor = getLayoutInflater().inflate(R.layout.activity_india_filter_items, null);
        lvDistributor = vDistributor.findViewById(R.id.lvItems);
        lvDistributor.setOnItemClickListener(lClick);

        Button btnCancel2 = vDistributor.findViewById(R.id.btnCancel);
        btnCancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvDistributor.getAdapter() == null) {
                    distributorDlg.dismiss();
                    return;
                }
                //恢复原先已经选中的项目
                for (int i = 0; i < lvDistributor.getAdapter().getCount(); i++) {
                    SingleValueWithTag s = (SingleValueWithTag) lvDistributor.getAdapter().getItem(i);
                    if (lstSelectedIndex.contains(i)) {
                        s.setChekced(true);
                    } else {
                        s.setChekced(false);
                    }
                }
                distributorDlg.dismiss();
            }
        });

        Button btnConfirm2 = vDistributor.findViewById(R.id.btnConfirm);
        btnConfirm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The distributor choice is whatever is checked in the list, so Confirm only needs
                // to close the dialog.
                distributorDlg.dismiss();
            }
        });

        //endregion

        //region 显示选择 State

        TableRow tbState = findViewById(R.id.tbState);
        tbState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateDlg == null) {
                    stateDlg = new AlertDialog.Builder(SOBlockedDistributorsFilterActivity.this,
                            R.style.BDAlertDialog)
                            .setCancelable(false)
                            .setView(vState)
                            .create();
                }
                // Sets the content view again with zero spacing on every show, after the builder
                // already attached it once when the dialog was created.
                stateDlg.setView(vState, 0, 0, 0, 0);
                stateDlg.show();
                // The record of checked positions is taken right after showing, before the user
                // can click anything, so Cancel has a baseline to go back to.
                lstSelectedIndex.clear();
                //记住当前选择的items
                if (lvState.getAdapter() != null) {
                    for (int i = 0; i < lvState.getAdapter().getCount(); i++) {
                        SingleValueWithTag s = (SingleValueWithTag) lvState.getAdapter().getItem(i);
                        if (s.getChekced()) {
                            lstSelectedIndex.add(i);
                        }
                    }
                }
                //启动加载 State 数据
                if (lvState.getAdapter() == null) {
                    getStatesByAssociates();
                }
            }
        });

        //endregion

        //region 显示选择 Distributor 事件引发

        TableRow tbDistributor = findViewById(R.id.tbDistributor);
        tbDistributor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (distributorDlg == null) {
                    distributorDlg = new AlertDialog.Builder(SOBlockedDistributorsFilterActivity.this,
                            R.style.BDAlertDialog)
                            .setCancelable(false)
                            .setView(vDistributor)
                            .create();
                }
                distributorDlg.setView(vDistributor, 0, 0, 0, 0);
                distributorDlg.show();
                lstSelectedIndex.clear();
                //记住当前选择的items
                if (lvDistributor.getAdapter() != null) {
                    int count = lvDistributor.getAdapter().getCount();
                    for (int i = 0; i < count; i++) {
                        SingleValueWithTag s = (SingleValueWithTag) lvDistributor.getAdapter().getItem(i);
                        if (s.getChekced()) {
                            lstSelectedIndex.add(i);
                        }
                    }
                }
                //启动加载 Distributor 数据
                if (lvDistributor.getAdapter() == null) {
                    getDistributorsByStates();
                }
            }
        });

        //endregion

        //region 显示按钮

        Button btnFilter = findViewById(R.id.btnShow);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SOBlockedDistributorsActivity.class);
                intent.putExtra("Associates", mEmpNo);
                //region STATEs
                String states = "";
                if (lvState.getAdapter() != null) {
                    // Starts at 1 to skip the "All" row. For example, with states tagged "KA" and
                    // "MH" checked, states becomes "KA,MH," and the trailing comma is kept.
                    for (int i = 1; i < lvState.getAdapter().getCount(); i++) {
                        SingleValueWithTag s = (SingleValueWithTag) lvState.getItemAtPosition(i);
                        if (s.getChekced()) {
                            states += s.getTag() + ",";
                        }
                    }
                }
                // Empty here means no real state is checked, or the state list never loaded. In
                // that case the screen is not opened.
                if (states.length() <= 0) {
                    XToastUtils.show("Please select at least one State!");
                    return;
                }
                intent.putExtra("State", states);
                //endregion

                //region Distributors
                String distributorStrs = "";
                if (lvDistributor.getAdapter() != null) {
                    // Builds the distributor codes the same way, skipping row 0 and ending each
                    // code with a comma.
                    for (int i = 1; i < lvDistributor.getAdapter().getCount(); i++) {
                        SingleValueWithTag s = (SingleValueWithTag) lvDistributor.getItemAtPosition(i);
                        if (s.getChekced()) {
                            distributorStrs += s.getTag() + ",";
                        }
                    }
                }
                if (distributorStrs.length() <= 0) {
                    XToastUtils.show("Please select at least one distributor!");
                    return;
                }
                intent.putExtra("Distributors", distributorStrs);
                //endregion

                startActivity(intent);

            }
        });

        //endregion

        //载入页面时就自动载入 State
        getStatesByAssociates();
    }

    //单击任一项时都需要改变 Checkbox 的值
    //第1个是 All ，则有动作的话，则下面全部一起动作
    AdapterView.OnItemClickListener lClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Flips the clicked row's checkbox view first. The branches below then use its new
            // state.
            CheckBox chk = view.findViewById(R.id.chk);
            chk.setChecked(!chk.isChecked());
            // Position 0 is the "All" row, and toggling it applies its new state to every item.
            if (position == 0) {
                //如果是全选/否，其他也 = 它
                for (int i = 0; i < parent.getCount(); i++) {
                    // getChildAt indexes the child views the ListView currently holds. Where it
                    // returns null for an index, the item's model flag is set instead of a
                    // checkbox view.
                    View v = ((ListView) view.getParent()).getChildAt(i);
                    if (v == null) {
                        SingleValueWithTag item = (SingleValueWithTag) parent.getItemAtPosition(i);
                        item.setChekced(chk.isChecked());
                    } else {
                        CheckBox chk2 = v.findViewById(R.id.chk);
                        if (chk2 != null) {
                            chk2.setChecked(chk.isChecked());
                        }
                    }
                }
            } else {
                // Checking a normal item scans items 1 to count-1. "All" is ticked only if none of
                // them is unchecked.
                if (chk.isChecked()) {
                    boolean flag = true; //先假设全部选中
                    for (int i = 1; i < parent.getCount(); i++) {
                        SingleValueWithTag item = (SingleValueWithTag) parent.getItemAtPosition(i);
                        if (item.getChekced() == false) {
                            flag = false; //有任一条目未选中，等同于未全选中
                            break;
                        }
                    }
                    if (flag == true) {
                        //全选中则 All 也要勾选了
                        View v = ((ListView) view.getParent()).getChildAt(0);
                        // Child 0 gets its checkbox ticked only if its title is "All" (case
                        // ignored). Otherwise the position-0 item's model flag is set instead.
                        String title = ((TextView) v.findViewById(R.id.tvTitle)).getText().toString();
                        if (title.equalsIgnoreCase("All")) {
                            CheckBox chk2 = v.findViewById(R.id.chk);
                            chk2.setChecked(true);
                        } else {
                            SingleValueWithTag item = (SingleValueWithTag) parent.getItemAtPosition(0);
                            item.setChekced(true);
                        }
                    }
                } else {
                    //取消勾选则 All 也取消
                    View v = ((ListView) view.getParent()).getChildAt(0);
                    String title = ((TextView) v.findViewById(R.id.tvTitle)).getText().toString();
                    if (title.equalsIgnoreCase("All")) {
                        CheckBox chk2 = v.findViewById(R.id.chk);
                        chk2.setChecked(false);
                    } else {
                        SingleValueWithTag item = (SingleValueWithTag) parent.getItemAtPosition(0);
                        item.setChekced(false);
                    }
                }
            }
        }
    };


    /**
     * 取得 Associates 的 所有 States
     */
    private void getStatesByAssociates() {
        // Example: mEmpNo "0001234" gives the filter "(strAssociates eq '0001234')".
        String filter = "(strAssociates eq '" + mEmpNo + "')";
        XPopup.Builder builder = new XPopup.Builder(this.getInstance()).dismissOnTouchOutside(false);
        // A modal loading popup that a touch outside does not dismiss. Each callback path closes
        // it.
        BasePopupView loadingPopup = builder.asLoading(getString(R.string.loading)).show();
        ApiManager.getInstance().getStatesByAssociates(filter, new Callback<ODataResults<List<State>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<State>>> call, Response<ODataResults<List<State>>> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                ODataResults<List<State>> res = response.body();
                // A null body falls through to the connection error toast, and the state list
                // keeps whatever adapter it had.
                if (res != null) {
                    List<State> states = res.getD().getResults();
                    if (states.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                    } else {
                        List<SingleValueWithTag> menus = new ArrayList<>();
                        // An "All" row with an empty tag is added first, then one row per state
                        // with its code as the tag. All rows start checked, so every state is
                        // selected by default.
                        SingleValueWithTag item = new SingleValueWithTag("All", "");
                        item.setChekced(true);
                        menus.add(item);
                        for (int i = 0; i < states.size(); i++) {
                            item = new SingleValueWithTag(states.get(i).getStateName(), states.get(i).getStateCode());
                            item.setChekced(true);
                            menus.add(item);
                        }
                        SingleValueWithCheckBoxAdapter adapter = new SingleValueWithCheckBoxAdapter(menus, getApplicationContext(), null);
                        lvState.setAdapter(adapter);
                        // Loads distributors straight away for the freshly checked states, so the
                        // distributor list matches the full state list.
                        getDistributorsByStates();
                    }
                } else {
                    XToastUtils.show(getString(R.string.can_not_connect_to_server));
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<State>>> call, Throwable t) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // Reports the failure message to Bugly as a caught exception.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * 根据empNo和 Selected States 取得 Distributors
     */
    private void getDistributorsByStates() {
        // Collects the tags of the checked states into one comma-terminated string, skipping the
        // "All" row at position 0.
        String selectedStates = "";
        if (lvState.getAdapter() != null) {
            for (int i = 1; i < lvState.getAdapter().getCount(); i++) {
                SingleValueWithTag s = (SingleValueWithTag) lvState.getItemAtPosition(i);
                if (s.getChekced()) {
                    selectedStates += s.getTag() + ",";
                }
            }
        }
        // With no checked state, no request is sent and the distributor list stays as it was.
        if (selectedStates.length() <= 0) {
            XToastUtils.show("Please select at least one State!");
            return;
        }
        mEmpNo = TextUtils.isEmpty(AppSystem.getUserEmpNo(getInstance())) ? "" : "000" + AppSystem.getUserEmpNo(getInstance());
        // The whole state string is one eq literal. For example, "(ec_code eq '0001234' and
        // strState eq 'KA,MH,')".
        String filter = "(ec_code eq '" + mEmpNo + "' and strState eq '" + selectedStates + "')";
        XPopup.Builder builder = new XPopup.Builder(this.getInstance()).dismissOnTouchOutside(false);
        BasePopupView loadingPopup = builder.asLoading(getString(R.string.loading)).show();
        ApiManager.getInstance().getDistributorsByStates(filter, new Callback<ODataResults<List<Distributor>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<Distributor>>> call, Response<ODataResults<List<Distributor>>> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                ODataResults<List<Distributor>> res = response.body();
                if (res != null) {
                    List<Distributor> distributors = res.getD().getResults();
                    if (distributors.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                    } else {
                        List<SingleValueWithTag> menus = new ArrayList<>();
                        SingleValueWithTag item = new SingleValueWithTag("All", "");
                        item.setChekced(true);
                        menus.add(item);
                        for (int i = 0; i < distributors.size(); i++) {
                            // The distributor name is shown as the title and the distributor code
                            // is kept as the tag that later goes into the "Distributors" extra.
                            item = new SingleValueWithTag(distributors.get(i).getDistributorName(), distributors.get(i).getDistributor());
                            item.setChekced(true);
                            menus.add(item);
                        }
                        SingleValueWithCheckBoxAdapter adapter = new SingleValueWithCheckBoxAdapter(menus, getApplicationContext(), null);
                        // Replacing the adapter drops any earlier distributor choice, because
                        // every new item starts checked.
                        lvDistributor.setAdapter(adapter);
                    }
                } else {
                    String err = "";
                    try {
                        // Adds the server's error text to the toast. Any exception while reading
                        // it leaves err empty, so only the generic message is shown.
                        err = "\n" + response.errorBody().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + err);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<Distributor>>> call, Throwable t) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                // Shows the failure message. The 100 ms delayed dismiss above then closes the
                // loading popup.
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
}
