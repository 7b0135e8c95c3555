/*
 * Lists the products of one category, named by the "title" intent extra and fetched from a web
 * service, and filters them by name as the user types. onCreate finds the views and then calls
 * getData, which shows a progress dialog and starts the service call. RunNewMI then reads the
 * reply stored under the key "NewMI", parses it into dataSource and binds myAdapter. Each edit to
 * the search box runs afterTextChanged, which filters a copy of dataSource on a worker thread and
 * posts the matches back so RefreshSearchResult can swap resultDataSource into the same adapter.
 * Tapping a row opens CustomerVisitDetailActivity with that product's title, ID and website.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyHandler;
import com.galdefen.Common.MyImageView;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.ProductEntity;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher itself, so edits to the search box arrive directly in afterTextChanged.
 */
public class VisitProductDescActivity extends RichBaseActivity implements TextWatcher{

    private ListView productLV;
    private TextView tvTitle, nodataTV,nodataResultTV;
    private ImageView imgBack;

    //数据集合
    private ArrayList<ProductEntity> dataSource,resultDataSource;
    private RichUser usr;
    /**
     * Category name from the "title" extra; it both labels the title bar and is sent to the
     * service as strCategory.
     */
    private String titleName;
    /**
     * Set only after the service returns at least one product; RefreshSearchResult and
     * afterTextChanged call into this same instance and swap its list rather than building a new
     * adapter.
     */
    private myAdapter adapter;
    private LinearLayout searchView;
    private EditText searchET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_desc);

        // The user's country is sent with the request, so the product list depends on both
        // category and country.
        usr = Utility.GetUser(this);

        titleName = getIntent().getStringExtra("title");

        initTitleBar(titleName);
        dataSource = new ArrayList<>();
        productLV = findViewById(R.id.productLV);
        nodataTV = findViewById(R.id.nodataTV);
        searchET = findViewById(R.id.txtCondition);
        // Created before the listener is attached, because the block posted by afterTextChanged
        // clears and refills this list in place.
        resultDataSource = new ArrayList<>();
        searchET.addTextChangedListener(this);

        searchView = findViewById(R.id.searchView);
        nodataResultTV = findViewById(R.id.nodataResultTV);

        // Called last, after every view has been found, because RunNewMI changes productLV,
        // nodataTV and searchView.
        getData();
    }


    /**
     * The callback RunNewMI and the key "NewMI" are passed together, and RunNewMI reads its reply
     * through that same key, so the two strings must stay equal.
     */
    private void getData() {
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
        Hashtable Params = new Hashtable();
        Params.put("strCategory", titleName);
        Params.put("strCountry", usr.GetCountry());
        InvokeService.InvokeHttpsSrv("https://services.example/smarts.asmx?WSDL", "http://services.example/", "GetAllProductsByCategory", Params, RunNewMI, this, "NewMI");
    }

    /**
     * An exception text is shown in a dialog, and an empty service message leaves the screen
     * unchanged. Any other reply is parsed so that each array element becomes a ProductEntity. The
     * finally block removes the stored reply and closes the dialog on every path, including the
     * early return.
     */
    private Runnable RunNewMI = new Runnable() {
        public void run() {
            String info = Utility.GetThreadValue("NewMI");
            JSONObject obj;
            JSONArray jsonArr;
            try {
                if (Utility.IsException(info)) {
                    MyMessage.AlertDialogMsg(VisitProductDescActivity.this, info);
                    return;
                }
                if (!Utility.IsServiceMsgEmpty(info)) {
                    jsonArr = new JSONArray(info);
                    ProductEntity entity;
                    for (int i = 0; i < jsonArr.length(); i++) {

                        // Each element is read as an object with five string fields. A missing key
                        // throws JSONException, which ends the loop; products added before that
                        // point stay in dataSource, but no adapter is set.
                        obj = (JSONObject) jsonArr.get(i);

                        String id = (String) obj.get("ID");
                        String productName = (String) obj.get("ProductName");
                        String productUrl = (String) obj.get("ProductImageURL");
                        String categoryName = (String) obj.get("Category");
                        String productQAWebSite =(String) obj.get("ProductQAWebSite");

                        entity = new ProductEntity(id,productName,productUrl,categoryName,productQAWebSite);
                        dataSource.add(entity);
                    }

                    // An empty array hides the list and the search bar and shows nodataTV, so this
                    // screen never searches an empty catalogue.
                    if (dataSource.size() > 0) {

                        adapter = new myAdapter(dataSource, VisitProductDescActivity.this);
                        productLV.setAdapter(adapter);
                    }else{
                        productLV.setVisibility(View.INVISIBLE);
                        nodataTV.setVisibility(View.VISIBLE);
                        searchView.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                Utility.RemoveThreadValue("NewMI");
                ProcessDlg.closeProgressDialog();
            }
        }
    };

    /**
     * Shows resultDataSource through the shared adapter, or nodataResultTV when nothing matched.
     * nodataResultTV is kept separate from nodataTV, which is for the empty-catalogue case.
     */
    private Runnable RefreshSearchResult = () -> {
        if (resultDataSource.size()>0){
            productLV.setVisibility(View.VISIBLE);
            nodataResultTV.setVisibility(View.GONE);
            adapter.setDataSource(resultDataSource);
            adapter.notifyDataSetChanged();
        }else{
            productLV.setVisibility(View.INVISIBLE);
            nodataResultTV.setVisibility(View.VISIBLE);

        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both the key and each product name are lowercased, so matching ignores case; for
        // example, "MIX" becomes "mix" and matches "Bakery Mix".
        final String searchKey = s.toString().toLowerCase();

        // Non-empty text starts a search; empty text restores the full list in the else branch.
        if (searchKey.length()>0){
            final MyHandler mHandler = new MyHandler(this);
            // A snapshot is taken so the worker thread iterates its own list rather than the one
            // RunNewMI adds to.
            final ArrayList<ProductEntity> source = new ArrayList<>(dataSource);
            final Runnable runnable = () -> {
                final ArrayList<ProductEntity> matches = new ArrayList<>();
                ProductEntity entity;
                String productName;
                for (int i = 0; i < source.size(); i++) {
                    entity = source.get(i);
                    productName = entity.getProductName().toLowerCase();
                    if (productName.contains(searchKey)){
                        matches.add(entity);
                    }
                }
                // Each keystroke starts its own thread, and these threads can finish in any order.
                // A result whose key no longer equals the box's current lowercased text is
                // dropped, so only the latest query updates the list.
                mHandler.post(() -> {
                    if (!searchET.getText().toString().toLowerCase().equals(searchKey)) {
                        return;
                    }
                    // The list is refilled in place, keeping the same object the adapter already
                    // holds from an earlier search.
                    resultDataSource.clear();
                    resultDataSource.addAll(matches);
                    RefreshSearchResult.run();
                });
            };
            new Thread(runnable).start();

        }else{
            // When the box is cleared, the adapter is pointed back at the full list; if nothing
            // was loaded, the view is left as it is.
            if (dataSource.size() > 0) {
                productLV.setVisibility(View.VISIBLE);
                nodataResultTV.setVisibility(View.GONE);
                adapter.setDataSource(dataSource);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Child views of one row, stored as the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView nameTV, descTV;
        MyImageView picImage;
        RelativeLayout productRL;
    }

    /**
     * Shows whichever list setDataSource last gave it, without copying it, so changes to that list
     * appear after notifyDataSetChanged.
     */
    class myAdapter extends BaseAdapter {

        ArrayList<ProductEntity> dataSource;
        private LayoutInflater inflater;
        private Context context;

        public myAdapter(ArrayList<ProductEntity> arr, Context paramContext) {
            dataSource = arr;
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(paramContext);
            context = paramContext;
        }

        public void setDataSource(ArrayList<ProductEntity> dataSource) {
            this.dataSource = dataSource;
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
            // The position doubles as the item id, so ids change when the filtered list changes.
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
                convertView = inflater.inflate(R.layout.lv_vn_product_desc_item, null); // generating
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

            final ProductEntity entity = dataSource.get(position);

            // The holder is read from the tag on both paths, because a recycled row already
            // carries its own holder.
            holder = (ViewHolder) convertView.getTag();
            holder.nameTV.setText(entity.getProductName());
            holder.descTV.setText(context.getResources().getString(R.string.ProductViewMore));
            holder.descTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            holder.descTV.getPaint().setAntiAlias(true);//抗锯齿

            final MyImageView mv =holder.picImage;
            // Spaces in the URL are encoded first, so "a b.jpg" becomes "a%20b.jpg". The context
            // is cast to Activity, so this adapter must be built with an Activity, as it is in
            // RunNewMI.
            holder.picImage.LoadNTLMWebImage(entity.getProductImageURL().replace(" ", "%20"), (Activity) context);
            holder.picImage.SetLoadWebImageCompleted(new MyImageView.ICallBack() {
                @Override
                public void LoadWebImageCompleted(MyImageView paramMyImageView) {
                    // If loading finished without a bitmap, the bundled default icon is shown
                    // instead of an empty image.
                    if (mv.GetBitmap() == null) {
                        Bitmap bitmap = BitmapFactory.decodeResource(
                                context.getResources(),R.drawable.iconimgdefault
                        );
                        mv.setImageBitmap(bitmap);
                    }
                }
            });

            // The listener is replaced on each bind, so a recycled row opens the product it now
            // shows, which is captured in entity.
            holder.productRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Intent intent = new Intent(context, CustomerVisitDetailActivity.class);
                        intent.putExtra("title", entity.getProductName());
                        intent.putExtra("ID",entity.getID());
                        intent.putExtra("url",entity.getWebsiteUrl());
                        context.startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Empties whatever list the adapter holds at that moment, which is the activity's own
         * dataSource or resultDataSource, since neither is copied.
         */
        public void Clear() {
            if (dataSource != null) {
                dataSource.clear();
            }
        }
    }
}
