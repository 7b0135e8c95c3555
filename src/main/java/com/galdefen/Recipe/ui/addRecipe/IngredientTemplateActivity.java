/*
 * Shows the ingredient templates saved for the account number passed in the intent. onCreate binds
 * an empty list to TemplateAdapter, then getRecipeTemplates shows a loading popup and fetches the
 * templates. A non-null response is appended to that list and the adapter is refreshed. A null
 * body, or a failed request, gives a toast, and a failure is also reported to Bugly.
 */
package com.galdefen.Recipe.ui.addRecipe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Recipe.data.model.RecipeIngredient;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IngredientTemplateActivity extends RichBaseActivity {

    // Intent parameters constants.
    public static final String TEMPLATE = "template";
    /**
     * Intent key for the account number that onCreate reads and the template request sends.
     */
    public static final String ACCOUNT_NO = "accountNo";

    private ListView mLvTemplate;
    /**
     * Shared with the adapter; results are appended to it, not assigned, so the adapter keeps
     * seeing the same list.
     */
    private List<RecipeIngredient> mIngredient = new ArrayList<>();
    private TemplateAdapter mAdapter;
    private String mAccountNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingredient_template);
        initTitleBar(getResources().getString(R.string.import_template));

        mLvTemplate = findViewById(R.id.lv_template);
        // The adapter is bound before the fetch, so the list starts empty.
        mAdapter = new TemplateAdapter(this, mIngredient);
        mLvTemplate.setAdapter(mAdapter);

        Intent intent = getIntent();
        mAccountNo = intent.getStringExtra(ACCOUNT_NO);

        getRecipeTemplates();
    }

    private void getRecipeTemplates() {
        final BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading)).show();
        ApiManager.getInstance().getIngredientTemplate(mAccountNo, new Callback<List<RecipeIngredient>>() {
            @Override
            public void onResponse(Call<List<RecipeIngredient>> call, Response<List<RecipeIngredient>> response) {
                // The popup is dismissed only if it is still showing.
                if (loadingPopup.isShow()) loadingPopup.dismiss();
                List<RecipeIngredient> templateList = response.body();
                if (templateList != null) {
                    // addAll appends, so each load adds entries; here the load runs once, from
                    // onCreate.
                    mIngredient.addAll(templateList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    XToastUtils.show("Can't get TemplateList");
                }
            }

            @Override
            public void onFailure(Call<List<RecipeIngredient>> call, Throwable t) {
                // The popup is dismissed 100 ms later on a Handler, while the toast and crash
                // report run at once.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                     if (loadingPopup.isShow()) loadingPopup.dismiss();
                    }
                }, 100);

                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
}
