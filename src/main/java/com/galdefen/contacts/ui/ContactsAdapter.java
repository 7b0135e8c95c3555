/*
 * Binds a list of Organization entries to RecyclerView rows, picking a big or small row layout per
 * entry, loading a circular avatar and highlighting the row whose account matches the activity's
 * selected account. The selected account is owned by ContactsActivity: each bind reads it from
 * there, and tapping a row body writes it back through setSelectedAccount. Tapping the detail icon
 * opens RichUserInfoActivity for that row's account. The list is read directly on every call, so
 * it must match what the adapter was last told about.
 */
package com.galdefen.contacts.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.contacts.model.Organization;
import com.galdefen.home.RichUserInfoActivity;
import com.galdefen.suzhou.R;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    /**
     * View-type codes produced by getItemViewType and read back in onCreateViewHolder; only
     * BIG_VIEW is tested there, so any other value gets the small layout.
     */
    private final static int BIG_VIEW = 0;
    private final static int SMALL_VIEW = 1;

    private ContactsActivity mActivity;
    /**
     * Kept by reference and never copied; getItemCount, getItemViewType and onBindViewHolder all
     * read it directly.
     */
    private List<Organization> mData;

    public ContactsAdapter(ContactsActivity activity, List<Organization> data) {
        this.mActivity = activity;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = null;
        if (type == BIG_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_contacts_big, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_contacts_small, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Placeholder and error both use the default avatar, so a missing or failing image URL
        // still shows that avatar inside the circle crop.
        final Organization organization = mData.get(position);
        RequestOptions options = new RequestOptions().circleCrop()
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar);
        Glide.with(holder.mIvAvatar.getContext()).load(organization.getImage()).apply(options).into(holder.mIvAvatar);
        holder.mTvName.setText(organization.getName());
        holder.mTvPositionTitle.setText(organization.getTitle());
        // The background is set in both branches because rows are recycled; otherwise a reused row
        // could keep the red highlight of an earlier item. getSelectedAccount is the receiver of
        // equalsIgnoreCase, so it must not return null here.
        if (mActivity.getSelectedAccount().equalsIgnoreCase(organization.getAccount())) {
            holder.mRlContent.setBackgroundResource(R.drawable.shape_conner_contact_red);
        } else {
            holder.mRlContent.setBackgroundResource(R.drawable.shape_conner_contact);
        }
        // Every row gets 20dp left and right; only the first row gets a 10dp top margin and only
        // the last a 10dp bottom margin. With a single item, position 0 takes the first branch, so
        // it gets the top margin but no bottom margin. The cast requires rl_content's parent to be
        // a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mRlContent.getLayoutParams();
        if (position == 0) {
            layoutParams.setMargins(DensityUtils.dp2px(mActivity, 20), DensityUtils.dp2px(mActivity, 10), DensityUtils.dp2px(mActivity, 20), 0);
        } else if (position == getItemCount() - 1) {
            layoutParams.setMargins(DensityUtils.dp2px(mActivity, 20), 0, DensityUtils.dp2px(mActivity, 20), DensityUtils.dp2px(mActivity, 10));
        } else {
            layoutParams.setMargins(DensityUtils.dp2px(mActivity, 20), 0, DensityUtils.dp2px(mActivity, 20), 0);
        }
        holder.mRlContent.setLayoutParams(layoutParams);

        holder.mRlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The setter is called only when the account differs, so tapping the row that is
                // already selected does nothing.
                if (!mActivity.getSelectedAccount().equalsIgnoreCase(organization.getAccount())) {
                    mActivity.setSelectedAccount(organization.getAccount());
                }
            }
        });
        holder.mIvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launch is skipped when ClickUtils reports a fast repeat click on this view
                // id, which keeps a double tap from opening two detail screens.
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    Intent i = new Intent(mActivity, RichUserInfoActivity.class);
                    i.putExtra("account", organization.getAccount());
                    mActivity.startActivity(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    @Override
    public int getItemViewType(int position) {
        // "Y" in any case gives the big layout; a null or any other value gives the small one.
        Organization organization = mData.get(position);
        if ("Y".equalsIgnoreCase(organization.getIsSubordinate())) {
            return BIG_VIEW;
        } else {
            return SMALL_VIEW;
        }
    }

    /**
     * Looks up the five child views once per inflated row, so both row layouts must contain all
     * five ids or findViewById leaves that field null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mRlContent;
        ImageView mIvAvatar;
        TextView mTvName;
        TextView mTvPositionTitle;
        ImageView mIvDetail;

        ViewHolder(View view) {
            super(view);
            mRlContent = view.findViewById(R.id.rl_content);
            mIvAvatar = view.findViewById(R.id.iv_avatar);
            mTvName = view.findViewById(R.id.tv_name);
            mTvPositionTitle = view.findViewById(R.id.tv_position_title);
            mIvDetail = view.findViewById(R.id.iv_detail);
        }
    }
}
