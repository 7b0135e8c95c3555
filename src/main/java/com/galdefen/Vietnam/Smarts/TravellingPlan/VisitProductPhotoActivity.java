/*
 * Shows the brochure images of one product, chosen by the "ID" extra, as swipeable pages, with the
 * page position in the title. onCreate finds the views, schedules a fade-out of the title bar one
 * second after start, and calls getData. RunNewMI keeps the service reply as a JSONArray that
 * backs ImagePagerAdapter. Each page is a new MyPhotoView that loads its image URL and toggles the
 * title bar with a fade when tapped. The title bar sits in a static field so the static adapter
 * can reach it, and onDestroy releases it.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galdefen.Common.MyMessage;
import com.galdefen.Common.MyPhotoView;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitProductPhotoActivity extends Activity implements ViewPager.OnPageChangeListener {

    private TextView tvTitle, nodataTV;
    private ViewPager viewPager;
    private String ID, titleText;
    private JSONArray dataSource;
    private FrameLayout productFL;
    private ImagePagerAdapter adapter;
    /**
     * Static so the static nested adapter's click listeners can reach it. It is null before
     * onCreate and after onDestroy, and every use checks for null first.
     */
    private static RelativeLayout navigationRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_photobrowser);
        ID = getIntent().getStringExtra("ID");
        titleText = getIntent().getStringExtra("title");
        navigationRL = findViewById(R.id.tbTitle);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(titleText);
        viewPager = findViewById(R.id.view_pager);
        // The activity is its own page listener, so scrolling refreshes the position shown in
        // tvTitle.
        viewPager.setOnPageChangeListener(this);
        nodataTV = findViewById(R.id.nodataTV);
        productFL = findViewById(R.id.productFL);

        // One second after creation, the bar fades from fully shown to hidden over one second and
        // is then left INVISIBLE. The null check skips this if the activity was destroyed before
        // the delay ran.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (navigationRL == null) {
                    return;
                }
                AlphaAnimation aAnim = new AlphaAnimation(1, 0);
                aAnim.setDuration(1000);
                navigationRL.startAnimation(aAnim);
                navigationRL.setVisibility(View.INVISIBLE);
            }
        }, 1000);


        getData();
    }


    /**
     * Rebuilds the title from the current item on each scroll callback; for example, the third of
     * five pages gives titleText + "(3/5)". Before the reply arrives dataSource is null, so only
     * the plain title is shown.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (dataSource != null) {
            int curPage = viewPager.getCurrentItem();
            tvTitle.setText(titleText + "(" + (curPage + 1) + "/" + dataSource.length() + ")");
        } else {
            tvTitle.setText(titleText);
        }

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Requests the brochures for the product ID. The reply is read back in RunNewMI through the
     * same "NewMI" key.
     */
    private void getData() {
        ProcessDlg.showProgressDialog(this, getResources().getString(R.string.Init));
        Hashtable Params = new Hashtable();
        Params.put("strProductID", ID);
        InvokeService.InvokeHttpsSrv("https://services.example/smarts.asmx?WSDL", "http://services.example/", "GetAllBrochuresByProductID", Params, RunNewMI, this, "NewMI");
    }

    /**
     * An exception text goes to a dialog, and an empty message leaves the pager empty. Otherwise
     * the array is kept as dataSource and handed to the adapter. The finally block removes the
     * stored reply and closes the dialog on every path.
     */
    private Runnable RunNewMI = new Runnable() {
        public void run() {
            String info = Utility.GetThreadValue("NewMI");
            JSONArray jsonArr;
            try {
                if (Utility.IsException(info)) {
                    MyMessage.AlertDialogMsg(VisitProductPhotoActivity.this, info);
                    return;
                }
                if (!Utility.IsServiceMsgEmpty(info)) {
                    jsonArr = new JSONArray(info);

                    dataSource = jsonArr;

                    // An empty array hides the pager and shows nodataTV on a white background.
                    if (dataSource.length() > 0) {
                        adapter = new ImagePagerAdapter(dataSource);
                        viewPager.setAdapter(adapter);

                    } else {
                        nodataTV.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.INVISIBLE);
                        productFL.setBackgroundColor(Color.parseColor("#FFFFFF"));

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


    public void backClick(View v) {
        finish();
    }

    /**
     * The static bar is cleared only if it belongs to this activity, so a newer instance that has
     * already stored its own bar keeps it.
     */
    @Override
    protected void onDestroy() {
        if (navigationRL != null && navigationRL.getContext() == this) {
            navigationRL = null;
        }
        super.onDestroy();
    }


    /**
     * 自定义适配器
     */
    static class ImagePagerAdapter extends PagerAdapter {
        private Bitmap mBitmap;
        private String strImagePath;
        final static String TAG = "MyImageView";
        /**
         * The same JSONArray the activity holds, so the page count follows its length.
         */
        private JSONArray dataSource = null;
        String strImgUrl = "";

        public ImagePagerAdapter(JSONArray arr) {
            dataSource = arr;
        }

        @Override
        public int getCount() {
            return dataSource.length();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself, because instantiateItem returns the
            // MyPhotoView it added.
            return view ==  object;
        }


        /**
         * A new view is built for each page, with no reuse. If reading the URL throws
         * JSONException, the page is still added without an image.
         */
        @Override
        public View instantiateItem(ViewGroup container, final int position) {

            MyPhotoView photoView = new MyPhotoView(container.getContext());
            try {
                loadURLImage(photoView, position);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping toggles the bar: a visible bar fades out over one second, and a
                    // hidden one fades in.
                    if (navigationRL == null) {
                        return;
                    }
                    if (navigationRL.getVisibility() == View.VISIBLE) {
                        AlphaAnimation aAnim = new AlphaAnimation(1, 0);
                        aAnim.setDuration(1000);
                        navigationRL.startAnimation(aAnim);
                        navigationRL.setVisibility(View.INVISIBLE);
                    } else {
                        AlphaAnimation aAnim = new AlphaAnimation(0, 1);
                        aAnim.setDuration(1000);
                        navigationRL.startAnimation(aAnim);
                        navigationRL.setVisibility(View.VISIBLE);
                    }

                    Log.i(TAG, "点击了图片按钮");
                }
            });

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        /**
         * Reads BrochureImageUrl from the page's object. When imageExist is false, the default
         * icon is set first as a placeholder. Both branches then call LoadNTLMWebImage with the
         * activity from RichApplication.
         */
        public void loadURLImage(MyPhotoView photoView, final int position) throws JSONException {
            JSONObject obj = (JSONObject) dataSource.get(position);
            String imgUrl = (String) obj.get("BrochureImageUrl");
            if (photoView.imageExist(imgUrl)) {
                photoView.LoadNTLMWebImage(imgUrl, RichApplication.getActivity());
            } else {
                photoView.setImageResource(R.drawable.iconimgdefault);
                photoView.LoadNTLMWebImage(imgUrl, RichApplication.getActivity());
            }

            photoView.setBackgroundColor(RichApplication.getContext().getResources().getColor(R.color.black));

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }

    }
}
