/*
 * Shows read-only details for one distributor chosen on the active-distributor list. onCreate
 * takes the ActiveDistributor from the "Distributor" intent extra and copies each of its fields
 * into a matching TextView.
 */
package com.galdefen.India;

import android.os.Bundle;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.India.model.ActiveDistributor;
import com.galdefen.suzhou.R;

public class SOActiveDistributorViewActivity extends RichBaseActivity {
    private ActiveDistributor mActiveDistributor;
    private TextView tvName;
    private TextView tvCode;
    private TextView tvOA;
    private TextView tvOSAT;
    private TextView tvPaymtermid;
    private TextView tvCreditLimit;
    private TextView tvCreditApplied;
    private TextView tvAvailableCreditLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_india_active_distributor_view);

        initTitleBar(getString(R.string.DistributorInfo));

        // SOActiveDistributorsActivity sets this extra. If it is missing, mActiveDistributor is
        // null and the setText calls below throw.
        mActiveDistributor = (ActiveDistributor) getIntent().getSerializableExtra("Distributor");

        tvName = (TextView)findViewById(R.id.tvName);
        tvCode = (TextView)findViewById(R.id.tvCode);
        tvOA = (TextView)findViewById(R.id.tvOA);
        tvOSAT = (TextView)findViewById(R.id.tvOSAT);
        tvCreditLimit = (TextView)findViewById(R.id.tvCreditLimit);
        tvPaymtermid = (TextView)findViewById(R.id.tvPaymtermid);
        tvCreditApplied = (TextView)findViewById(R.id.tvCreditApplied);
        tvAvailableCreditLimit = (TextView)findViewById(R.id.tvAvailableCreditLimit);

        // Each getter's value is shown exactly as returned, with no formatting.
        tvName.setText(mActiveDistributor.getName());
        tvCode.setText(mActiveDistributor.getAccountNum());
        tvOA.setText(mActiveDistributor.getOverdueAmount());
        tvOSAT.setText(mActiveDistributor.getOSAmt());
        tvCreditLimit.setText(mActiveDistributor.getCreditLimit());
        tvPaymtermid.setText(mActiveDistributor.getPaymtermid());
        tvCreditApplied.setText(mActiveDistributor.getCreditApplied());
        tvAvailableCreditLimit.setText(mActiveDistributor.getAvailableCreditLimit());
    }
}
