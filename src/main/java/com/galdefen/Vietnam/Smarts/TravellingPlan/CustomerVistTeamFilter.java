/*
 * Lets the user pick a month of a year, and a person when a subordinate list is present, then
 * opens the visit history for that month. The year starts at the current one, and horizontal
 * flings step it up or down. A month tap turns tvYear's text and the tapped position into a
 * first-of-month date. The tap launches CustomerVisitHistoryPlanListActivity only when
 * strSubordinates is empty. Otherwise the subordinate list is shown with the entry matching
 * strName pre-checked, and tapping an entry replaces strName.
 */
package com.galdefen.Vietnam.Smarts.TravellingPlan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.SingleValueWithCheckBoxAdapter;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyGridView;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomerVistTeamFilter extends RichBaseActivity implements
		GestureDetector.OnGestureListener {
	MyGridView gvMonth;
	ListView lv;
	TextView tvYear;
	/**
	 * Selected month from 1 to 12, set from the grid position on each tap.
	 */
	int month;
	/**
	 * Changed by onFling and shown in tvYear; the launch date reads tvYear's text, not this field.
	 */
	int curYear;
	String strDate = "";
	String strName, strEmpNo, strAccountNo;
	/**
	 * Current month from 1 to 12; myAdapter colours this month yellow whenever it draws a cell.
	 */
	int defaultMonth;
	String strSubordinates, strUserName;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_customer_visit_history_filter);
		initTitleBar("");
		AppSystem.removeSharedValue(getApplicationContext(),
				"VNSubordinates");
		// horizontal swipes change the displayed year
		gestureDetector = new GestureDetector(CustomerVistTeamFilter.this,
				CustomerVistTeamFilter.this);

		tvYear = (TextView) findViewById(R.id.tvYear);
		strName = getIntent().getStringExtra("Name");
		strEmpNo = getIntent().getStringExtra("EmpNO");
		strAccountNo = getIntent().getStringExtra("AccountNO");
		Calendar lastDate = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December,
		// the same scale as position + 1 in the grid.
		defaultMonth = lastDate.get(Calendar.MONTH) + 1;
		month = defaultMonth;
		curYear = lastDate.get(Calendar.YEAR);
		tvYear.setText(String.valueOf(curYear));

		gvMonth = (MyGridView) findViewById(R.id.gvMonth);
		lv = (ListView) findViewById(R.id.lv);
		// Four columns lay the twelve month labels out as three rows.
		gvMonth.setNumColumns(4);
		List<String> lstMonth = new ArrayList<String>();
		lstMonth.add("Jan");
		lstMonth.add("Feb");
		lstMonth.add("Mar");
		lstMonth.add("Apr");
		lstMonth.add("May");
		lstMonth.add("Jun");
		lstMonth.add("Jul");
		lstMonth.add("Aug");
		lstMonth.add("Sep");
		lstMonth.add("Oct");
		lstMonth.add("Nov");
		lstMonth.add("Dec");
		myAdapter adapter = new myAdapter(lstMonth, CustomerVistTeamFilter.this);
		gvMonth.setAdapter(adapter);

		strSubordinates = AppSystem.getSharedValue(
				getApplicationContext(), "VNSubordinates");

		gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid position 0 to 11 maps to month 1 to 12.
				month = position + 1;

				// Repaints the selection: the tapped cell turns yellow and every other existing
				// cell turns white. getChildAt returns null for cells without a view, and those
				// are skipped.
				for (int i = 0; i < parent.getCount(); i++) {
					View view1 = ((MyGridView) view.getParent()).getChildAt(i);
					if (view1 == null)
						continue;
					TextView tvMonth = (TextView) view1
							.findViewById(R.id.tvMonth);
					if (i == position) {
						tvMonth.setTextColor(Color.YELLOW);
						continue;
					}
					if (tvMonth != null)
						tvMonth.setTextColor(Color.WHITE);
				}

					// When a subordinate list is present, the tap only selects the month and
					// nothing is launched.
					if (strSubordinates == null
							|| strSubordinates.length() <= 0) {
						Intent intent = new Intent(
								CustomerVistTeamFilter.this.getInstance(),
								CustomerVisitHistoryPlanListActivity.class);
						// Pads single-digit months so the date always has the form yyyy-MM-01:
						// with year text Y, month 3 gives Y-03-01 and month 11 gives Y-11-01.
						if (month < 10) {
							intent.putExtra("Date", tvYear.getText().toString()
									+ "-" + "0" + month + "-01");
						} else {
							intent.putExtra("Date", tvYear.getText().toString()
									+ "-" + month + "-01");
						}
						intent.putExtra("UserName", strName);
						// CLEAR_TOP together with SINGLE_TOP brings an existing history screen in
						// the task to the top and hands it this intent instead of creating a
						// second one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("UserName", strName);
						intent.putExtra("Name", strName);
						intent.putExtra("EmpNO", strEmpNo);
						intent.putExtra("AccountNO", strAccountNo);
						intent.putExtra("isDayView", false);
						startActivity(intent);
					}
			}
		});

		if (strSubordinates != null && strSubordinates.length() > 0) {

			List<SingleValueWithTag> lstItems = new ArrayList<SingleValueWithTag>();
			// Entries are separated by semicolons, and each becomes an item whose value and tag
			// are the same name.
			String[] ordinates = strSubordinates.split(";");
			int select_position = -1;
			for (int i = 0; i < ordinates.length; i++) {
				// Matches strName case-insensitively; if several entries match, the last one wins.
				if (ordinates[i].equalsIgnoreCase(strName)) {
					select_position = i;
				}
				lstItems.add(new SingleValueWithTag(ordinates[i], ordinates[i]));
			}
			lv.setAdapter(new SingleValueWithCheckBoxAdapter(lstItems,
					getApplicationContext(), null));
			// Only the matching item's checked flag is set; without a match, no entry starts
			// checked.
			if (select_position >= 0)
				((SingleValueWithTag) lv
						.getItemAtPosition(select_position))
						.setChekced(true);
		}

		// Keeps a single choice. Every other row is unchecked through its item, and through its
		// view if visible. The tapped name becomes strName for the next month tap.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (int i = 0; i < parent.getCount(); i++) {
					if (i != position) {
						// getChildAt counts from the first visible row, so the adapter position is
						// shifted: with the first visible position at 3, item 5 is child 2. Rows
						// off screen give null and only have their item flag cleared.
						View view1 = ((ListView) view.getParent()).getChildAt(i
								- parent.getFirstVisiblePosition());
						((SingleValueWithTag) parent.getItemAtPosition(i))
								.setChekced(false);
						if (view1 != null) {
							CheckBox cb = (CheckBox) view1
									.findViewById(R.id.chk);
							if (cb != null)
								cb.setChecked(false);
						}
					}
				}
				((SingleValueWithTag) parent.getItemAtPosition(position))
						.setChekced(true);
				CheckBox cb = (CheckBox) view.findViewById(R.id.chk);
				cb.setChecked(true);
				TextView tv = (TextView) view.findViewById(R.id.tvTitle);
				// The tapped row's title text becomes strName, the value the launch intent sends
				// as Name and UserName.
				strName = tv.getText().toString();
			}
		});

	}

	/**
	 * Month grid adapter over the twelve fixed labels. It colours cells from defaultMonth, not
	 * from the tapped month, so a redraw brings back the current month's highlight.
	 */
	class myAdapter extends BaseAdapter {
		List<String> lstMonth;
		boolean isShowImage = true;

		private LayoutInflater inflater;

		public myAdapter(List<String> lst, Context context) {
			this.lstMonth = lst;

			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.lstMonth.size();
		}

		@Override
		public Object getItem(int i) {
			return this.lstMonth.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			if (view == null) {
				// Views are reused, and the colour is set in both branches so a recycled cell does
				// not keep another month's colour.
				view = inflater.inflate(R.layout.lv_vn_month, null);
			}
			String strMonth = this.lstMonth.get(position);
			TextView tvMonth = (TextView) view.findViewById(R.id.tvMonth);
			tvMonth.setText(strMonth);
			if (defaultMonth == position + 1) {
				tvMonth.setTextColor(Color.YELLOW);
			} else {
				tvMonth.setTextColor(Color.WHITE);
			}
			return view;
		}
	}

	/**
	 * Shows a string array as lv_value_with_checkbox rows and sets only the title text.
	 */
	class OrdinatesAdapter extends BaseAdapter {
		String[] lstMonth;
		boolean isShowImage = true;

		private LayoutInflater inflater;

		public OrdinatesAdapter(String[] lst, Context context) {
			this.lstMonth = lst;

			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.lstMonth.length;
		}

		@Override
		public Object getItem(int i) {
			return this.lstMonth[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = inflater.inflate(R.layout.lv_value_with_checkbox, null);
			}
			String strMonth = this.lstMonth[position];
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

			tvTitle.setText(strMonth);
			return view;
		}

	}

	/** Fling threshold */
	private static final int FLING_MIN_DISTANCE = 80;

	private GestureDetector gestureDetector = null;

	/** @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent) */
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent,
	 *      android.view.MotionEvent, float, float)
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only horizontal distance in pixels counts; velocity and vertical movement are ignored. A
		// fling from x 300 to x 200 gives 100, which is more than 80, so the year goes up. A fling
		// from 200 to 300 gives -100, so the year goes down.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
			// swipe left: next year
			curYear++;
			tvYear.setText(String.valueOf(curYear));
			return true;
		} else if (e1.getX() - e2.getX() < -FLING_MIN_DISTANCE) {
			// swipe right: previous year
			curYear--;
			tvYear.setText(String.valueOf(curYear));
			return true;

		} else {
			// Movements within 80 pixels either way do not change the year.
			return false;

		}
	}

	/**
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	public void onLongPress(MotionEvent arg0) {
	}

	/**
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent,
	 *      android.view.MotionEvent, float, float)
	 */
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	/** @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent) */
	public void onShowPress(MotionEvent arg0) {
	}

	/**
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
	 */
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent me) {
		// The activity receives only touches that no child view consumes, and it reports the
		// detector's result as handled or not.
		return this.gestureDetector.onTouchEvent(me);
	}
}
