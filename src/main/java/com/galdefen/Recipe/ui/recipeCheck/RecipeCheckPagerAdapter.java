/*
 * Pages through a fixed list of prebuilt views, one per tab, with a parallel list of titles used
 * both as page titles and in the custom tab views from getTabView. Views are never created here:
 * instantiateItem attaches the stored view to the container and destroyItem detaches that same
 * instance, which is why isViewFromObject can compare by identity.
 */
package com.galdefen.Recipe.ui.recipeCheck;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;

import java.util.List;

public class RecipeCheckPagerAdapter extends PagerAdapter {
  private Activity mActivity;
  private List<View> mViews;

  private List<String> mTitles;

  public RecipeCheckPagerAdapter(Activity activity, List<View> views, List<String> titles) {
    this.mActivity = activity;
    this.mViews = views;
    this.mTitles = titles;
  }

  @Override
  public int getCount() {
    return mViews.size();
  }

  @Override
  public boolean isViewFromObject(@androidx.annotation.NonNull View view, @androidx.annotation.NonNull Object object) {
    return view == object;
  }

  @Override
  public @androidx.annotation.NonNull
  Object instantiateItem(@androidx.annotation.NonNull ViewGroup container, int position) {
    View view = mViews.get(position);
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(@androidx.annotation.NonNull ViewGroup container, int position, @androidx.annotation.NonNull Object object) {
    container.removeView(mViews.get(position));
  }

  @androidx.annotation.Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    // mTitles must hold at least as many entries as mViews, since positions run up to getCount
    // minus one.
    return mTitles.get(position);
  }

  public View getTabView(int position, ViewGroup parent) {
    View v = LayoutInflater.from(mActivity).inflate(R.layout.table_item, parent, false);
    GradientTextView tv = (GradientTextView) v.findViewById(R.id.tv_title);
    tv.setText(mTitles.get(position));
    // Each tab view starts with its gradient state off.
    tv.setGradientState(false);
    return v;
  }
}
