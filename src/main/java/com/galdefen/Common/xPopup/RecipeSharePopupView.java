/*
 * Bottom sheet with two ways to mail a recipe as a PDF through the hosting RecipeDetailActivity:
 * one sends it untranslated, the other first asks for a language in a centered list and sends its
 * code. Both buttons drop taps that ClickUtils reports as fast repeats.
 */
package com.galdefen.Common.xPopup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.Utils.ClickUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity;
import com.galdefen.suzhou.R;

public class RecipeSharePopupView extends BottomPopupView {


    LinearLayout llMail;
    LinearLayout llMailTransl;
    private RecipeDetailActivity mActivity;
    public RecipeSharePopupView(Context context) {
        super(context);
        // The cast ties this popup to RecipeDetailActivity; built from any other context it throws
        // ClassCastException.
        mActivity = (RecipeDetailActivity) context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_recipe_share;
    }


    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        llMail = findViewById(R.id.ll_mail);
        llMailTransl = findViewById(R.id.ll_mail_transl);

        llMail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                } else {
                    // An empty language code is passed here, while the translated path passes one
                    // of the codes in sendToEmail.
                    mActivity.sendRecipePdf("");

                }
            }
        });
        llMailTransl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ClickUtils.isFastDoubleClick(v.getId())) {
                } else {
                    sendToEmail();

                }
            }
        });

    }
    private void sendToEmail() {
        // languages and code are parallel arrays: the label at position i sends code[i], e.g.
        // position 1 sends "zh". Add new languages to both at the same index.
        String[] languages = {mActivity.getString(R.string.English), mActivity.getString(R.string.simplified_Chinese), mActivity.getString(R.string.traditional_Chinese), mActivity.getString(R.string.Vietnamese), mActivity.getString(R.string.Korean), mActivity.getString(R.string.Thai), mActivity.getString(R.string.Portuguese), mActivity.getString(R.string.Spanish)};
        final String[] code = {"en","zh","cht","vie","kor","th","pt","spa"};

        // The language list is a separate popup; after a pick the chosen code goes to
        // sendRecipePdf and this share sheet is dismissed.
        new XPopup.Builder(mActivity)
                .asCenterList(mActivity.getString(R.string.select_recipe_language), languages,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                mActivity.sendRecipePdf(code[position]);
                                dismiss();
                            }
                        }).show();
    }
}
