/*
 * Lays a delete overlay over a FrameLayout the caller picks and removes it again when the overlay
 * is tapped. A single mask view is reused and attached to at most one root at a time.
 * setRootFrameLayout moves the mask there and replays the slide-up animation of the delete icon.
 * Tapping or long-pressing the background dismisses the mask, and tapping the icon also calls the
 * listener's delete.
 */
package com.galdefen.Recipe.ui.imageLibrary;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Utils.DensityUtils;
import com.galdefen.suzhou.R;

public class ImageDeleteMaskHelper {

    private ImageDeleteMaskView mMaskItemLayout;
    private AnimatorSet mAnimSet;
    private MaskItemClickListener mMaskItemClickListener;
    private FrameLayout mRootFrameLayout;

    public interface MaskItemClickListener {
        void delete();
    }

    public void setMaskItemClickListener(MaskItemClickListener maskItemClickListener) {
        mMaskItemClickListener = maskItemClickListener;
    }

    public ImageDeleteMaskHelper(Context context) {
        mMaskItemLayout = new ImageDeleteMaskView(context);
        RelativeLayout rlDelete = (RelativeLayout) mMaskItemLayout.findViewById(R.id.rl_delete);
        ImageView ivDelete = (ImageView) mMaskItemLayout.findViewById(R.id.iv_delete);

        mAnimSet = new AnimatorSet();
        // The icon slides up from 40 dp below its place to its resting position over 300 ms.
        mAnimSet.play(ObjectAnimator.ofFloat(ivDelete, "translationY", DensityUtils.dp2px(context, 40.0F),0));
        mAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimSet.setDuration(300);

        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMaskLayout();
            }

        });

        rlDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dismissMaskLayout();
                return true;
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, tapping the icon does nothing and the mask stays up.
                if (mMaskItemClickListener != null) {
                    dismissMaskLayout();
                    mMaskItemClickListener.delete();
                }
            }
        });
    }

    /**
     * The mask is removed from the previous root first, because a view can have only one parent
     * and addView would otherwise throw. A null root fails at addView.
     */
    public synchronized void setRootFrameLayout(FrameLayout rootFrameLayout) {
        if (mRootFrameLayout != null) {
            mRootFrameLayout.removeView(mMaskItemLayout);
        }

        mRootFrameLayout = rootFrameLayout;
        mRootFrameLayout.addView(mMaskItemLayout);

        mAnimSet.start();
    }

    /**
     * Keeps the root reference, so a later setRootFrameLayout still removes from it. Removing a
     * view that is not a child has no effect.
     */
    public void dismissMaskLayout() {
        if (mRootFrameLayout != null) {
            mRootFrameLayout.removeView(mMaskItemLayout);
        }
    }
}
