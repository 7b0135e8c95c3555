/*
 * Shows recipe knowledge items in a list that pages in more data from the server as the user
 * scrolls. onCreate builds an empty adapter, hooks a scroll listener and asks for the first page;
 * later pages are requested when scrolling stops with the last row visible. LoadMoreData shares
 * pageIndex and isDataOver with its Retrofit callbacks, which append pages, end loading on a short
 * page and roll the page number back on failure.
 */
package com.galdefen.Recipe.ui.RecipeKnowledge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Utils.ClickUtils;
import com.Utils.GlideRoundTransform;
import com.Utils.ImageUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Recipe.data.model.RecipeKnowledge;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeKnowledgeListActivity extends RichBaseActivity {
    /**
     * Next 1-based page to request; LoadMoreData moves it forward and its callbacks move it back
     * when a page fails.
     */
    private int pageIndex = 1 ;
    private final int pageSize = 10;
    private Activity activity;
    private KnowledgeAdapter adapter;
    /**
     * Set once a page returns fewer than pageSize items; nothing shown resets it, so it stops
     * every later load.
     */
    private boolean isDataOver = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_knowledge_list);
        activity = this;
        this.initTitleBar(getResources().getString(R.string.recipe_knowledge));
        initList();
        // Loads page 1; later pages come only from the scroll listener.
        LoadMoreData();
    }


    private void initList(){
        adapter = new KnowledgeAdapter(this,R.layout.recipe_knowledge_item);
        ListView listView = (ListView)this.findViewById(R.id.recipe_knowledge_lv);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Records whether the last row was visible at the latest scroll event, so loading
            // waits until scrolling settles.
            boolean isLastRow = false;
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ){
                    RecipeKnowledgeListActivity.this.LoadMoreData();
                    isLastRow = false;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the visible window reaches the end: first 5 plus 5 visible of 10 items
                // gives 10 >= 10. The totalItemCount check keeps an empty list (0 + 0 >= 0) from
                // counting as at the end.
                if ((firstVisibleItem + visibleItemCount >=totalItemCount) && totalItemCount > 0){
                    isLastRow = true;
                }
                else{
                    isLastRow = false;
                }
            }});


    }
    class  KnowledgeAdapter extends ArrayAdapter<RecipeKnowledge> {
        int mResourceId;
        Context mContext;
        public KnowledgeAdapter(Context context, int resource) {
            super(context, resource);
            this.mResourceId = resource;
            this.mContext = context;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RecipeKnowledge knowledge = getItem(position);
            ViewHolder viewHolder = null;
            // Rows are recycled, so a view is inflated and its children cached in a ViewHolder tag
            // only once; reused views fetch that holder instead.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(mResourceId,null);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView)convertView.findViewById(R.id.knowledge_item_image);
                viewHolder.title= (TextView)convertView.findViewById(R.id.knowledge_item_title);
                viewHolder.desc = (TextView)convertView.findViewById(R.id.knowledge_item_desc);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Glide loads the item's image with rounded corners of radius 5, showing a rounded
            // default picture while loading and a rounded error picture if loading fails.
            RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(RecipeKnowledgeListActivity.this,5));
            Glide.with(RecipeKnowledgeListActivity.this).load(knowledge.getKnowledgeImg())
                    .thumbnail(ImageUtils.loadTransform(RecipeKnowledgeListActivity.this,R.drawable.img_default,5))
                    .error(ImageUtils.loadTransform(RecipeKnowledgeListActivity.this,R.drawable.img_error,5))
                    .apply(options).into(viewHolder.image);
            viewHolder.title.setText(knowledge.getTitle());
            viewHolder.title.setTag(knowledge.getId() );
            viewHolder.desc.setText(knowledge.getContent());

            // Set again on every bind because a recycled row shows a different item; it captures
            // this position's knowledge and passes it under the "Knowledge" key the detail screen
            // reads.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns early when ClickUtils reports a fast double click on this view id.
                    if (ClickUtils.isFastDoubleClick(view.getId())) {
                        return;
                    }
                    TextView tvTitle = (TextView)view.findViewById(R.id.knowledge_item_title);
                    Intent intent = new Intent(RecipeKnowledgeListActivity.this,RecipeKnowledgeDetailActivity.class);
                    intent.putExtra("Knowledge",knowledge);
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView title;
            TextView desc;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                RecipeKnowledgeListActivity.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void LoadMoreData(){
        if (isDataOver){
            return;
        }
        // Copied before pageIndex is incremented below, since the callbacks run later and must
        // restore the page that was actually sent.
        final int requestedPage = pageIndex;
        ApiManager.getInstance().getRecipeKnowledgeList(""+pageIndex,""+pageSize, new Callback<List<RecipeKnowledge>>() {
            @Override
            public void onResponse(Call<List<RecipeKnowledge>> call, Response<List<RecipeKnowledge>> response) {
                List<RecipeKnowledge> list = response.body();
                if (list != null){
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                    // A page shorter than pageSize is taken as the last: with pageSize 10, a page
                    // of 7 ends loading, while a full page of 10 lets one more request out, which
                    // an empty reply then ends.
                    if (list.size()< pageSize){
                        isDataOver = true;
                    }
                } else {
                    pageIndex = requestedPage;
                }

            }

            @Override
            public void onFailure(Call<List<RecipeKnowledge>> call, Throwable t) {
                // On failure the list stays as it is, and pageIndex goes back to the failed page.
                pageIndex = requestedPage;
                XToastUtils.show(getString(R.string.can_not_connect_to_server)+"\n"+t.getMessage());
                // Reports the error message to Bugly as a caught exception instead of letting it
                // crash the app.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
        // The page number moves on as soon as the request is sent, not when it succeeds. The first
        // call asks for page 1 and leaves pageIndex at 2; a failed page sets it back, so that page
        // is requested again.
        pageIndex ++ ;
    }
}
