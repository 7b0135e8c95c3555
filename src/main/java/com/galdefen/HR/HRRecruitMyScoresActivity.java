/*
 * Activity that shows three swipeable pages in a ViewPager. Page 0 holds the score summary and
 * history, page 1 the gift list, and page 2 the exchange history in a WebView. onCreate builds the
 * title bar and inflates the three page layouts into viewList for MyPagerAdapter. It then starts
 * three service calls whose Runnables fill pages 0 and 1 by result key, and loads the WebView.
 * SetTabBGColor keeps the tab highlight and title in step with the current page after tab clicks
 * and swipes. The back key first steps back through the WebView history.
 */
package com.galdefen.HR;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Adapter.HRRecruitGiftListAdapter;
import com.Adapter.HRRecruitMyScoreAdapter;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.NetHelper.NetHelper;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.HRRecruitGift;
import com.galdefen.entity.HRRecruitMyScore;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRRecruitMyScoresActivity extends FragmentActivity implements
		View.OnClickListener {
    /**
     * Title-bar views, looked up in onCreate; mTvTitle is later rewritten by SetTabBGColor for
     * each page.
     */
    protected RelativeLayout mRlTitleBar;
	protected ImageView mIvBack;
    protected TextView mTvTitle;
    protected ImageView mIvFunction;
	// ViewPager组件
	private ViewPager myviewpage;
	// ViewPager适配器
    private MyPagerAdapter adapter;
	// 滑动条组件
	private ImageView cursor;
	// imageview的宽度
	private int bmgW;
	// pagerView集合
	List<View> viewList;
	// 三个按钮
	private TextView page1 = null;
	private TextView page2 = null;
	private TextView page3 = null;
	// 头标的偏移量
	private int offset = 0;

	/**
	 * lvSocre is the score history list on page 0; lv is the gift list on page 1.
	 */
	private ListView lv, lvSocre;
	WebView wview;
	private TextView tvCurrent;
	private TextView tvTotal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hr_recruit_my_scores_pages);

        // On Lollipop and later the layout is drawn under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(getString(R.string.HR_Recruit_My_Score));
        mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        // The title bar is pushed down by the status bar height so the transparent status bar does
        // not cover it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlTitleBar.getLayoutParams();
            layoutParams.setMargins(0, ViewUtils.getStatusBarHeight(this), 0, 0);
            mRlTitleBar.setLayoutParams(layoutParams);
        }

        mIvFunction = (ImageView) findViewById(R.id.iv_function);
        mIvFunction.setVisibility(View.VISIBLE);
        mIvFunction.setImageResource(R.drawable.home);
		mIvFunction.setPadding(ViewUtils.dpToPx(this, 4),
				ViewUtils.dpToPx(this, 4),
				ViewUtils.dpToPx(this, 4),
				ViewUtils.dpToPx(this, 4));
        mIvFunction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP with SINGLE_TOP returns to an existing HRRecruitMainActivity instead
				// of stacking a new one; finish() closes this screen.
				Intent intent = new Intent(v.getContext(),HRRecruitMainActivity.class);
				//goto HomePage
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});

		myviewpage = (ViewPager) findViewById(R.id.page);
		
		// Both RunUI and RunGiftList close the progress dialog in their finally blocks; RunMyScore
		// does not.
		ProcessDlg.showProgressDialog(myviewpage.getContext(), getApplicationContext().getString(R.string.Init));
		// 获取3个tab
		page1 = (TextView) findViewById(R.id.tab1);
		page2 = (TextView) findViewById(R.id.tab2);
		page3 = (TextView) findViewById(R.id.tab3);

		// 给3个tab按钮注册点击事件
		page1.setOnClickListener(this);
		page2.setOnClickListener(this);
		page3.setOnClickListener(this);

		
		getLayoutInflater();
		LayoutInflater inflater = LayoutInflater.from(this);

		// Inflated with no parent, so each page is not attached until MyPagerAdapter adds it to
		// the pager.
		View view1 = inflater.inflate(R.layout.activity_hr_recruit_my_scores, null);
		View view2 = inflater.inflate(R.layout.activity_hr_recruit_gift_list_pages,
				null);
		// Page 2 reuses the recruit-history layout; its own title bar is hidden further down
		// because this activity has one.
		View view3 = inflater.inflate(R.layout.activity_hr_recruit_my_recruit_his,
				null);

		viewList = new ArrayList<>();// 将要分页显示的View装入数组中
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);

		adapter = new MyPagerAdapter(viewList);

		myviewpage.setAdapter(adapter);

		myviewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Swiping changes the page without a tab click, so the tab colours and title are
			// refreshed here as well.
			public void onPageSelected(int index) {
				// Tab切换
				SetTabBGColor();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
		});

		//Load Score History
		//加载中的提示
		lvSocre = (ListView) view1.findViewById(R.id.lv);
		
		tvTotal = (TextView) view1.findViewById(R.id.tvTotal);
		tvCurrent = (TextView) view1.findViewById(R.id.tvCurrentScore);
		
    	// With no user, the score calls are skipped and the exchange-history URL stays null, so
    	// the WebView loads nothing; the gift list is still requested.
    	RichUser user = Utility.GetUser(view1.getContext());
    	//get current account/name/pwd
    	if(user != null){
    		Hashtable<String,Object> h1 = new Hashtable<String,Object>();
        	h1.put("strUserName",user.GetUserName());
			ProcessDlg.showProgressDialog(view1.getContext(), view1.getContext().getString(R.string.Init));
        	try {
            	// Each call is given a Runnable and a result key; the Runnable later reads the
            	// result under that key, and an exception from either call is only printed.
            	InvokeService.InvokeHttpsSrv("https://mobile.company.example/HRJob.asmx?WSDL", "http://company.example/", "GetMyScoresHistory",
            			h1, RunUI,this,"ScoreResult");
				InvokeService.InvokeHttpsSrv("https://mobile.company.example/HRJob.asmx?WSDL", "http://company.example/","GetMyScores",
	    			h1, RunMyScore,this,"MyScoreResult");
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
		// Load Gift List
		lv = (ListView) view2.findViewById(R.id.lv);
		
		// The gift list call takes no parameters, so an empty table is sent.
		Hashtable<String, Object> h2 = new Hashtable<>();
		try {
			InvokeService.InvokeHttpsSrv("https://mobile.company.example/HRJob.asmx?WSDL",
					"http://company.example/", "GetGiftList", h2, RunGiftList,this,"GiftResult");
		} catch (Exception e) {
			e.printStackTrace();
		}
		RelativeLayout rl = (RelativeLayout) view3.findViewById(R.id.rl_title_bar);
		rl.setVisibility(View.GONE);
		//Load exchange History
		String url = null;
		if(user != null){
			url = "https://www.company.example/sites/cn/_layouts/km/mobileapp/hr/HRRecruitExchangeHistory.aspx?username="+user.GetUserName();
		}
		wview = (WebView) view3.findViewById(R.id.webView1);
		wview.getSettings().setJavaScriptEnabled(true);
		//无网络时优先使用缓存
		if(new NetHelper(wview.getContext()).IsConnectedToInternet()){
			wview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			wview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		AppSystem.SetWebViewSetting(wview);
		if(url != null){
			wview.loadUrl(url);
		}
		// Applies the initial highlight and title for page 0, the pager's starting item.
		SetTabBGColor();
	}


	
	// Initial position of the tab cursor
	private void initAnima11() {
		bmgW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centres the cursor within the first third of the screen; for example a 1080 px wide
		// screen and a 60 px cursor give (360 - 60) / 2 = 150 px.
		offset = (dm.widthPixels / 3 - bmgW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}


	// Tab事件
	@Override
	public void onClick(View v) {
		// Tab-to-page mapping: tab2 shows page 0 (scores), tab1 page 1 (gift exchange), tab3 page
		// 2 (history), the same mapping SetTabBGColor uses. Any other id only refreshes the
		// colours.
		switch (v.getId()) {
		case R.id.tab1:
			myviewpage.setCurrentItem(1);
			break;
		case R.id.tab2:
			myviewpage.setCurrentItem(0);
			break;
		case R.id.tab3:
			myviewpage.setCurrentItem(2);
			break;
		default:
			break;
		}
		SetTabBGColor();
	}

	// Tab背景色改变
    public void SetTabBGColor(){
		// All three tabs are first reset to grey with black text, then only the tab mapped to the
		// current page is highlighted and the title set to match; an index outside 0 to 2 leaves
		// every tab grey.
		int currentPage = myviewpage.getCurrentItem();
		int normalColor = Color.rgb(0xef, 0xef, 0xef);
		page1.setBackgroundColor(normalColor);
		page2.setBackgroundColor(normalColor);
		page3.setBackgroundColor(normalColor);
		
		page1.setTextColor(Color.BLACK);
		page2.setTextColor(Color.BLACK);
		page3.setTextColor(Color.BLACK);
		
		int SelColor = Color.rgb(0xd3, 0x11, 0x45);
    	switch (currentPage) {
		case 0:
			page2.setBackgroundColor(SelColor);
			page2.setTextColor(Color.WHITE);
			mTvTitle.setText(getString(R.string.HR_Recruit_My_Score));
			break;
		case 1:
			page1.setBackgroundColor(SelColor);
			page1.setTextColor(Color.WHITE);
			mTvTitle.setText(getString(R.string.HR_Recruit_Gift_ExChange));
			break;
		case 2:
			page3.setBackgroundColor(SelColor);
			page3.setTextColor(Color.WHITE);
			mTvTitle.setText(getString(R.string.HR_Recruit_Gift_History));
			break;
		}
	}

	/**
	 * Serves a fixed list of page views that are kept for the activity's lifetime, so list
	 * adapters and WebView state survive while pages scroll out of view.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		//data
		private List<View> mListViews;
		
		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		
		@Override
		public int getCount() {
			return mListViews.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object arg2) {
			// Only detaches the view from the pager; it stays in mListViews and is added again
			// when the page returns.
			container.removeView(mListViews.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored view itself is returned as the page key, so isViewFromObject can match it
			// by identity.
			container.addView(mListViews.get(position), 0);
			
			return mListViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
	}


	private Runnable RunUI = new Runnable() {
		@Override
		public void run() {
			// Same history parsing as the fragment: a JSON array of objects with Date, Reason and
			// Score, shown in the page 0 list.
			String r = Utility.GetThreadValue("ScoreResult");
			try {
				if(Utility.IsException(r)){
					MyMessage.AlertMsg(lvSocre.getContext(), r);
				}else{
					if(!Utility.IsServiceMsgEmpty(r)){
						JSONArray json = new JSONArray(r);
						int length = json.length();

						List<HRRecruitMyScore> scores = new ArrayList<>();
						for (int i = 0; i < length; i++) {
							JSONObject j = (JSONObject) json.get(i);
							String date = j.getString("Date");
							String reason = j.getString("Reason");
							String score = j.getString("Score");
							scores.add(new HRRecruitMyScore(date, score, reason));
						}

						HRRecruitMyScoreAdapter adapter = new HRRecruitMyScoreAdapter(scores,lvSocre.getContext(),null);
						lvSocre.setAdapter(adapter);
					}else{
						MyMessage.AlertMsg(lvSocre.getContext(), lvSocre.getContext().getString(R.string.NoData));
					}
				}
			} catch (JSONException e) {
				MyMessage.AlertMsg(lvSocre.getContext(), e.getMessage());
			}finally{
				ProcessDlg.closeProgressDialog();
				Utility.RemoveThreadValue("ScoreResult");
			}

		}

	};
	private Runnable RunMyScore = new Runnable() {
		public void run() {
			String r = Utility.GetThreadValue("MyScoreResult");

			try {
				if (Utility.IsException(r)) {
					// Alerts here use the application context, while JSON errors below use the
					// list's context.
					MyMessage.AlertMsg(getApplicationContext(), r);
				} else {
					if (!Utility.IsServiceMsgEmpty(r)) {
						//the return value is an object with Score and TotalScore
						JSONObject json = new JSONObject(r);
						// The result is one JSON object whose Score and TotalScore fill the two
						// summary views on page 0.
						tvCurrent.setText(json.getString("Score"));
						tvTotal.setText(json.getString("TotalScore"));
					} else {
						MyMessage.AlertMsg(getApplicationContext(),getApplicationContext().getString(R.string.NoData));
					}
				}
			} catch (JSONException e) {
				MyMessage.AlertMsg(lvSocre.getContext(), e.getMessage());
			}finally{
				Utility.RemoveThreadValue("MyScoreResult");
			}
		}
	};
	private Runnable RunGiftList = new Runnable() {
		@Override
		public void run() {
			String r = Utility.GetThreadValue("GiftResult");
			
			try {
				if (Utility.IsException(r)) {
					MyMessage.AlertMsg(lv.getContext(), r);
				} else {
					if (!Utility.IsServiceMsgEmpty(r)) {
						JSONArray json = new JSONArray(r);
						int length = json.length();

	    				List<HRRecruitGift> gifts = new ArrayList<>();
	    				for (int i = 0; i < length; i++) {
	    					JSONObject j = (JSONObject) json.get(i);
	    					// Each gift object needs Picture, Title, Score and Qty; a missing key
	    					// throws JSONException, which ends the loop and shows the message.
	    					String pic = j.getString("Picture");
	    					String title = j.getString("Title");
	    					String score = j.getString("Score");
	    					String qty = j.getString("Qty");

	    					// The constructor takes title, score, qty and picture in that order,
	    					// unlike the order they are read in above.
	    					gifts.add(new HRRecruitGift(title, score, qty, pic));
	    				}
						
						HRRecruitGiftListAdapter adapter = new HRRecruitGiftListAdapter(gifts,lv.getContext(),null);
						lv.setAdapter(adapter);
					} else {
						MyMessage.AlertMsg(lv.getContext(),lv.getContext().getString(R.string.NoData));
					}
				}
			} catch (JSONException e) {
				MyMessage.AlertMsg(lv.getContext(), e.getMessage());
			}finally{
				ProcessDlg.closeProgressDialog();
				Utility.RemoveThreadValue("GiftResult");
			}
			
		}
	};

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the exchange-history WebView first, whichever page is showing, and
        // leaves the activity only when there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && wview.canGoBack()) {
        	wview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView's child views are removed before it is destroyed.
		wview.removeAllViews();
		wview.destroy();
	}
}
