/*
 * Fetches a country's list of sales reports from a web API, shows it as a list, and opens a report
 * screen when a row is tapped. onCreate shows a progress dialog, wires the click handler, then
 * calls InvokeService with the key "reports", which RunReports later reads back with
 * GetThreadValue. RunReports parses the reply as a JSON array into Report objects and binds them
 * to the ListView through ReportAdapter. A tap dispatches on the report's id, ignoring case, and
 * passes the report's display name as the "Title" extra.
 */
package com.galdefen.Thailand;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;
import com.galdefen.taiwan.SalesOrder.MTDMonthlyReport;
import com.galdefen.taiwan.SalesOrder.SalesDailyActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesOrderReportList extends RichBaseActivity {
	private RichUser usr;
	ListView lv;
	TextView tvTitle;
	/**
	 * Closes the progress dialog on every exit path: directly on an exception string or an empty
	 * reply, otherwise in the finally block, which also removes the stored "reports" value.
	 */
	private Runnable RunReports = new Runnable(){

		@Override
		public void run() {
			String str = Utility.GetThreadValue("reports");
			if (Utility.IsException(str)) {
				ProcessDlg.closeProgressDialog();
				MyMessage.AlertDialogMsg(getInstance(), str);
				return;
			}
			if (Utility.IsServiceMsgEmpty(str)) {
				ProcessDlg.closeProgressDialog();
				return;
			}
			try {
				JSONArray jsonArr = new JSONArray(str);
				final int len = jsonArr.length();
				List<Report> list = new ArrayList<SalesOrderReportList.Report>();
				// The language is checked once per reply: an English system language shows
				// EnglishName, any other shows LocalName, while UniqueName is always the id used
				// for click dispatch.
				boolean isEngForUI = AppSystem.isSystemEnglishLanguage(getApplicationContext());
				// With an empty array no adapter is set, so the list stays as it was, which is
				// empty on first load.
				if(len>0)
				{
					for(int i=0;i<len;i++)
					{
						JSONObject jsonObj = jsonArr.getJSONObject(i);
						String ReportName = isEngForUI?jsonObj.getString("EnglishName"):jsonObj.getString("LocalName");
						String ReportId = jsonObj.getString("UniqueName");
						list.add(new Report(ReportName, ReportId));
					}
					ReportAdapter adapter = new ReportAdapter(list);
					lv.setAdapter(adapter);
					
				}
			} catch (Exception e) {
				
				// A missing key or malformed entry lands here, and entries parsed before it are
				// dropped, because the adapter is only set after the whole loop finishes.
				e.printStackTrace();
				MyMessage.AlertDialogMsg(getInstance(), e.toString());
			} finally{
		        Utility.RemoveThreadValue("reports");
		        ProcessDlg.closeProgressDialog();
			}
		}};
	/**
	 * Cached in each row view's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView tvReport;
	}
	private class ReportAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		List<Report> lstReports;
		public ReportAdapter(List<Report> list)
		{
			this.lstReports = list;
			this.inflater = LayoutInflater.from(getInstance());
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
			// The position doubles as the id, since a Report has no numeric key.
			return position;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup arg2) {
			Report report = lstReports.get(i);
			// Only freshly inflated rows get a holder here; a recycled convertView already carries
			// one from its first inflation, which the cast below relies on.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.lv_oneline_onecolumn, null);
				ViewHolder holder = new ViewHolder();
				holder.tvReport = (TextView)convertView.findViewById(R.id.tvTitle);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder)convertView.getTag();
			holder.tvReport.setText(report.getReportName());
			return convertView;
		}
		
	}
	/**
	 * Pairs the shown name with the UniqueName id; onItemClick switches on the id, and the name is
	 * only forwarded as the target screen's Title.
	 */
	private class Report
	{
		
		String ReportName;
		public String getReportName() {
			return ReportName;
		}
		public String getReportId() {
			return ReportId;
		}
		String ReportId;
		public Report(String name,String id)
		{
			this.ReportName = name;
			this.ReportId = id;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list_view_new);
		initTitleBar(getString(R.string.Report));
		ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
		Utility.addBackFunction(this);
		usr = Utility.GetUser(this);
		lv = (ListView)findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// Returns the adapter's getItem result, that is, the Report at the tapped row.
				Report re = (Report)parent.getItemAtPosition(position);
				if(re!=null && re.getReportId().equalsIgnoreCase("SalesMTD"))
				{
					Intent intent = null;
					// Thailand users get this package's MTDReport and every other country gets the
					// taiwan one; this country check is case-sensitive, unlike the id check.
					if(usr.GetCountry().equals("Thailand")){
						intent = new Intent(getInstance(), MTDReport.class);
					}else{
						intent = new Intent(getInstance(), com.galdefen.taiwan.SalesOrder.MTDReport.class);
					}
					intent.putExtra("Title", re.getReportName());
					// CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target
					// activity in the task and removes the activities above it, instead of
					// stacking a second copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else if(re!=null && re.getReportId().equalsIgnoreCase("SalesMTDNetSales"))
				{
					Intent intent = null;
					String country = usr.GetCountry();
					if(country.equals("Thailand")) intent = new Intent(getInstance(), MTDNetSalesReport.class);
					// Only Thailand has a net-sales screen; for other countries the intent stays
					// null and the tap does nothing.
					if(intent == null) return;
					intent.putExtra("Title", re.getReportName());
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				
				else if(re!=null && re.getReportId().equalsIgnoreCase("SalesACTTarget"))
				{
					Intent intent = new Intent(getInstance(), SalesTargetReportActivity.class);
					intent.putExtra("Title", re.getReportName());
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else if(re!=null && re.getReportId().equalsIgnoreCase("SalesOrderStatus"))
				{
					Intent intent = new Intent(getInstance(), SalesOrderStatusActivity.class);
					intent.putExtra("Title", re.getReportName());
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}		
				else if(re!=null && re.getReportId().equalsIgnoreCase("SalesDaily"))
				{
					Intent intent = new Intent(getInstance(), SalesDailyActivity.class);
					intent.putExtra("Title", re.getReportName());
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				
				else if(re!=null && re.getReportId().equalsIgnoreCase("SalesWeekly"))
				{
					// SalesWeekly opens MTDMonthlyReport; an id that matches none of these
					// branches does nothing when tapped.
					Intent intent = new Intent(getInstance(), MTDMonthlyReport.class);
					intent.putExtra("Title", re.getReportName());
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		String Api=  "https://mobile.company.example/Api/getSalesReportsList?strcountry=";
		// The user's country becomes the strcountry query value, so the list that comes back
		// depends on it.
		Api+=Utility.GetUser(getInstance()).GetCountry();
		// Comes last because RunReports sets lv's adapter, so lv must already be assigned when the
		// reply arrives.
		InvokeService.InvokeHttpsGetWebApi(Api, RunReports, this,"reports");

	}

}
