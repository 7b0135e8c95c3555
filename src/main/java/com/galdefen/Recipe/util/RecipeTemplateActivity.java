/*
 * Base activity that replaces the action bar with a custom layout holding a back button, a title
 * and an option area, and gives subclasses helpers to fill them. onCreate must run before
 * setActionBarTitle or addOptionView, since it looks up the views those helpers use.
 */
package com.galdefen.Recipe.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

public class RecipeTemplateActivity extends AppCompatActivity {

    ActionBar actionBar;
    ImageView optionImage;
    TextView optionText;
    TextView title;
    LinearLayout optionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.recipe_action_bar);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gradient));

        // These ids are looked up through the window, which now includes the action bar's custom
        // layout.
        ImageView back = (ImageView) findViewById(R.id.back);
        optionImage = (ImageView) findViewById(R.id.option_image);
        optionText = (TextView) findViewById(R.id.option_text);
        title = (TextView) findViewById(butterknife.R.id.title);
        optionLayout = (LinearLayout) findViewById(R.id.option);
        RecipeTemplateActivity act = this;

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up item closes the activity directly instead of going through
            // onBackPressed.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void setActionBarTitle(String titles) {
        title.setText(titles);
    }

    public void addOptionView(View view) {
        optionLayout.addView(view);
    }

    /**
     * Never returns null: a null key or an absent extra gives a new empty list; otherwise the
     * intent's own list is returned.
     */
    public List<String> getStringExtraArray(String key) {
        if(key == null) {
            return new ArrayList<String>();
        }
        Intent intent = getIntent();
        List<String> list = intent.getStringArrayListExtra(key);
        if(list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    public Activity getInstance() {
        return this;
    }
}
