/*
 * Lets the user pick a year and month, and optionally a subordinate name, and sends the choice
 * back to the calling activity. The incoming Date extra in yyyy-MM-dd form sets the starting year
 * and month, horizontal flings step the year shown in tvYear, and a month-grid tap builds the
 * result from tvYear's text and the tapped month. When the VNSubordinates shared value holds a
 * semicolon-separated list, the names fill a single-choice check list whose taps change strName,
 * the name put in the UserName extra. The grid tap returns a result only when no subordinate list
 * is stored.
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
import java.util.List;

public class CustomerVisitHistoryFilterActivity extends RichBaseActivity
		implements GestureDetector.OnGestureListener {

	MyGridView gvMonth;
	TextView tvYear;
	String strDate = "";
	ListView lv;
	String strSubordinates,strName;
	/**
	 * Both are 1-based (Jan is 1); defaultMonth keeps the month from the incoming date, month the
	 * one last tapped.
	 */
	int month, defaultMonth;
	/**
	 * Year shown in tvYear; onFling moves it by one per swipe and rewrites the text, and the grid
	 * tap reads that text, not this field.
	 */
	int curYear;
	private GestureDetector gestureDetector = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vn_customer_visit_history_filter);
		initTitleBar("");
		AppSystem.removeSharedValue(getApplicationContext(), "VNSubordinates");
		gestureDetector = new GestureDetector(this, this);
		tvYear = (TextView) findViewById(R.id.tvYear);
		strDate = getIntent().getStringExtra("Date");
		strName=getIntent().getStringExtra("Name");
		if (strDate != null && strDate.length() > 0) {
			// Everything before the first "-" is the year, so yyyy-MM-dd input yields its
			// four-digit year.
			String strYear = strDate.substring(0, strDate.indexOf("-"));
			curYear = Integer.parseInt(strYear);
			tvYear.setText(String.valueOf(curYear));
		}

		// Characters 5 and 6 are the month in yyyy-MM-dd; parseInt turns "07" into 7.
		String strMonth=strDate.substring(5, 7);
		defaultMonth = Integer.parseInt(strMonth);
		month=defaultMonth;

		gvMonth = (MyGridView) findViewById(R.id.gvMonth);
		lv = (ListView) findViewById(R.id.lv);

		// Twelve names in four columns give three rows; a cell's position plus one is its month
		// number.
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
		myAdapter adpt = new myAdapter(lstMonth, CustomerVisitHistoryFilterActivity.this);
		gvMonth.setAdapter(adpt);
		
		strSubordinates = AppSystem.getSharedValue(getApplicationContext(),
				"VNSubordinates");
		gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 (Jan) gives month 1 and position 11 (Dec) gives 12.
				month=position+1;
				for (int i = 0; i < parent.getCount(); i++) {
					// Children come from the grid holding the tapped cell; getChildAt gives null
					// for positions without a child view, which the check skips.
					View v = ((MyGridView) view.getParent()).getChildAt(i);
					if (v != null) {
						TextView tvMonth = (TextView) v
								.findViewById(R.id.tvMonth);
						if (i == position) {
							tvMonth.setTextColor(Color.YELLOW);
							
						} else {
							if (tvMonth != null)
								tvMonth.setTextColor(Color.WHITE);
							// Without subordinates the chosen month is returned to the caller
							if (strSubordinates == null
									|| strSubordinates.length() <= 0) {
								Intent it = new Intent();
								// Months below 10 are zero-padded to keep the yyyy-MM-dd shape:
								// month 3 becomes the year text plus "-03-01"; the day is always
								// 01.
								if (month < 10) {
									it.putExtra("Date", tvYear.getText().toString() + "-" + "0"
											+ month + "-" + "01");
								} else {
									it.putExtra("Date", tvYear.getText().toString() + "-" +
											month + "-" + "01");
								}
								it.putExtra("UserName", strName);
								// The choice travels in the Date and UserName extras with
								// RESULT_CANCELED, so the caller reads the extras rather than the
								// result code.
								setResult(RESULT_CANCELED, it);
								finish();
							}

						}
					}
				}

			}
		});

		if (strSubordinates != null && strSubordinates.length() > 0) {
			// Each semicolon-separated name becomes a row whose value and tag are the same string.
			String[] ordinates = strSubordinates.split(";");
			int defaultPosition=-1;
			List<SingleValueWithTag> list = new ArrayList<>();
			for (int i = 0; i < ordinates.length; i++) {
				// Matching ignores case; if several entries match, the last one wins because
				// defaultPosition is overwritten.
				if(ordinates[i].equalsIgnoreCase(strName)){
					defaultPosition=i;
				}
				list.add(new SingleValueWithTag(ordinates[i], ordinates[i]));
			}
			lv.setAdapter(new SingleValueWithCheckBoxAdapter(list, getApplicationContext(), null));
			
			if(defaultPosition>=0){
				// getItemAtPosition returns the SingleValueWithTag from list, so the checked flag
				// is set on the model item, not on a row view.
				SingleValueWithTag svValue=(SingleValueWithTag) lv.getItemAtPosition(defaultPosition);
				svValue.setChekced(true);
			}
		}
		// Keeps a single selection. Unchecks the model of every other row and the checkbox of
		// visible rows, then takes strName from the tapped row.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (int i = 0; i < parent.getCount(); i++) {
					if (i != position) {
						// getChildAt counts only visible rows, so the list position is shifted:
						// with row 5 first on screen, position 7 maps to child 2. Rows off screen
						// give null and only their model flag is cleared.
						View v = parent.getChildAt(i - parent.getFirstVisiblePosition());
						SingleValueWithTag sv=(SingleValueWithTag) parent.getItemAtPosition(i);
						sv.setChekced(false);
						if( v!=null){
							CheckBox cbActive = (CheckBox) v.findViewById(R.id.chk);
							
							if (cbActive != null)
								cbActive.setChecked(false);
							
						}
						
					}
				}
				
				CheckBox cbSel=(CheckBox)view.findViewById(R.id.chk);
				cbSel.setChecked(true);
				
				TextView tvTitle=(TextView) view.findViewById(R.id.tvTitle);
				// The tapped row's title becomes the name placed in the UserName extra of a later
				// result.
				strName=tvTitle.getText().toString();

			}
		});
	}

	/**
	 * Adapter over a String array that writes each entry into the tvTitle of a checkbox row,
	 * reusing the row view passed in.
	 */
	class OrdinatesAdapter extends BaseAdapter {
		String[] lstMonth;
		boolean isShowImage = true;
		private LayoutInflater inflater;

		public OrdinatesAdapter(String[] lstMonth, final Context context) {
			this.lstMonth = lstMonth;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return lstMonth.length;
		}

		public Object getItem(int position) {
			return lstMonth[position];
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = inflater.inflate(R.layout.lv_value_with_checkbox, null);
			}
			int vdefaultMonth=defaultMonth;
			String m=lstMonth[position];
			
			TextView tvMonth = (TextView) v
					.findViewById(R.id.tvTitle);
			tvMonth.setText(m);
			
			return v;
		}

	}

	/**
	 * Adapter for the month grid; getView paints every cell yellow on each bind, so the white set
	 * by a month tap lasts only until that cell is bound again.
	 */
	class myAdapter extends BaseAdapter {
		List<String> lstMonth;

		boolean isShowImage = true;

		private LayoutInflater inflater;

		public myAdapter(List<String> lstMonth, final Context context) {
			this.lstMonth = lstMonth;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return lstMonth.size();
		}

		public Object getItem(int position) {
			return lstMonth.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = inflater.inflate(R.layout.lv_vn_month, null);
			}
			String m = lstMonth.get(position);

			TextView tvMonth = (TextView) v.findViewById(R.id.tvMonth);
			tvMonth.setText(m);
			tvMonth.setTextColor(Color.YELLOW);

			return v;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling whose start x exceeds its end x by more than 80 pixels, a leftward swipe, moves
		// to the next year; the reverse moves back one year. The tapped month and subordinate
		// choice are left as they are.
		if (e1.getX() - e2.getX() > 80) {// left
			curYear++;
			tvYear.setText(String.valueOf(curYear));
			return true;
		} else if (e1.getX() - e2.getX() < -80) {
			curYear--;
			tvYear.setText(String.valueOf(curYear));
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
