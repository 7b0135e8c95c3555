/*
 * Shows a fixed menu of seven product groups, each built in onCreate as a map of name, description
 * and drawable and shown through myAdapter. No network call is made here. When a row is tapped,
 * its name chooses the target: "Question & Answer" opens QuestionActivity, "Product Application"
 * opens RecipeMainActivity, and any other name opens VisitProductDescActivity. In that last case
 * the name goes in the "title" extra, which that screen sends as the category to look up.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Recipe.ui.main.RecipeMainActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VisitProductProfileActivity extends RichBaseActivity {

        private ListView productLV;
        private ImageView imgBack;
    /**
     * A raw list of Map<String,Object> with the keys name, desc and pic. getView casts each
     * element back, so every entry needs all three keys with those types.
     */
    private ArrayList dataSource;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_profile_main);
        productLV = findViewById(R.id.productLV);
        initTitleBar(getString(R.string.ProductProfile));
        dataSource = new ArrayList();

        // The name strings serve both as routing keys in getView and as category values for
        // VisitProductDescActivity, so renaming one changes what is opened or looked up.
        Map<String,Object> map= new HashMap<>();
        String str = "TCCS";
        map.put("name",str);
        map.put("desc","Kem trang trí, pha chế & nấu ăn");
        map.put("pic",R.drawable.tccs_pic);
        dataSource.add(map);

        // Each entry gets a new map; reusing the previous one would make every row show the last
        // values put.
        map = new HashMap<String,Object>();
        str = "Bakery Mix";
        map.put("name",str);
        map.put("desc","Bột trộn");
        map.put("pic",R.drawable.bakerymix_pic);
        dataSource.add(map);

        map = new HashMap<String,Object>();
        str = "FFIGSS";
        map.put("name",str);
        map.put("desc","Nguyên liệu trang trí bánh & pha chế");
        map.put("pic",R.drawable.ffigss_pic);
        dataSource.add(map);

        map = new HashMap<String,Object>();
        str = "Other";
        map.put("name",str);
        map.put("desc","Sôcôla");
        map.put("pic",R.drawable.other_pic);
        dataSource.add(map);

        map = new HashMap<String,Object>();
        str = "Product Handling Instruction";
        map.put("name",str);
        map.put("desc","Hướng dẫn sử dụng");
        map.put("pic",R.drawable.producthandling);
        dataSource.add(map);

        map = new HashMap<String,Object>();
        str = "Question & Answer";
        map.put("name",str);
        map.put("desc","Hỏi và Trả lời");
        map.put("pic",R.drawable.productpro);
        dataSource.add(map);

        map = new HashMap<String,Object>();
        str = "Product Application";
        map.put("name",str);
        map.put("desc","Ứng dụng sản phẩm");
        map.put("pic",R.drawable.icon_recipe);
        dataSource.add(map);

        // The adapter keeps a reference to dataSource rather than a copy.
        myAdapter adapter = new myAdapter(dataSource,this);
        productLV.setAdapter(adapter);
    }

    class ViewHolder {
        TextView nameTV, descTV;
        ImageView picImage;
        RelativeLayout productRL;
    }

    class myAdapter extends BaseAdapter {

        ArrayList dataSource;
        private LayoutInflater inflater;
        private Context context;

        public myAdapter(ArrayList arr, Context paramContext) {
            this.dataSource = arr;
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(paramContext);
            context = paramContext;
        }

        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return dataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View paramView, ViewGroup viewGroup) {
            View convertView = paramView;

            ViewHolder holder;
            // When convertView is not null, we can reuse it directly, there is
            // no need to reinflate it.
            // We only inflate a new View when the convertView supplied by
            // ListView is null.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_product_item, null); // generating
                // row
                // layout
                // Creates a ViewHolder and store references to the child
                // views
                holder = new ViewHolder();
                holder.nameTV = convertView.findViewById(R.id.nameTV);
                holder.descTV = convertView.findViewById(R.id.descTV);
                holder.picImage = convertView.findViewById(R.id.picImage);
                holder.productRL = convertView.findViewById(R.id.product_item_rl);
                // Bind the data efficiently with the holder.
                convertView.setTag(holder);
            }

            // The unchecked cast relies on every element being a map as built in onCreate.
            final  Map<String,Object> tempMap = (Map<String,Object>) dataSource.get(position);

            holder = (ViewHolder) convertView.getTag();
            String titleName =(String) tempMap.get("name");
            holder.nameTV.setText(titleName);
            holder.descTV.setText((String) tempMap.get("desc"));
            // pic holds an Integer resource id, which is unboxed here; an entry without it would
            // throw NullPointerException.
            int resId = (int)tempMap.get("pic");
            holder.picImage.setImageResource(resId);

            // The comparison ignores case, so "question & answer" would also open
            // QuestionActivity. Any name that matches neither of the two special cases falls to
            // the last branch.
            if (titleName.equalsIgnoreCase("Question & Answer")){
                holder.productRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,QuestionActivity.class);
                        intent.putExtra("AppName",titleName);
                        context.startActivity(intent);
                    }
                });
            }else if (titleName.equalsIgnoreCase("Product Application")){
                holder.productRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RecipeMainActivity.class);
                        context.startActivity(intent);
                    }
                });
            }else{
                // Default branch: the row's name is passed as "title" and becomes the category
                // that VisitProductDescActivity requests.
                holder.productRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,VisitProductDescActivity.class);
                        intent.putExtra("title",titleName);
                        context.startActivity(intent);
                    }
                });
            }





            return convertView;
        }

        /**
         * Clears the activity's own list, since it is shared rather than copied. No
         * notifyDataSetChanged is called here, so the caller must refresh the view.
         */
        public void Clear() {
            if (dataSource != null) {
                dataSource.clear();
            }
        }
    }
}
