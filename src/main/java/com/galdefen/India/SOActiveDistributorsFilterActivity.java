/*
 * Lets the user pick states and distributors before opening SOActiveDistributorsActivity. On
 * creation it requests the states for the signed-in employee. A non-empty state result builds a
 * checklist with an "All" row first and every row ticked, then requests the distributors for the
 * ticked states, which builds a second checklist the same way. Each list sits in its own
 * non-cancelable dialog opened from a table row; opening a dialog records which rows are ticked so
 * Cancel can put them back, and confirming the state dialog reloads the distributor list. The Show
 * button passes the ticked codes of both lists, comma-joined, as extras.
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
import android.widget.ListAdapter;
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

public class SOActiveDistributorsFilterActivity extends RichBaseActivity {

    /**
     * Employee number prefixed with "000", or empty when none is stored; used in both queries and
     * passed on as the "Associates" extra.
     */
    private String mEmpNo;
    private ListView lvState,lvDistributor;
    /**
     * Each dialog is built the first time its row is tapped and reused afterwards.
     */
    private AlertDialog stateDlg,distributorDlg;
    View vState,vDistributor;
    /**
     * Indices ticked when the most recently opened dialog was shown. Both dialogs share this list,
     * which works because only the Cancel and Confirm buttons close a dialog, so only one is open
     * at a time.
     */
    private List<Integer> lstSelectedIndex = new ArrayList<Integer>();
    /**
     * Adapter the snapshot above was taken from; if the list was replaced since, there is nothing
     * to restore.
     */
    private ListAdapter snapshotAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_distributor_filter);
        initTitleBar("Active Distributors");
        // Example: a stored number 4521 becomes "0004521".
        mEmpNo = TextUtils.isEmpty(AppSystem.getUserEmpNo(getInstance()))?"":"000"+AppSystem.getUserEmpNo(getInstance());
        vState = getLayoutInflater().inflate(R.layout.activity_india_filter_items, null);
        lvState = vState.findViewById(R.id.lvItems);
        lvState.setOnItemClickListener(lClick);
        ((Button) vState.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no adapter yet, or a list loaded after the snapshot, there is nothing to
                // restore, so the dialog just closes.
                if (lvState.getAdapter()==null || lvState.getAdapter()!=snapshotAdapter){
                    stateDlg.dismiss();
                    return;
                }
                // Example: with rows 0 to 3 and lstSelectedIndex [1, 3], rows 1 and 3 end up
                // ticked and rows 0 and 2 cleared, undoing clicks made while the dialog was open.
                for (int i=0;i<lvState.getAdapter().getCount();i++){
                    SingleValueWithTag p = (SingleValueWithTag) lvState.getAdapter().getItem(i);
                    if (lstSelectedIndex.contains(i)){
                        p.setChekced(true);
                    }else{
                        p.setChekced(false);
                    }
                }
                stateDlg.dismiss();
            }
        });
        ((Button) vState.findViewById(R.id.btnConfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state choice may have changed, so distributors are fetched again for the
                // ticked states; a non-empty result replaces the distributor list with every row
                // ticked.
                stateDlg.dismiss();
                getDistributorsByStates();
            }
        });

        vDistributor = getLayoutInflater().inflate(R.layout.activity_india_filter_items, null);
        lvDistributor = vDistributor.findViewById(R.id.lvItems);
        lvDistributor.setOnItemClickListener(lClick);
        ((Button) vDistributor.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lvDistributor.getAdapter()==null || lvDistributor.getAdapter()!=snapshotAdapter){
                    distributorDlg.dismiss();
                    return;
                }
                for (int i=0;i<lvDistributor.getAdapter().getCount();i++){
                    SingleValueWithTag p = (SingleValueWithTag) lvDistributor.getAdapter().getItem(i);
                    if (lstSelectedIndex.contains(i)){
                        p.setChekced(true);
                    }else{
                        p.setChekced(false);
                    }
                }
                distributorDlg.dismiss();
            }
        });
        ((Button) vDistributor.findViewById(R.id.btnConfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the distributor ticks as they stand; they are read only when Show is
                // pressed.
                distributorDlg.dismiss();
            }
        });
        ((TableRow) findViewById(R.id.tbState)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stateDlg == null){
                    stateDlg = new AlertDialog.Builder(SOActiveDistributorsFilterActivity.this,R.style.BDAlertDialog).setCancelable(false)
                            .setView(vState)
                            .create();
                }
                stateDlg.setView(vState,0,0,0,0);
                stateDlg.show();
                lstSelectedIndex.clear();
                // The snapshot is taken from whatever adapter the list has now; the Cancel handler
                // compares against this same adapter.
                snapshotAdapter = lvState.getAdapter();
                if (lvState.getAdapter()!=null){
                    for (int i=0;i<lvState.getAdapter().getCount();i++){
                        SingleValueWithTag p = (SingleValueWithTag) lvState.getAdapter().getItem(i);
                        if (p.getChekced()){
                            lstSelectedIndex.add(i);
                        }
                    }
                }
                // No list yet, for example because the first state request failed or came back
                // empty, so opening the dialog retries it.
                if (lvState.getAdapter()==null){
                    getStatesByAssociates();
                }
            }
        });
        ((TableRow) findViewById(R.id.tbDistributor)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (distributorDlg == null){
                    distributorDlg = new AlertDialog.Builder(SOActiveDistributorsFilterActivity.this,R.style.BDAlertDialog).setCancelable(false)
                            .setView(vDistributor)
                            .create();
                }
                distributorDlg.setView(vDistributor,0,0,0,0);
                distributorDlg.show();
                lstSelectedIndex.clear();
                snapshotAdapter = lvDistributor.getAdapter();
                if (lvDistributor.getAdapter()!=null){
                    int count = lvDistributor.getAdapter().getCount();
                    for (int i=0;i<count;i++){
                        SingleValueWithTag p = (SingleValueWithTag) lvDistributor.getAdapter().getItem(i);
                        if (p.getChekced()){
                            lstSelectedIndex.add(i);
                        }
                    }
                }
                // Retries the distributor request in the same way; it returns early with a toast
                // if no state is ticked.
                if (lvDistributor.getAdapter()==null){
                    getDistributorsByStates();
                }
            }
        });
        ((Button) findViewById(R.id.btnShow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(),SOActiveDistributorsActivity.class);
                intent.putExtra("Associates", mEmpNo);
                SingleValueWithTag p;
                String strState = "",strDistributor="";
                if (lvState.getAdapter()!=null){
                    // Starts at 1 to skip the "All" row, whose tag is empty. Example: ticked tags
                    // MH and KA give "MH,KA," with a trailing comma.
                    for (int i=1;i<lvState.getAdapter().getCount();i++){
                        p = (SingleValueWithTag) lvState.getItemAtPosition(i);
                        if (p.getChekced()){
                            strState = strState + p.getTag()+",";
                        }
                    }
                }
                // States are checked before distributors, so with neither ticked only the state
                // message appears.
                if (strState.length()<=0){
                    XToastUtils.show("Please select at least one State!");
                    return;
                }
                intent.putExtra("State", strState);
                if (lvDistributor.getAdapter()!=null){
                    for (int i=1;i<lvDistributor.getAdapter().getCount();i++){
                        p = (SingleValueWithTag) lvDistributor.getItemAtPosition(i);
                        if (p.getChekced()){
                            strDistributor = strDistributor + p.getTag()+",";
                        }
                    }
                }
                if (strDistributor.length()<=0){
                    XToastUtils.show("Please select at least one distributor!");
                    return;
                }
                intent.putExtra("Distributors", strDistributor);
                startActivity(intent);
            }
        });
        getStatesByAssociates();
    }

    private void getStatesByAssociates() {
        // OData filter; with mEmpNo "0004521" this is (strAssociates eq '0004521').
        String filterQuery = "(strAssociates eq '" + mEmpNo + "')";
        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading))
                .show();
        ApiManager.getInstance().getStatesByAssociates(filterQuery, new Callback<ODataResults<List<State>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<State>>> call, Response<ODataResults<List<State>>> response) {
                if (loadingPopup.isShow())
                    loadingPopup.dismiss();
                ODataResults<List<State>> dataResults = response.body();
                // Retrofit gives a null body for error responses; those get a generic message.
                if (dataResults!= null) {
                    List<State> list = dataResults.getD().getResults();
                    // An empty result keeps any existing list and stops before the distributor
                    // request.
                    if (list.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                        return;
                    }
                    List<SingleValueWithTag> dataList = new ArrayList<SingleValueWithTag>();
                    // The "All" row goes first with an empty tag; the click listener and the Show
                    // button both rely on index 0 being this row.
                    SingleValueWithTag p = new SingleValueWithTag("All","");
                    p.setChekced(true);
                    dataList.add(p);
                    for (int i = 0; i < list.size(); i++) {
                        p = new SingleValueWithTag(list.get(i).getStateName(),list.get(i).getStateCode());
                        p.setChekced(true);
                        dataList.add(p);
                    }
                    lvState.setAdapter(new SingleValueWithCheckBoxAdapter(dataList, getApplicationContext(),null));
                    // Chained so that the first distributor list covers every state, since every
                    // state is ticked above.
                    getDistributorsByStates();
                } else {
                    XToastUtils.show(getString(R.string.can_not_connect_to_server));
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<State>>> call, Throwable t) {
                // The loading popup is closed 100 ms later instead of at once, while the error
                // toast and report go out immediately.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loadingPopup.isShow())
                            loadingPopup.dismiss();
                    }
                }, 100);
                String msg = getString(R.string.can_not_connect_to_server);
                msg += "\n" + t.getMessage();
                XToastUtils.show(msg);
                // 上传错误信息到Bugly
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    private void getDistributorsByStates() {
        SingleValueWithTag p;
        String strState = "";
        if (lvState.getAdapter()!=null){
            // Same collection as in the Show button: rows from 1 on, ticked tags joined with
            // trailing commas.
            for (int i=1;i<lvState.getAdapter().getCount();i++){
                p = (SingleValueWithTag) lvState.getItemAtPosition(i);
                if (p.getChekced()){
                    strState = strState + p.getTag()+",";
                }
            }
        }
        if (strState.length()<=0){
            XToastUtils.show("Please select at least one State!");
            return;
        }
        // Recomputed from storage on each request instead of reusing the value set in onCreate.
        mEmpNo = TextUtils.isEmpty(AppSystem.getUserEmpNo(getInstance()))?"":"000"+AppSystem.getUserEmpNo(getInstance());
        // Example with states MH and KA: (ec_code eq '0004521' and strState eq 'MH,KA,'); the
        // whole comma-joined list is sent as one quoted value.
        String filterQuery = "(ec_code eq '" + mEmpNo + "' and strState eq '"+ strState + "')";
        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading))
                .show();
        ApiManager.getInstance().getDistributorsByStates(filterQuery, new Callback<ODataResults<List<Distributor>>>() {
            @Override
            public void onResponse(Call<ODataResults<List<Distributor>>> call, Response<ODataResults<List<Distributor>>> response) {
                if (loadingPopup.isShow())
                    loadingPopup.dismiss();
                ODataResults<List<Distributor>> dataResults = response.body();
                String strError = "";
                if (dataResults!= null) {
                    List<Distributor> list = dataResults.getD().getResults();
                    // As with states, an empty result leaves any earlier distributor list in
                    // place.
                    if (list.size() <= 0) {
                        XToastUtils.show(getString(R.string.NoData));
                        return;
                    }
                    List<SingleValueWithTag> dataList = new ArrayList<SingleValueWithTag>();
                    SingleValueWithTag p = new SingleValueWithTag("All","");
                    p.setChekced(true);
                    dataList.add(p);
                    for (int i = 0; i < list.size(); i++) {
                        p = new SingleValueWithTag(list.get(i).getDistributorName(),list.get(i).getDistributor());
                        p.setChekced(true);
                        dataList.add(p);
                    }
                    // If this arrives while the distributor dialog is open, for example after it
                    // was opened with no list, the new adapter differs from snapshotAdapter, so
                    // Cancel only closes the dialog.
                    lvDistributor.setAdapter(new SingleValueWithCheckBoxAdapter(dataList, getApplicationContext(), null));
                } else {
                    // The error body text is added on its own line; if reading it fails, only that
                    // detail is lost and the toast still shows.
                    try {
                        strError = response.errorBody().string();
                        strError = "\n" + strError;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + strError);
                }
            }

            @Override
            public void onFailure(Call<ODataResults<List<Distributor>>> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loadingPopup.isShow())
                            loadingPopup.dismiss();
                    }
                }, 100);
                String msg = getString(R.string.can_not_connect_to_server);
                msg += "\n" + t.getMessage();
                XToastUtils.show(msg);
                // 上传错误信息到Bugly
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Shared by both lists. It flips the tapped row's checkbox view, then keeps the "All" row in
     * line with the other rows.
     */
    AdapterView.OnItemClickListener lClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckBox chkBox = view.findViewById(R.id.chk);
            chkBox.setChecked(!chkBox.isChecked());
            View vSub;
            boolean isAllChecked;
            if (position==0){
                // "All" row toggles every item
                boolean isChecked = chkBox.isChecked();
                // getChildAt counts the ListView's current child views, not adapter positions.
                // Where no child view exists at an index, the model item at that position is set
                // directly instead.
                for (int i = 0; i < parent.getCount(); i++) {
                    vSub = ((ListView) view.getParent()).getChildAt(i);
                    if (vSub==null){
                        ((SingleValueWithTag) parent.getItemAtPosition(i)).setChekced(isChecked);
                    }else {
                        CheckBox chk = vSub.findViewById(R.id.chk);
                        if (chk!=null){
                            chk.setChecked(isChecked);
                        }
                    }
                }
            }else{
                // A row other than "All" was ticked: if every model item from 1 on is now ticked,
                // "All" is ticked too.
                if (chkBox.isChecked()) {
                    isAllChecked = true;
                    for (int i = 1; i < parent.getCount(); i++) {
                        if (((SingleValueWithTag) parent.getItemAtPosition(i)).getChekced() == false) {
                            isAllChecked = false;
                            break;
                        }
                    }
                    if (isAllChecked) {
                        vSub = ((ListView) view.getParent()).getChildAt(0);
                        String strTitle = ((TextView) vSub.findViewById(R.id.tvTitle)).getText().toString();
                        // Child 0 is the first visible row. If it is not titled "All", because the
                        // list is scrolled, the model item at position 0 is updated instead of a
                        // view.
                        if (!strTitle.equalsIgnoreCase("All")){
                            ((SingleValueWithTag) parent.getItemAtPosition(0)).setChekced(true);
                            return;
                        }
                        ((CheckBox) vSub.findViewById(R.id.chk)).setChecked(true);
                    }
                }else {
                    // A row was cleared, so "All" is cleared the same way: through its checkbox if
                    // child 0 shows it, otherwise through the model.
                    vSub = ((ListView) view.getParent()).getChildAt(0);
                    String strTitle = ((TextView) vSub.findViewById(R.id.tvTitle)).getText().toString();
                    if (!strTitle.equalsIgnoreCase("All")) {
                        ((SingleValueWithTag) parent.getItemAtPosition(0)).setChekced(false);
                        return;
                    }
                    ((CheckBox) vSub.findViewById(R.id.chk)).setChecked(false);
                }
            }
        }
    };
}
