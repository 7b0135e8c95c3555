/*
 * Adapts the recipe list into rows, followed by one footer row that reports the paging state.
 * Tapping a row opens the recipe editor, and for admin recipes a PDF icon sends a request to the
 * server. getItemCount adds one to the list size and getItemViewType makes the last position the
 * footer, so onCreateViewHolder and the ViewHolder constructor choose the layout and the view
 * lookups by that type. The owning activity calls setFooterMode after each page reply that has a
 * body and then notifies; the footer text and progress bar are set from those two flags.
 */
package com.galdefen.Recipe.ui.editableRecipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.DateUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.EditableRecipe;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.ui.addRecipe.InputNameActivity;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditableRecipeAdapter extends RecyclerView.Adapter<EditableRecipeAdapter.ViewHolder> {
    //两种view type
    private final static int NORMAL_VIEW = 0;
    private final static int FOOT_VIEW = 1;
    //数据
    private List<EditableRecipe> mData;
    //Activity
    private Activity mActivity;
    //是否首次加载
    private boolean mIsInitial = true;
    //上拉加载状态
    private boolean mHasMoreData;

    /**
     * Keeps the caller's list by reference, because the activity appends pages to it directly.
     */
    public EditableRecipeAdapter(Activity activity, List<EditableRecipe> recipes) {
        mActivity = activity;
        mData = recipes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == NORMAL_VIEW) {
            //常规布局
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_editable_recipe, parent, false);
        } else {
            //底部提示
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer, parent, false);
        }
        //注意这里的viewType必须是生成的ViewHolder传进来的值
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The type is recomputed from the position, so the last index always binds as the footer
        // even though it has no entry in mData.
        if (getItemViewType(position) == NORMAL_VIEW) {
            final EditableRecipe recipe = mData.get(position);
            holder.mTvTitle.setText(recipe.getRecipeName());
            // The created value has its "/Date(" prefix and ")/" suffix removed, and the remaining
            // text is parsed as a long and formatted as yyyy.MM.dd. Any leftover non-numeric text
            // makes Long.valueOf throw NumberFormatException.
            holder.mTvDate.setText(DateUtils.transferLongToDate("yyyy.MM.dd",
                    Long.valueOf(recipe.getCreated().replace("/Date(", "").replace(")/", ""))));
            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickUtils reports as fast double clicks on this view id are
                    // dropped, so a quick second tap does not open the editor twice.
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        Intent intent = new Intent(mActivity, InputNameActivity.class);
                        intent.putExtra("title", recipe.getRecipeName());
                        intent.putExtra("description", recipe.getRecipeDesc());
                        intent.putExtra("id", recipe.getId());
                        intent.putExtra("majorTypeID", recipe.getRecipeParentTypeId());
                        intent.putExtra("subTypeID", recipe.getRecipeTypeId());
                        //来源：EditableRecipeActivity
                        intent.putExtra("recipeType", 2);
                        intent.putExtra("isAdminRecipe", recipe.getIsAdminRecipe());
                        mActivity.startActivity(intent);
                    }
                }
            });
            // The PDF icon shows only for admin recipes, matched as "Y" in any letter case. Both
            // branches set visibility because holders are recycled.
            if ("Y".equalsIgnoreCase(recipe.getIsAdminRecipe())) {
                holder.mIvPdf.setVisibility(View.VISIBLE);
            } else {
                holder.mIvPdf.setVisibility(View.GONE);
            }
            // The listener is set on every row, but a GONE icon cannot be tapped, so sending can
            // only start from admin recipes.
            holder.mIvPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This loading popup is modal: outside touches cannot close it, so it stays
                    // until the reply or the failure callback dismisses it.
                    final BasePopupView loadingPopup = new XPopup.Builder(mActivity)
                            .dismissOnTouchOutside(false)
                            .asLoading(mActivity.getString(R.string.recipe_pdf_in_sending))
                            .show();

                    ApiManager.getInstance().sendRecipeAdmin(Utility.GetUser(mActivity).GetAccountNo(), recipe.getId(), new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {
                            // isShow is checked first so a popup that is already closed is not
                            // dismissed again.
                            if (loadingPopup.isShow()) {
                                loadingPopup.dismiss();
                            }
                            Result result = response.body();
                            // Success needs a body whose resultCode equals "Y" exactly. A missing
                            // body and any other code each get a failure toast, the latter with
                            // the server's message.
                            if (result != null && result.resultCode.equals("Y")) {
                                XToastUtils.show(mActivity.getString(R.string.recipe_pdf_send_success));
                            } else if (result == null) {
                                XToastUtils.show(mActivity.getString(R.string.recipe_pdf_send_failed) + "\n" + "result is null");
                            } else {
                                XToastUtils.show(mActivity.getString(R.string.recipe_pdf_send_failed) + "\n" + result.getResultMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<Result> call, Throwable t) {
                            // The toast is shown first, and the popup is closed 100 ms later
                            // through a Handler on the thread that runs this callback.
                            XToastUtils.show(mActivity.getString(R.string.recipe_pdf_send_failed) + "\n" + t.getMessage());

                            //延迟关闭加载框
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (loadingPopup.isShow()) {
                                        loadingPopup.dismiss();
                                    }
                                }
                            }, 100);

                            CrashReport.postCatchedException(new Throwable(t.getMessage()));
                        }
                    });
                }
            });
        } else {
            //底部内容显示情况
            if (!mIsInitial) {
                // Reached only after setFooterMode has run once; before the first reply the footer
                // keeps its layout defaults. When more data is expected, the footer shows the
                // loading text with the spinner.
                if (mHasMoreData) {
                    holder.mTvFooter.setText(mActivity.getString(R.string.loading));
                    holder.mTvFooter.setVisibility(View.VISIBLE);
                    holder.mPbFooter.setVisibility(View.VISIBLE);
                } else {
                    //已经加载全部
                    //没有数据显示，无数据
                    if (mData.size() == 0) {
                        holder.mTvFooter.setText(mActivity.getString(R.string.NoData));
                        holder.mTvFooter.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTvFooter.setText(mActivity.getString(R.string.all_shown));
                        // The end-of-list text is hidden when there are at most 10 recipes, which
                        // fit in one page. For example, 8 recipes show no text and 15 show it.
                        if (mData.size() <= 10) {
                            holder.mTvFooter.setVisibility(View.GONE);
                        } else {
                            holder.mTvFooter.setVisibility(View.VISIBLE);
                        }
                    }
                    holder.mPbFooter.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the count is 1, so position 0 is the footer.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        }
        return NORMAL_VIEW;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer row.
        return mData.size() + 1;
    }

    /**
     * 设置加载更多状态
     */
    public void setFooterMode(boolean hasMoreData) {
        // Called by the activity before notifyDataSetChanged. mIsInitial turns false here and
        // never returns to true, so every later footer bind is styled from the flags.
        mHasMoreData = hasMoreData;
        mIsInitial = false;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        //常规
        LinearLayout mLlRoot;
        TextView mTvTitle;
        TextView mTvDate;
        ImageView mIvPdf;
        //底部
        TextView mTvFooter;
        ProgressBar mPbFooter;

        ViewHolder(View view, int viewType) {
            super(view);
            // Only the views of the given type are looked up, and the other group of fields stays
            // null. A holder must therefore be bound with the type it was created for.
            if (viewType == NORMAL_VIEW) {
                //常规
                mLlRoot = view.findViewById(R.id.ll_root);
                mTvTitle = view.findViewById(R.id.tv_title);
                mTvDate = view.findViewById(R.id.tv_date);
                mIvPdf = view.findViewById(R.id.iv_pdf);
            } else {
                //底部
                mTvFooter = view.findViewById(R.id.footer_text);
                mPbFooter = view.findViewById(R.id.footer_progressbar);
            }
        }
    }
}
