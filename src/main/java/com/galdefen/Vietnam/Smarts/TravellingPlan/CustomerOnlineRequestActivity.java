/*
 * Shows the user's avatar and a two-row menu of request types, built from Report label/id pairs
 * and drawn by ReportAdapter. Tapping the first row opens VisitTradePromoActivity with that row's
 * label as "AppName". Tapping the second row does nothing. The avatar URL comes from shared
 * preferences and Glide loads it as a circle.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Utils.SharedPreferenceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerOnlineRequestActivity extends BaseActivity {
	private ListView onlineLV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_customer_visit_onlinerequest);

		ImageView imgUser = findViewById(R.id.imgUser);
        // An empty stored URL is passed to Glide as it is. The avatar drawable is shown as the
        // placeholder while loading and also if the load fails.
        String imageUrl = SharedPreferenceUtils.get(this, "avatar_url","").toString();
        RequestOptions requestOptions = new RequestOptions().circleCrop()
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar);

            Glide.with(this)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(imgUser);

		onlineLV = (ListView) findViewById(R.id.onlineRequestLV);
		List<Report> lstReport = new ArrayList<Report>();
		// Row position follows insertion order: trade promotion is row 0 and leave application is
		// row 1.
		Report mReport = new Report(getResources().getString(R.string.TradePromo),"0");
		lstReport.add(mReport);

		Report mApplicationRequest = new Report(getResources().getString(R.string.LeaveApplication),"1");
		lstReport.add(mApplicationRequest);
	    final ReportAdapter adapter = new	ReportAdapter(lstReport);
		onlineLV.setAdapter(adapter);
		onlineLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only position 0 has a handler.
				Report report = lstReport.get(position);
				if(position == 0){
					Intent intent = new Intent(CustomerOnlineRequestActivity.this,VisitTradePromoActivity.class);
					intent.putExtra("AppName",report.getReportName());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Caches the row's title view so that recycled rows skip findViewById.
	 */
	class ViewHolder {
        TextView tvReport;
    }
	
	private class Report {

        String ReportName;
        String ReportId;
        public String getReportName() {
            return ReportName;
        }

        public String getReportId() {
            return ReportId;
        }

        public Report(String reportName, String reportId) {
            this.ReportName = reportName;
            this.ReportId = reportId;
        }
    }
	
	/**
	 * Renders each Report's label in a single-text row, reading straight from the list it was
	 * given.
	 */
	private class ReportAdapter extends BaseAdapter {
		List<Report> lstReports;
		private LayoutInflater inflater;
		 

		public ReportAdapter(List<Report> reports) {
			this.lstReports = reports;
			inflater = LayoutInflater.from(getInstance());
		}

		@Override
		public int getCount() {
			return lstReports.size();
		}

		@Override
		public Object getItem(int position) {
			return lstReports.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Report report = lstReports.get(position);

			// A row layout is inflated and tagged with a new holder only when no recycled view is
			// offered. A reused view already carries its holder, so the lines below always find
			// one.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_oneline_columntwo, null);
				ViewHolder holder = new ViewHolder();
				holder.tvReport = (TextView) convertView
						.findViewById(R.id.tvTitle);
				convertView.setTag(holder);				
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.tvReport.setText(report.getReportName());
			return convertView;
		}
	}
}
