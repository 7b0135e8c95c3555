/*
 * A small dialog with copy and delete options for a recipe comment, which passes each tap to a
 * listener the caller supplies. Its layout is set up in onCreate, and setClickListener has to be
 * called before the user taps an option, because the handlers call the listener directly.
 */
package com.galdefen.Recipe.ui.recipeDetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.galdefen.suzhou.R;

public class RecipeCommentDeleteDialog extends AppCompatDialog {
    private Context mContext;
    private ClickListenerInterface clickListenerInterface;

    /**
     * The caller decides what copying and deleting do. The dialog itself does not dismiss on
     * either tap.
     */
    public interface ClickListenerInterface {

        void doDelete();

        void doCopy();
    }

    public RecipeCommentDeleteDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The layout is inflated from the context given to the constructor and set as the whole
        // dialog content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_recipe_comment_delete, null);
        setContentView(view);

        view.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doCopy();
            }
        });

        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doDelete();
            }
        });

    }

    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
