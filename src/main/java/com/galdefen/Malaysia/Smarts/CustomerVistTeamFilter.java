/*
 * Lets the user choose a month and year, and optionally one subordinate, and then opens a visit
 * plan list for the first day of that month. Months show as twelve names in a four-column grid; a
 * horizontal fling anywhere outside the child views changes the year shown in tvYear. If the
 * "VNSubordinates" shared value is non-empty, it is split on ";" into a single-choice list that
 * sets strName, and the Done button starts the target screen. Otherwise, tapping a month opens the
 * history list at once. The launched activity gets the date as year-month-01, built from the
 * tvYear text and month, together with the name, employee and account extras.
 */
package com.galdefen.Malaysia.Smarts;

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
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyGridView;
import com.galdefen.entity.SingleValueWithTag;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomerVistTeamFilter extends BaseActivity implements GestureDetector.OnGestureListener {
    MyGridView gvMonth;
    /**
     * One-based current month, fixed at creation; the grid adapter uses it for the yellow
     * highlight.
     */
    int defaultMonth;
    int curYear;
    TextView tvYear;
    ListView lv;
    /**
     * Starts as the "Name" extra and is replaced by the title of a tapped subordinate row; it is
     * sent as both "UserName" and "Name".
     */
    String strName;
    String strUserName;
    String strEmpNo;
    String strAccountNo;
    String strSubordinates;
    TextView tvDone;
    /**
     * One-based selected month, starting at the current month and set by grid taps.
     */
    int month;
    String strDate = "";
    private GestureDetector gestureDetector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_history_filter);
        AppSystem.SetBackFunction(CustomerVistTeamFilter.this, R.id.imgBack);
        AppSystem.removeSharedValue(getApplicationContext(),"VNSubordinates");
        gestureDetector = new GestureDetector(this, this);
        tvYear = (TextView) findViewById(R.id.tvYear);
        tvDone = (TextView) findViewById(R.id.tvDone);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The "isNew" extra chooses the monthly planning screen; without it, Done opens
                // the history list.
                if (CustomerVistTeamFilter.this.getIntent().getBooleanExtra("isNew", false)) {
                    intent = new Intent(getInstance(), CustomerVisitPlanMonthlyActivity.class);
                } else {
                    intent = new Intent(CustomerVistTeamFilter.this.getInstance(), CustomerVisitHistoryPlanListActivity.class);
                }

                // Pads to two digits: if tvYear shows Y, month 3 gives "Y-03-01" and month 11
                // gives "Y-11-01".
                if (month < 10) {
                    intent.putExtra("Date", tvYear.getText().toString() + "-" + "0" + month + "-" + "01");
                } else {
                    intent.putExtra("Date", tvYear.getText().toString() + "-" + month + "-" + "01");
                }
                // With CLEAR_TOP and SINGLE_TOP, a target already in the task has the activities
                // above it removed and receives the new intent itself rather than being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("UserName", strName);
                intent.putExtra("Name", strName);
                intent.putExtra("EmpNO", strEmpNo);
                intent.putExtra("AccountNO", strAccountNo);
                intent.putExtra("isDayView", false);
                startActivity(intent);
            }
        });
        strName = getIntent().getStringExtra("Name");
        strEmpNo = getIntent().getStringExtra("EmpNO");
        strAccountNo = getIntent().getStringExtra("AccountNO");
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 makes January 1, matching the grid position
        // plus one.
        defaultMonth = c.get(Calendar.MONTH) + 1;
        month = defaultMonth;
        curYear = c.get(Calendar.YEAR);
        tvYear.setText(String.valueOf(curYear));
        gvMonth = (MyGridView) findViewById(R.id.gvMonth);
        lv = (ListView) findViewById(R.id.lv);
        // Four columns lay the twelve month names out as three rows.
        gvMonth.setNumColumns(4);

        List<String> lstMonth = new ArrayList<>();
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
        myAdapter adapter = new myAdapter(lstMonth, this);
        gvMonth.setAdapter(adapter);

        //ListView Data
        strSubordinates = AppSystem.getSharedValue(getApplicationContext(),"VNSubordinates");
        gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long arg3) {
                // Grid positions are zero-based, so tapping the first cell gives month 1.
                month = position + 1;
                // Recolors the grid's current child views: the tapped one yellow, the rest white.
                // Null children are skipped.
                for (int i = 0; i < parent.getCount(); i++) {
                    View v = ((MyGridView) view.getParent()).getChildAt(i);
                    if (v != null) {
                        TextView tv = (TextView) v.findViewById(R.id.tvMonth);
                        if (i == position) {
                            tv.setTextColor(Color.YELLOW);
                        } else {
                            if (tv != null)
                                tv.setTextColor(Color.WHITE);
                        }
                    }
                }
                            // With subordinates, a month tap only records the month and the Done
                            // button launches. Without them, the tap itself opens the history list
                            // for the chosen month.
                            if (strSubordinates != null && strSubordinates.length() > 0) {
                            } else {
                                Intent intent;
                                {
                                    intent = new Intent(CustomerVistTeamFilter.this.getInstance(), CustomerVisitHistoryPlanListActivity.class);
                                }
                                if (month < 10) {
                                    intent.putExtra("Date", tvYear.getText().toString() + "-" + "0" + month + "-" + "01");
                                } else {
                                    intent.putExtra("Date", tvYear.getText().toString() + "-" + month + "-" + "01");
                                }
                                intent.putExtra("UserName", strName);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("UserName", strName);
                                intent.putExtra("Name", strName);
                                intent.putExtra("EmpNO", strEmpNo);
                                intent.putExtra("AccountNO", strAccountNo);
                                intent.putExtra("isDayView", false);
                                startActivity(intent);
                            }
            }
        });

        // Each ";"-separated entry becomes both value and tag. The loop does not break, so if
        // several entries match strName ignoring case, the last one is pre-checked.
        if (strSubordinates != null && strSubordinates.length() > 0) {
            String[] arr = strSubordinates.split(";");
            List<SingleValueWithTag> arrl = new ArrayList<>();
            int index = -1;
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].equalsIgnoreCase(strName)) {
                    index = i;
                }
                arrl.add(new SingleValueWithTag(arr[i], arr[i]));
            }
            SingleValueWithCheckBoxAdapter a = new SingleValueWithCheckBoxAdapter(arrl, getApplicationContext(), null);
            lv.setAdapter(a);
            if (index >= 0) {
                SingleValueWithTag m = (SingleValueWithTag) lv.getItemAtPosition(index);
                m.setChekced(true);
            }
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // Clears every other entry. Every other entry's model flag is cleared, and rows
                // with a view also get their checkbox unchecked.
                for (int i = 0; i < parent.getCount(); i++) {
                    if (i != position) {
                        // ListView children cover only visible rows, so the adapter position is
                        // shifted by the first visible position to find the child view.
                        View v = ((ListView) view.getParent()).getChildAt(i - parent.getFirstVisiblePosition());
                        SingleValueWithTag modle = (SingleValueWithTag) parent.getItemAtPosition(i);
                        modle.setChekced(false);
                        if (v != null) {
                            CheckBox chk = (CheckBox) v.findViewById(R.id.chk);
                            if (chk != null)
                                chk.setChecked(false);
                        }
                    }
                }
                CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
                chk.setChecked(true);
                TextView textView = (TextView) view.findViewById(R.id.tvTitle);
                // The chosen subordinate is read back from the row's title text, and Done sends it
                // as the name extras.
                strName = textView.getText().toString();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {

        // Touches not consumed by child views reach the gesture detector, which calls onFling
        // below.
        return gestureDetector.onTouchEvent(me);

    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // The threshold is in pixels of horizontal travel. A swipe from x 300 to x 200 gives 100,
        // more than 80, so the year goes up; the reverse swipe lowers it.
        final int FLING_MIN_DISTANCE = 80;

        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
            curYear++;
            tvYear.setText(String.valueOf(curYear));
            return true;
        } else if (e1.getX() - e2.getX() < -FLING_MIN_DISTANCE) {
            curYear--;
            tvYear.setText(String.valueOf(curYear));
            return true;
        }
        return false;

    }


    /**
     * Binds the month names into the grid. Its coloring depends only on defaultMonth, so a rebound
     * cell shows the current month in yellow, whatever month was tapped.
     */
    class myAdapter extends BaseAdapter {
        List<String> lstMonth;
        private LayoutInflater inflater;
        boolean isShowImage = true;

        public myAdapter(List<String> lstAppType, Context con) {
            super();
            this.lstMonth = lstAppType;
            inflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount() {
            return lstMonth.size();
        }

        @Override
        public Object getItem(int i) {
            return lstMonth.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewgroup) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_month, null);
            }
            String str = lstMonth.get(i);
            TextView tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
            tvMonth.setText(str);
            if (defaultMonth == (i + 1)) {
                tvMonth.setTextColor(Color.YELLOW);
            } else {
                tvMonth.setTextColor(Color.WHITE);
            }
            return convertView;
        }
    }


    /**
     * Binds an array of strings into the title of lv_value_with_checkbox rows, one row per entry.
     */
    class OrdinatesAdapter extends BaseAdapter {
        String[] lstMonth;
        private LayoutInflater inflater;
        boolean isShowImage = true;

        public OrdinatesAdapter(String[] ar, Context con) {
            super();
            this.lstMonth = ar;
            inflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount() {
            return lstMonth.length;
        }

        @Override
        public Object getItem(int i) {
            return lstMonth[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewgroup) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_value_with_checkbox, null);

            }
            int index = defaultMonth - 1;
            String str = lstMonth[i];
            TextView tvMonth = (TextView) convertView.findViewById(R.id.tvTitle);
            tvMonth.setText(str);
            return convertView;
        }
    }
}
