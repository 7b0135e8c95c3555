/*
 * Lists the implementation records of one recipe behind a fixed first row that opens the screen
 * for adding one. Adapter position 0 is that header and position p ≥ 1 shows mData[p - 1], so the
 * count is one more than the list size and every index passed between the two is shifted by one.
 * Normal rows load the first picture with Glide, show the customer and date range, open the detail
 * screen on tap, and give the record's creator a delete icon. Deleting asks for confirmation,
 * calls the server, and removes the record from the list only once the server answers "Y".
 */
package com.galdefen.Recipe.ui.recipeDetail.implementation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.GlideRoundTransform;
import com.Utils.ImageUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.Recipe.data.model.RecipeImplementation;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImplementationAdapter extends RecyclerView.Adapter<ImplementationAdapter.ViewHolder> {
    /**
     * HEAD_VIEW is used only at position 0 and NORMAL_VIEW everywhere else.
     */
    private static final int HEAD_VIEW = 0;
    private static final int NORMAL_VIEW = 1;

    /**
     * The caller's list is held by reference, so deletions below remove records from it directly.
     */
    private List<RecipeImplementation> mData;
    private Activity mActivity;
    private String mRecipeId;

    public ImplementationAdapter(Activity activity, String recipeId, List<RecipeImplementation> data) {
        mActivity = activity;
        mRecipeId = recipeId;
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View convertView;
        // Header and normal rows use different layouts. The view type is passed to the holder so
        // it looks up only the views that layout has.
        if (viewType == HEAD_VIEW) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_item_implementation_add, viewGroup, false);
        } else {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_item_implementation, viewGroup, false);
        }
        return new ViewHolder(convertView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == HEAD_VIEW) {
            RequestOptions requestOptions = new RequestOptions();
            // The header image is only the default background colour, run through the same rounded
            // transform as the photos.
            requestOptions.transform(new GlideRoundTransform(mActivity, 5));

            Glide
                    .with(viewHolder.mIvImage.getContext())
                    .load(new ColorDrawable(mActivity.getResources().getColor(R.color.bg_default)))
                    .apply(requestOptions)
                    .into(viewHolder.mIvImage);
            viewHolder.mLlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quick repeat taps are dropped. The add screen receives only the recipe id,
                    // under "recipeId".
                    if (ClickUtils.isFastDoubleClick(v.getId())) {
                        return;
                    }

                    Intent intent = new Intent(mActivity, ImplementationEditActivity.class);
                    intent.putExtra("recipeId", mRecipeId);
                    mActivity.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == NORMAL_VIEW) {
            // Shifted by one for the header: adapter position 1 shows mData[0].
            RecipeImplementation recipeImplementation = mData.get(position - 1);
            // Only the first picture is shown; a record with an empty picture list throws
            // IndexOutOfBoundsException here.
            String urlString = recipeImplementation.getPics().get(0);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.transform(new GlideRoundTransform(mActivity, 5));

            // the view is recycled for another position: drop its pending load
            Object viewTag = viewHolder.mIvImage.getTag(R.id.iv_image);
            if (viewTag != null && ((int) viewTag != position)) {
                Glide
                        .with(viewHolder.mIvImage.getContext())
                        .clear(viewHolder.mIvImage);
            }

            //normal url and glide
            Glide
                    .with(viewHolder.mIvImage.getContext())
                    .load(urlString)
                    .thumbnail(ImageUtils.loadTransform(viewHolder.mIvImage.getContext(), R.drawable.img_default, 5))
                    .error(ImageUtils.loadTransform(viewHolder.mIvImage.getContext(), R.drawable.img_error, 5))
                    .apply(requestOptions)
                    .into(viewHolder.mIvImage);
            // Records which position this view was last bound to, so the check above can tell when
            // a recycled view is reused for a different row.
            viewHolder.mIvImage.setTag(R.id.iv_image, position);
            viewHolder.mTvCustomer.setText(recipeImplementation.getCustomerName());
            String date = "";
            // With no end date only the start is shown; otherwise start A and end B give "A ~ B".
            if (TextUtils.isEmpty(recipeImplementation.getApplyEnd())) {
                date = recipeImplementation.getApplyStart();
            } else {
                date = recipeImplementation.getApplyStart() + " ~ " + recipeImplementation.getApplyEnd();
            }
            viewHolder.mTvTime.setText(date);
            // Listeners are set again on every bind, replacing the ones a recycled holder carried
            // from its earlier row.
            viewHolder.mLlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastDoubleClick(v.getId())) {
                        return;
                    }

                    Intent intent = new Intent(mActivity, ImplementationDetailActivity.class);
                    // The whole record travels in the intent, which putExtra accepts only as a
                    // Parcelable or Serializable.
                    intent.putExtra("implementation", recipeImplementation);
                    mActivity.startActivity(intent);
                }
            });

            // The delete icon appears only when the signed-in account number equals the record's
            // creator. The else branch hides it again, which recycled holders need.
            if (Utility.GetUser(mActivity).GetAccountNo().equals(recipeImplementation.getCreatedBy())) {
                viewHolder.mIvClose.setVisibility(View.VISIBLE);
                viewHolder.mIvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick(v.getId())) {
                            return;
                        }

                        new XPopup.Builder(mActivity)
                                .asCustom(
                                        new CommonConfirmPopupView(mActivity)
                                                .setTitleContent(
                                                        mActivity.getString(R.string.tips)
                                                        , mActivity.getString(R.string.confirm_delete_implementation)
                                                        , null)
                                                .setListener(new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        // A loading popup that outside touches cannot
                                                        // dismiss stays up until the delete call answers.
                                                        BasePopupView loadingPopup = new XPopup.Builder(mActivity)
                                                                .dismissOnTouchOutside(false)
                                                                .asLoading(mActivity.getString(R.string.deleting))
                                                                .show();
                                                        ApiManager.getInstance().delRecipeCustomerLogApi(recipeImplementation.getId(), new Callback<Result>() {
                                                            @Override
                                                            public void onResponse(Call<Result> call, Response<Result> response) {
                                                                if (loadingPopup.isShow()) {
                                                                    loadingPopup.dismiss();
                                                                }

                                                                // Success means a body whose resultCode is exactly
                                                                // "Y". Any other code shows the server's message,
                                                                // and a missing body shows a fixed text.
                                                                if (response.body() != null && "Y".equals(response.body().resultCode)) {
                                                                    XToastUtils.show(mActivity.getString(R.string.delete_success));

                                                                    // The row is found again by indexOf rather than the
                                                                    // bound position, since earlier deletions may have
                                                                    // shifted it, and is announced at index + 1 for the
                                                                    // header. For example, mData index 2 is removed from
                                                                    // adapter position 3. If the record is already gone,
                                                                    // nothing changes.
                                                                    int index = mData.indexOf(recipeImplementation);
                                                                    if (index >= 0) {
                                                                        mData.remove(index);
                                                                        notifyItemRemoved(index + 1);
                                                                    }
                                                                } else if (response.body() == null) {
                                                                    XToastUtils.show(mActivity.getString(R.string.delete_failed) + "\n" + "result is null");
                                                                } else {
                                                                    XToastUtils.show(mActivity.getString(R.string.delete_failed) + "\n" + response.body().getResultMsg());
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(Call<Result> call, Throwable t) {
                                                                // On failure the loading popup is dismissed 100 ms
                                                                // later through a Handler, while the toast and crash
                                                                // report go out at once.
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (loadingPopup.isShow()) {
                                                                            loadingPopup.dismiss();
                                                                        }
                                                                    }
                                                                }, 100);

                                                                XToastUtils.show(mActivity.getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                                                                CrashReport.postCatchedException(new Throwable((t.getMessage())));
                                                            }
                                                        });
                                                    }
                                                }, null)
                                )
                                .show();
                    }
                });
            } else {
                viewHolder.mIvClose.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the add row.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlItem;
        private ImageView mIvImage;
        private ImageView mIvClose;
        private TextView mTvCustomer;
        private TextView mTvTime;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            // A header holder has only mLlItem and mIvImage; the close icon and text views stay
            // null, so header binding must not use them.
            if (viewType == HEAD_VIEW) {
                mLlItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
                mIvImage = (ImageView) itemView.findViewById(R.id.iv_image);
            } else if (viewType == NORMAL_VIEW) {
                mLlItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
                mIvImage = (ImageView) itemView.findViewById(R.id.iv_image);
                mIvClose = (ImageView) itemView.findViewById(R.id.iv_close);
                mTvCustomer = (TextView) itemView.findViewById(R.id.tv_customer);
                mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }
}
