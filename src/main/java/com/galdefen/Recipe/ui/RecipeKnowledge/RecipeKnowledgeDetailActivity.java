/*
 * Shows one recipe knowledge item passed in by the calling screen. It reads the serialized
 * RecipeKnowledge from the launching Intent and puts its title in the title bar and in a heading.
 * Its content goes into the body text and its image list into a timed image carousel.
 */
package com.galdefen.Recipe.ui.RecipeKnowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.Utils.RichBaseActivity;
import com.galdefen.Recipe.data.model.RecipeKnowledge;
import com.galdefen.Recipe.util.CycleViewPager;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

public class RecipeKnowledgeDetailActivity  extends RichBaseActivity {
    ActionBar actionBar;
    CycleViewPager mCycleViewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_knowledge_detail);
        dataInit();
    }

    private void dataInit(){
        Intent intent = getIntent();
        // Expects the caller to have stored a RecipeKnowledge under the "Knowledge" key, as the
        // list screen's row click does; the title, text and images all come from this one object.
        RecipeKnowledge knowledge = (RecipeKnowledge)intent.getSerializableExtra("Knowledge");
        this.initTitleBar(knowledge.getTitle());
        initCarousel(knowledge.getKnowledgeImgList());

        TextView titleView = (TextView) findViewById(R.id.knowledge_detail_title);
        TextView contentView = (TextView) findViewById(R.id.knowledge_detail_content);
        titleView.setText(knowledge.getTitle());
        contentView.setText(knowledge.getContent());

    }



    /**
     * 初始化轮播广告图
     */
    private void initCarousel(List<String> imgList){
        List<CycleViewPager.Info> infoList = new ArrayList<>();
        // Each image string becomes one carousel entry with an empty first field, in list order;
        // an empty list gives the carousel no entries.
        for (int i = 0 ;i <imgList.size();i++){
            //添加轮播图内容
            infoList.add(new CycleViewPager.Info("",imgList.get(i)));
        }
        //获取控件，进行轮播
        mCycleViewPager = (CycleViewPager)findViewById(R.id.cycle_view);
        //设置默认轮播指示点为选中时和未选中时的图片
        mCycleViewPager.setIndicators(R.drawable.ad_select, R.drawable.ad_unselect);
        //设置轮播时间为2秒
        mCycleViewPager.setDelay(2000);
        //传递轮播数据执行轮播
        mCycleViewPager.setData(infoList, null );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                RecipeKnowledgeDetailActivity.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
