/*
 * Shows one recipe's ingredients as a two-level list, where each server-sent group row holds a
 * nested list of ingredient rows, with a header and a footer of totals. onCreateView inflates the
 * views and reads the recipe id, and onActivityCreated starts two independent requests (ingredient
 * groups and totals) and wires the reload, translate and revoke controls. Whole-list translation
 * joins every ingredient name with newlines in nested order and maps the translated lines back in
 * that same order. A shared token counter makes callbacks from a superseded translation or a
 * revoke do nothing. Long-pressing one ingredient name opens a popup to copy, translate or hide
 * the translation of that item alone.
 */
package com.galdefen.Recipe.ui.recipeDetail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.Utils.ClickUtils;
import com.Utils.TranslateUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.galdefen.Common.MyListView;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.RecipeIngredient;
import com.galdefen.Recipe.data.model.RecipeTotalWeight;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IngredientsFragment extends Fragment {

	/**
	 * Shared by reference with mAdapter, so refreshing is done by clear and addAll on this same
	 * list followed by notifyDataSetChanged, never by swapping in a new adapter.
	 */
	private List<RecipeIngredient> mIngredients = new ArrayList<RecipeIngredient>();

	private ListView lv_gredients;
	private GredientsAdapter mAdapter;
	private TextView tvCostUnit, tvTotalCost, tvProductNum, tvWeight,tvPortionSize;
	private String mId;

	private LinearLayout mLlLoadFailed;
	private Button mBtnReload;  //加载失败后重新加载
	private TextView mTvTranslate;
	private ImageView mIvRevoke;
	/**
	 * Incremented on each whole-list translate and on each revoke; a translation callback compares
	 * its captured value against this and returns early when they differ, so results from an older
	 * request never overwrite newer state.
	 */
	private int mTranslateToken;
	
	/**
	 * Compared case-insensitively with each group's country to choose between the local name and
	 * the English name of an ingredient.
	 */
	String UserCountry;
	LayoutInflater inflater;


	/**
	 * The id is stored under the argument key "ID", which onCreateView reads back, so the fragment
	 * must be built here or given that argument, or getArguments() returns null.
	 */
	public static IngredientsFragment newInstance(String id) {
		IngredientsFragment f = new IngredientsFragment();
		Bundle b = new Bundle();
		b.putString("ID", id);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recipe_detail_ingredients, null);
		this.inflater = inflater;
		View foot = inflater.inflate(R.layout.fragment_recipe_detail_ingredients_foot, null);
		View head = inflater.inflate(R.layout.fragment_recipe_detail_ingredients_header, null);
		UserCountry = Utility.GetUser(getContext()).GetCountry();
		
		lv_gredients = view.findViewById(R.id.lv_ingredients);
		// Header and footer are added before setAdapter and passed as not selectable; they sit
		// outside the adapter's positions, so getView never sees them.
		lv_gredients.addHeaderView(head,null,false);
		lv_gredients.addFooterView(foot,null,false);
		
		mAdapter = new GredientsAdapter(mIngredients, inflater);
		lv_gredients.setAdapter(mAdapter);

		tvCostUnit = foot.findViewById(R.id.tvCostUnit);
		tvTotalCost = foot.findViewById(R.id.tvTotalCost);
		tvProductNum = foot.findViewById(R.id.tvProductNum);
		tvWeight = foot.findViewById(R.id.tvWeight);
		tvPortionSize =  foot.findViewById(R.id.tvPortionSize);
		// Read here, before onActivityCreated sends it in both requests.
		mId = getArguments().getString("ID");
		
		mLlLoadFailed = view.findViewById(R.id.ll_load_failed);
		mBtnReload = view.findViewById(R.id.btn_reload);
		
		mTvTranslate = head.findViewById(R.id.tv_translate);
		mIvRevoke = head.findViewById(R.id.iv_revoke);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so every view the callbacks touch already exists.
		getRecipeIngredient();
		mBtnReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getRecipeIngredient();
			}
		});
		mTvTranslate.setText(getString(R.string.translate) + "  >");
		mTvTranslate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps repeated too quickly on the same view id are dropped, so one tap starts one
				// language picker.
				if(ClickUtils.isFastDoubleClick(v.getId())) {
					return;
				}
				selectLanguageAndTranslate();
			}
		});
		mIvRevoke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ClickUtils.isFastDoubleClick(v.getId())) {
					return;
				}
				clearTranslation();
			}
		});
	}

	/**
	 * The two requests are independent: a failure of either shows the load-failed panel, but only
	 * a non-null ingredient body hides it again, so a successful totals call alone leaves the
	 * panel showing.
	 */
	private void getRecipeIngredient() {
		ApiManager.getInstance().getRecipeIngredient(mId, new Callback<List<RecipeIngredient>>() {

			@Override
			public void onResponse(Call<List<RecipeIngredient>> call, Response<List<RecipeIngredient>> response) {
				// A null body, as with an error status, keeps the previous rows and leaves the
				// panel as it was.
				if (response.body() != null) {
					mIngredients.clear();
					mIngredients.addAll(response.body());
					mAdapter.notifyDataSetChanged();
					mLlLoadFailed.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Call<List<RecipeIngredient>> call, Throwable t) {
				mLlLoadFailed.setVisibility(View.VISIBLE);
				XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
				// A new Throwable wraps only the message, so the reported stack trace is this
				// callback's and not the original error's.
				CrashReport.postCatchedException(new Throwable(t.getMessage()));
			}
		});

		ApiManager.getInstance().getRecipeTotalWeight(mId, new Callback<RecipeTotalWeight>() {
			@Override
			public void onResponse(Call<RecipeTotalWeight> call, Response<RecipeTotalWeight> response) {
				RecipeTotalWeight total = response.body();
				if (total != null) {
					tvProductNum.setText(total.getProductNum());
					tvWeight.setText(total.getTotalWeight());
					tvTotalCost.setText(total.getTotalCost());
					tvCostUnit.setText(total.getUnitCost());
					tvPortionSize.setText(total.getUnitWeight());
				}

			}

			@Override
			public void onFailure(Call<RecipeTotalWeight> call, Throwable t) {
				mLlLoadFailed.setVisibility(View.VISIBLE);
				XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
				CrashReport.postCatchedException(new Throwable(t.getMessage()));
			}
		});
	}
	
	private void clearTranslation() {
		// Bumping the token makes any translation still in flight return without touching the
		// rows.
		mTranslateToken++;
		mTvTranslate.setText(getString(R.string.translate) + "  >");
		mIvRevoke.setVisibility(View.GONE);
		for (int i = 0; i < mIngredients.size(); i++) {
			for (int j = 0; j < mIngredients.get(i).getIngredients().size(); j++) {
				// An empty name is what makes the detail getView hide the translation line.
				mIngredients.get(i).getIngredients().get(j).setTranslationName("");
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void selectLanguageAndTranslate() {
		// One name per line in group-then-item order, for example groups [[salt, sugar], [egg]]
		// give "salt\nsugar\negg\n".
		StringBuilder builder = new StringBuilder("");
		for (int i = 0; i < mIngredients.size(); i++) {
			for (int j = 0; j < mIngredients.get(i).getIngredients().size(); j++) {
				builder.append(mIngredients.get(i).getIngredients().get(j).getName());
				builder.append("\n");
			}
		}

		// Captured before the request, so a later translate or revoke that changes mTranslateToken
		// marks this callback as stale.
		final int token = ++mTranslateToken;
		TranslateUtils.selectLanguageAndTranslate(getActivity(), builder.toString(),
				new TranslateUtils.StateListenerInterface() {
			@Override
			public void onSelectLanguage(String lang) {
				if (mTranslateToken != token) {
					return;
				}
				mTvTranslate.setText(getString(R.string.translate) + "  >  " + lang);
				mIvRevoke.setVisibility(View.VISIBLE);
			}
			@Override
			public void onCompleteTranslate(String response) {
				if (TextUtils.isEmpty(response) || mTranslateToken != token) {
					return;
				}

				try {
					// Line k of the response is assigned to the k-th name in the same nested
					// order; a response with fewer lines makes values.get throw, which is caught
					// and reported below.
					List<String> values = Arrays.asList(response.split("\n"));
					int index = 0;
					for (int i = 0; i < mIngredients.size(); i++) {
						for (int j = 0; j < mIngredients.get(i).getIngredients().size(); j++) {
							mIngredients.get(i).getIngredients().get(j).setTranslationName(values.get(index));
							index++;
						}
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					CrashReport.postCatchedException(e); // bugly会将这个throwable上报
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * One row per ingredient group: its title plus a nested list of that group's ingredients.
	 */
	public  class GredientsAdapter extends BaseAdapter{

		List<RecipeIngredient> lstGredients;
		LayoutInflater inflater;

		public GredientsAdapter(List<RecipeIngredient> lst, LayoutInflater inflater) {
			lstGredients = lst;
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return lstGredients.size();
		}

		@Override
		public Object getItem(int position) {
			return lstGredients.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecipeIngredient gredients = lstGredients.get(position);
			GredientsHolder holder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.lv_recipe_ingredients_header, null);
				holder = new GredientsHolder();
				holder.tvTitle = convertView.findViewById(R.id.tvTitle);
				holder.lvDetail = convertView.findViewById(R.id.lvDetail);
				convertView.setTag(holder);
			}else{
				holder=(GredientsHolder)convertView.getTag();
			}

			holder.tvTitle.setText(gredients.getName());
			// A fresh nested adapter is made on every bind, since a recycled row may have shown
			// another group; the height call follows setAdapter so it works on the new rows.
			GredientsDetailAdapter detailAdapter = new GredientsDetailAdapter(gredients.getIngredients(), gredients.getCountry(),inflater);
			holder.lvDetail.setAdapter(detailAdapter);
			Utility.setListViewHeightBasedOnChildren(holder.lvDetail);

			return convertView;
		}

	}


	/**
	 * Binds one row per ingredient; mCountry is the owning group's country, used to pick which
	 * name to show.
	 */
	public class GredientsDetailAdapter  extends BaseAdapter{

		List<RecipeIngredient.Ingredient> lstGredients;
		LayoutInflater inflater;
		String mCountry;
		public GredientsDetailAdapter(List<RecipeIngredient.Ingredient> lst, String country, LayoutInflater inflater) {
			lstGredients = lst;
			mCountry = country;
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return lstGredients.size();
		}

		@Override
		public Object getItem(int position) {
			return lstGredients.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RecipeIngredient.Ingredient grdients = lstGredients.get(position);
			DetailHolder holder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.lv_recipe_ingredients_detail, null);
				holder = new DetailHolder();
				holder.tvTitle = convertView.findViewById(R.id.tvTitle);
				holder.tvQuantity =  convertView.findViewById(R.id.tvQuantity);
				holder.tvPrice =  convertView.findViewById(R.id.tvPrice);
				holder.tvCost =  convertView.findViewById(R.id.tvCost);
				holder.tvTranslation = convertView.findViewById(R.id.tv_translation);
				convertView.setTag(holder);
			} else {
				holder=(DetailHolder)convertView.getTag();
			}


			try{
				// The price unit loses its "/quantity unit" suffix and is followed by the
				// comma-formatted cost, for example "USD/kg" with unit "kg" gives "USD" plus the
				// cost; if the cost does not parse as a number, the raw cost text is shown
				// instead.
				holder.tvCost.setText(grdients.getPriceUnit().replace("/"+grdients.getQuantityUnit(), "") + " " + Utility.numberAddComma(grdients.getCost()));
			}catch (NumberFormatException ex){
				holder.tvCost.setText(grdients.getCost());
			}

			//根据国家返回数据
			if (UserCountry.equalsIgnoreCase(mCountry)) {
				holder.tvTitle.setText(grdients.getName());
			} else {
				holder.tvTitle.setText(grdients.getEngName());
			}

			holder.tvPrice.setText(Utility.numberAddComma(grdients.getPrice()));
			String unit = grdients.getQuantityUnit();
			// For these five unit words only the unit is shown, without a number; any other unit
			// follows the comma-formatted quantity, e.g. quantity 500 and unit "g" give the
			// formatted 500 then " g".
			if ("适量".equals(unit) || "少许".equals(unit) || "若干".equals(unit) || "適量".equals(unit) || "少許".equals(unit)) {
				holder.tvQuantity.setText(unit);
			} else {
				holder.tvQuantity.setText(Utility.numberAddComma(grdients.getQuantity()) + " " + unit);
			}

			// Flagged items ("Y", any case) get the gradient style, and tapping the row or its
			// title switches the host, which must be a RecipeDetailActivity, to page 3.
			if ("Y".equalsIgnoreCase(grdients.getmIsRichProduct())) {
				holder.tvTitle.setGradientState(true);
				holder.tvQuantity.setGradientState(true);
				holder.tvPrice.setGradientState(true);
				holder.tvCost.setGradientState(true);

				convertView.setClickable(true);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((RecipeDetailActivity) getActivity()).setPage(3);
					}
				});
				//material明细时，时设置单独点击事件
				holder.tvTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((RecipeDetailActivity) getActivity()).setPage(3);
					}
				});
			} else {
				// Rows are reused through convertView, so colors and gradient state set by the
				// flagged branch must be reset explicitly here.
				holder.tvTitle.setTextColor(ContextCompat.getColor(getContext(),R.color.text_black));
				holder.tvTitle.setGradientState(false);
				holder.tvQuantity.setTextColor(ContextCompat.getColor(getContext(),R.color.text_light_black));
				holder.tvQuantity.setGradientState(false);
				holder.tvPrice.setTextColor(ContextCompat.getColor(getContext(),R.color.text_light_black));
				holder.tvPrice.setGradientState(false);
				holder.tvCost.setTextColor(ContextCompat.getColor(getContext(),R.color.text_light_black));
				holder.tvCost.setGradientState(false);

				convertView.setClickable(false);
			}

			// Runs on every bind so a recycled row does not keep another item's translation.
			if (TextUtils.isEmpty(grdients.getTranslationName())) {
				holder.tvTranslation.setVisibility(View.GONE);
			} else {
				holder.tvTranslation.setVisibility(View.VISIBLE);
				holder.tvTranslation.setText(grdients.getTranslationName());
			}

			// Built per bind and anchored to this row's title, so the popup list attaches next to
			// the pressed name.
			final XPopup.Builder builder = new XPopup.Builder(getContext())
					.watchView(holder.tvTitle);

			holder.tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Highlights the title while the popup is open; onDismiss below restores a
					// transparent background.
					holder.tvTitle.setBackgroundColor(getResources().getColor(R.color.bg_default));
					builder.setPopupCallback(new SimpleCallback() {
						@Override
						public void onDismiss(BasePopupView popupView) {
							holder.tvTitle.setBackgroundColor(Color.TRANSPARENT);
						}

						@Override
						public boolean onBackPressed(BasePopupView popupView) {
							return false;
						}
					}).asAttachList(new String[]{getString(R.string.copy), getString(R.string.translate), getString(R.string.hide_translation)},
							null,
							new OnSelectListener() {
								@Override
								public void onSelect(int position, String text) {
									// Positions follow the order of the item array: 0 copy, 1
									// translate, 2 hide translation.
									if (position == 0) {
										copy(grdients.getName());
									} else if (position == 1) {
										// This path bypasses mTranslateToken, so a whole-list
										// revoke does not stop it, and its result is applied
										// whenever it arrives.
										selectLanguageAndTranslate(grdients, grdients.getName());
									} else if (position == 2) {
										clearTranslation(grdients);
									}
								}
					}).show();
					return true;
				}
			});

			return convertView;
		}

		/**
		 * Clears only this item; notifyDataSetChanged on the nested adapter rebinds just this
		 * group's rows.
		 */
		private void clearTranslation(final RecipeIngredient.Ingredient gradients) {
			gradients.setTranslationName("");
			notifyDataSetChanged();
		}

		private void copy(String text) {
			// Puts the text on the system clipboard as the primary clip with the label "text",
			// replacing what was there.
			ClipboardManager cm = ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE));
			// 将文本内容放到系统剪贴板里。
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
			XToastUtils.show(getString(R.string.copied_successfully));
		}

		/**
		 * Translates a single name; the chosen language is ignored and the response is stored as
		 * that item's translation.
		 */
		private void selectLanguageAndTranslate(final RecipeIngredient.Ingredient gradients, String text) {
			TranslateUtils.selectLanguageAndTranslate(getActivity(), text,
					new TranslateUtils.StateListenerInterface() {
				@Override
				public void onSelectLanguage(String lang) { }
				@Override
				public void onCompleteTranslate(String response) {
					gradients.setTranslationName(response);
					notifyDataSetChanged();
				}
			});
		}

	}

	/**
	 * Cached in the row's tag so recycled group rows skip findViewById.
	 */
	class GredientsHolder{
		TextView tvTitle;
		MyListView lvDetail;
	}

	class DetailHolder {
		/**
		 * Typed as GradientTextView because getView toggles setGradientState on these four.
		 */
		GradientTextView tvTitle, tvQuantity, tvPrice, tvCost;
		TextView tvTranslation;
	}

}
