/*
 * Shows job types on two swipeable pages. The left page is filled from a by-department service
 * call and the right page from a by-location call, and a tab row's underline follows the current
 * page. onCreate inflates both list pages into a ViewPager, wires the two tab labels and the
 * page-change listener to move the underline, and starts both calls for the user's country. Each
 * call is paired with a Runnable and a string key, and the Runnable reads the reply stored under
 * that key, parses it into HRRecruitJobType rows and sets them on its page's list. Tapping a row
 * opens a follow-up screen with the job type name in the "JobType" extra.
 */
package com.galdefen.Vietnam.HRRecruit;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Adapter.HRRecruitJobTypesAdapter;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.HRRecruitJobType;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the page-change listener so the underline also moves when the user swipes instead of
 * tapping a tab.
 */
public class HRRecruitJobTypeMainActivity  extends RichBaseActivity implements ViewPager.OnPageChangeListener{
	private TextView leftTV ;
	private TextView rightTV ;
	private View lineV ;
	private ViewPager viewPager;
	/**
	 * Page order matters: index 0 is the left page and index 1 the right page, matching the
	 * setCurrentItem(0) and setCurrentItem(1) calls in the tab listeners.
	 */
	private ArrayList<View> aList;
	private MyPagerAdapter myPagerAdapter;
	
	/**
	 * lv is the left page's list (department results) and listView the right page's list (location
	 * results).
	 */
	private ListView lv;
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hr_recruit_view_jobtype_main);
		initTitleBar(getString(R.string.HR_Recruit_Job_Type));
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		aList = new ArrayList<View>();
		LayoutInflater flater = getLayoutInflater();
		View view1 = flater.inflate(R.layout.view_vn_job_left, null,false);
		lv = (ListView) view1.findViewById(R.id.lv);
		View view2 = flater.inflate(R.layout.view_vn_job_right, null,false);
		listView = (ListView) view2.findViewById(R.id.listview);
		
		aList.add(view1);
		aList.add(view2);
		myPagerAdapter = new MyPagerAdapter(aList);
		viewPager.setAdapter(myPagerAdapter);
		viewPager.addOnPageChangeListener(this);
		leftTV = (TextView) findViewById(R.id.leftTV);
		rightTV = (TextView) findViewById(R.id.rightTV);
		lineV = findViewById(R.id.lineV);
		// The underline is half the screen width, one half per tab; for example, on a 1080 px
		// screen it is 540 px wide and the right tab moves it to a left margin of 540.
		final int width = this.getResources().getDisplayMetrics().widthPixels;
		final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)lineV.getLayoutParams();
		params.width = width/2;
		lineV.setLayoutParams(params);
		leftTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both tab listeners share this one params object, so each must set its own margin
				// before reapplying it.
				params.setMargins(0, 0, 0, 0);
				lineV.setLayoutParams(params);
				viewPager.setCurrentItem(0, true);
			}
		});
		rightTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				params.setMargins(width/2, 0, 0, 0);
				lineV.setLayoutParams(params);
				viewPager.setCurrentItem(1, true);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HRRecruitJobType jobType = (HRRecruitJobType)parent.getItemAtPosition(position);
				// A null item opens nothing.
				if(jobType != null)
                {

					Intent intent = new Intent(getApplicationContext(),HRJobTypeSecondLevel.class);
					intent.putExtra("JobType", jobType.getName());
					startActivity(intent);
                }
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HRRecruitJobType jobType = (HRRecruitJobType)parent.getItemAtPosition(position);
				if(jobType != null)
				{
					// Unlike the left page, rows here open HRJobTypeSecondPage.
					Intent intent = new Intent(getApplicationContext(),HRJobTypeSecondPage.class);
					intent.putExtra("JobType", jobType.getName());
					startActivity(intent);
				}
			}
		});
		// The calls run only when a user is found; otherwise both lists stay empty and no progress
		// dialog appears.
		RichUser ru = Utility.GetUser(this);
		if (ru != null) {
			Hashtable<String,Object> properties = new Hashtable<>();
			properties.put("strCountry", ru.GetCountry());
			// One progress dialog covers both calls, and each callback closes it in its finally
			// block.
			ProcessDlg.showProgressDialog(lv.getContext(), getApplicationContext().getString(R.string.Init));
			// The last argument is the key under which the reply is stored for RunUI to read, so
			// it must equal the JobTypeResult field; the next call's key likewise equals
			// JobTypeByLocation.
			InvokeService.InvokeHttpsSrv("https://mobile.example/HRJob.asmx?WSDL","http://Rich/","GetVNHRJobTypesByDepartment",properties, RunUI,this, "JobTypeReslutl");
			InvokeService.InvokeHttpsSrv("https://mobile.example/HRJob.asmx?WSDL","http://Rich/","GetVNHRJobTypesByLocation",properties, RunJobByLocation,this, "JobTypeByLocation");
		}
	}
	
	/**
	 * These values must stay identical to the literal keys passed in onCreate, or the callbacks
	 * read a different slot.
	 */
	private final String JobTypeResult = "JobTypeReslutl";
	private final String JobTypeByLocation = "JobTypeByLocation";
	/**
	 * Callback for the by-department call; fills the left page's list.
	 */
	private Runnable RunUI = new Runnable() {
	
	@Override
	public void run() {
    String JobTypesResult = Utility.GetThreadValue(JobTypeResult);
    try {
        // Three outcomes: an exception reply is shown as-is in a dialog, an empty reply shows
        // NoData, and anything else is parsed as a JSON array.
        if (!Utility.IsException(JobTypesResult)) { 
        	 //如果访问的服务端返回有消息
            if (!Utility.IsServiceMsgEmpty(JobTypesResult)) {
                JSONArray ary = new JSONArray(JobTypesResult);
                List<HRRecruitJobType> JobTypes = new ArrayList<HRRecruitJobType>();
                HRRecruitJobTypesAdapter jobAdapter;
                int len = ary.length();
                for (int cnt = 0; cnt < len; ++cnt) {
                    JSONObject jb = (JSONObject) ary.get(cnt);

				    // Each element needs both JobType and JobCount; a missing key throws
				    // JSONException, and because the adapter is set only after the loop, the list
				    // is left unchanged.
				    String JobType = jb.getString("JobType");
					String JobCount = jb.getString("JobCount");
					HRRecruitJobType jobType = new HRRecruitJobType(JobType,null,JobCount);
					JobTypes.add(jobType);
    	          }
                   // Setting a new adapter replaces whatever lv showed before.
                   jobAdapter = new HRRecruitJobTypesAdapter(JobTypes,getApplicationContext(),HRRecruitJobTypeMainActivity.this,false);
                   lv.setAdapter(jobAdapter);
               }
               else
            	   MyMessage.AlertMsg(getApplicationContext(),getString(R.string.NoData));
	    }
	
		else {
			MyMessage.AlertDialogMsg(getInstance(), JobTypesResult);
		}
	
	
	} catch (JSONException e) {
		MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
	} finally {
		// Runs on every path, including the JSON failure, so the dialog is always closed and this
		// key's value cleared.
		ProcessDlg.closeProgressDialog();
		Utility.RemoveThreadValue(JobTypeResult);
	}

	}
	
	};
	
	/**
	 * Same flow as RunUI, but for the by-location reply and the right page's list.
	 */
	private Runnable RunJobByLocation = new Runnable() {
	
	@Override
	public void run() {
    String JobTypesResult = Utility.GetThreadValue(JobTypeByLocation);
    try {
        if (!Utility.IsException(JobTypesResult)) { 
        	 //如果访问的服务端返回有消息
            if (!Utility.IsServiceMsgEmpty(JobTypesResult)) {
                JSONArray ary = new JSONArray(JobTypesResult);
                List<HRRecruitJobType> JobTypes = new ArrayList<HRRecruitJobType>();
                HRRecruitJobTypesAdapter jobAdapter;
                int len = ary.length();
                for (int cnt = 0; cnt < len; ++cnt) {
                    JSONObject jb = (JSONObject) ary.get(cnt);

				    String JobType = jb.getString("JobType");
					String JobCount = jb.getString("JobCount");
					HRRecruitJobType jobType = new HRRecruitJobType(JobType,null,JobCount);
					JobTypes.add(jobType);
    	          }
                   jobAdapter = new HRRecruitJobTypesAdapter(JobTypes,getApplicationContext(),HRRecruitJobTypeMainActivity.this,false);
                   listView.setAdapter(jobAdapter);
               }
               else
            	   MyMessage.AlertMsg(getApplicationContext(),getString(R.string.NoData));
	    }
	
		else {
			MyMessage.AlertDialogMsg(getInstance(), JobTypesResult);
		}
	
	
	} catch (JSONException e) {
		MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
	} finally {
		ProcessDlg.closeProgressDialog();
		Utility.RemoveThreadValue(JobTypeByLocation);
	}

	}
	
	};
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) { 
		// Places the underline by page index: margin = width*position/2, so position 0 gives 0 and
		// position 1 on a 1080 px screen gives 540.
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)lineV.getLayoutParams();
		params.setMargins(width*position/2, 0, 0, 0);
		lineV.setLayoutParams(params);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
    
	
	/**
	 * Serves the two prebuilt page views without recreating them.
	 */
	class MyPagerAdapter extends PagerAdapter
	{
		private ArrayList<View> viewLists;
		public MyPagerAdapter(){
			super();
		}
		public MyPagerAdapter(ArrayList<View> plist){
			super();
			this.viewLists = plist;
		}
		@Override
		public int getCount() {
			return viewLists.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {		
			container.addView(viewLists.get(position));
			// The view itself is returned as the page key, which is why isViewFromObject is a
			// plain identity check.
			return viewLists.get(position);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in viewLists so instantiateItem can add it again
			// later.
			container.removeView(viewLists.get(position));
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {		
			return view ==object;
		}
		
	}
}
