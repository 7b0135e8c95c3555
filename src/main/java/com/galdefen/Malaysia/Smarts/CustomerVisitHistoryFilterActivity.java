/*
 * Lets the user choose a month from a twelve-cell grid, a year by flinging left or right, and
 * optionally a name from a subordinate list, then returns them to the caller. The incoming Date
 * extra sets the starting year and month, and the incoming Name is the preselected name. The
 * result is delivered with setResult(RESULT_CANCELED) followed by finish. It carries Date as
 * year-MM-01, built from the year text and the month, plus UserName. The Done button returns the
 * current choice, and a month tap can also return it when no subordinate list is stored.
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
import java.util.List;

public class CustomerVisitHistoryFilterActivity extends BaseActivity implements
        GestureDetector.OnGestureListener {

    /**
     * Month parsed from the incoming Date; month holds the current choice as 1 to 12 and starts
     * equal to it.
     */
    int defaultMonth;
    int month;
    /**
     * Year shown in tvYear; onFling changes it by one per swipe.
     */
    int curYear;
    TextView tvDone,tvYear;
    MyGridView gvMonth;
    ListView lv;
    /**
     * strName is the name sent back as UserName; a tap on a subordinate row replaces it.
     */
    String strDate = "";
    String strName;
    String strSubordinates;

    private GestureDetector gestureDetector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vn_customer_visit_history_filter);
        AppSystem.SetBackFunction(this, R.id.imgBack);
        AppSystem.removeSharedValue(getApplicationContext(), "VNSubordinates");
        gestureDetector = new GestureDetector(this, this);
        tvYear = (TextView) findViewById(R.id.tvYear);
        tvDone = (TextView) findViewById(R.id.tvDone);

        tvDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Pads single-digit months: month 3 gives year-03-01 and month 11 gives
                // year-11-01, using whatever year tvYear currently shows.
                if (month < 10) {
                    intent.putExtra("Date", tvYear.getText()
                            .toString()
                            + "-0" + month + "-01");
                } else {
                    intent.putExtra("Date",tvYear.getText()
                            .toString()
                            + "-" + month + "-01");
                }
                intent.putExtra("UserName", strName);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        strDate = getIntent().getStringExtra("Date");
        strName = getIntent().getStringExtra("Name");
        // The year is the text before the first dash, so a value shaped yyyy-MM-dd yields its
        // four-digit year.
        if (strDate != null && strDate.length() > 0) {
            curYear = Integer
                    .parseInt(strDate.substring(0, strDate.indexOf("-")));
            tvYear.setText(String.valueOf(curYear));
        }
        // Characters 5 and 6 are the month digits of a yyyy-MM-dd value, so 07 becomes 7.
        defaultMonth = Integer.parseInt(strDate.substring(5, 7));
        month = defaultMonth;
        gvMonth = (MyGridView) findViewById(R.id.gvMonth);
        lv=(ListView) findViewById(R.id.lv);
        // Four columns over twelve months give three rows.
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
        myAdapter adapter = new myAdapter(lstMonth, this);
        gvMonth.setAdapter(adapter);
        strSubordinates = AppSystem.getSharedValue(getApplicationContext(),
                "VNSubordinates");
        gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Grid positions are zero-based, so position 0 (Jan) becomes month 1 and position
                // 11 (Dec) becomes 12.
                month = position + 1;
                for (int i = 0; i < parent.getCount(); i++) {
                    // Cells are fetched from the grid itself and a missing child is skipped; the
                    // tapped cell turns yellow while the others turn white.
                    View v = ((MyGridView) view.getParent()).getChildAt(i);
                    if (v == null)
                        continue;
                    TextView tvMonth = (TextView) v.findViewById(R.id.tvMonth);
                    if (i == position) {
                        tvMonth.setTextColor(Color.YELLOW);
                    } else {
                        if (tvMonth != null) {
                            tvMonth.setTextColor(Color.WHITE);
                        }
                        // Without subordinates to choose from, a month click returns the result directly
                        if (strSubordinates == null
                                || strSubordinates.length() <= 0) {
                            // Builds the same Date and UserName result as the Done button, using
                            // the month just tapped.
                            Intent intent = new Intent();
                            if (month < 10) {
                                intent.putExtra("Date", tvYear.getText()
                                        .toString()
                                        + "-0" + month + "-01");
                            } else {
                                intent.putExtra("Date",tvYear.getText()
                                        .toString()
                                        + "-" + month + "-01");
                            }
                            intent.putExtra("UserName", strName);
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }
                    }
                }
            }
        });

        // 子列表
        if (strSubordinates != null && strSubordinates.length() > 0) {
            // Names are separated by semicolons, and each becomes a row whose value and tag are
            // both the name.
            String[] str = strSubordinates.split(";");
            int checkedPosition = -1;
            List<SingleValueWithTag> svs = new ArrayList<SingleValueWithTag>();
            for (int i = 0; i < str.length; i++) {
                // The match against the incoming name ignores case; if several rows match, the
                // last one is the one pre-checked.
                if (str[i].equalsIgnoreCase(strName)) {
                    checkedPosition = i;
                }
				svs.add(new SingleValueWithTag(str[i], str[i]));
            }
            lv.setAdapter(new SingleValueWithCheckBoxAdapter(svs, getApplicationContext(),null));
            // With no match the list starts with nothing checked, and strName keeps the incoming
            // value.
            if(checkedPosition>=0){
                ((SingleValueWithTag) lv.getItemAtPosition(checkedPosition)).setChekced(true);
            }
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Only one row stays checked: every data item is updated, and visible rows are
                // also unchecked through their CheckBox.
                for (int i = 0; i < parent.getCount(); i++) {
                    SingleValueWithTag svs=(SingleValueWithTag) parent.getItemAtPosition(i);
                    svs.setChekced(i == position);
                    if(position == i){
                        continue;
                    }
                    // ListView children exist only for rendered rows, so the data position is
                    // shifted by the first visible position to find the row view. Off-screen rows
                    // rely on the data flag alone.
                    View v = parent.getChildAt(i - parent.getFirstVisiblePosition());
                    if (v == null){
                        continue;
                    }
                    CheckBox cb=(CheckBox) v.findViewById(R.id.chk);
                    if(cb!=null){
                        cb.setChecked(false);
                    }
                }

                // The tapped row is checked, and its title becomes the name returned by Done or by
                // a later month tap.
                CheckBox cb=(CheckBox) view.findViewById(R.id.chk);
                cb.setChecked(true);
                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                strName=tvTitle.getText().toString();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // All activity touches go to the detector, so flings can change the year.
        return gestureDetector.onTouchEvent(me);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A swipe left by more than 80 px moves one year forward and a swipe right by more than 80
        // px moves one year back; the chosen month stays the same.
        if (e1.getX() - e2.getX() > 80) {
            curYear += 1;
            tvYear.setText(String.valueOf(curYear));
            return true;
        } else if (e1.getX() - e2.getX() < -80) {
            curYear -= 1;
            tvYear.setText(String.valueOf(curYear));
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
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

    /**
     * Grid adapter for the month abbreviations; cell views are reused through convertView.
     */
    class myAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<String> lstMonth;
        boolean isShowImage = true;

        public myAdapter(List<String> lstMonth, Context mContext) {
            this.lstMonth = lstMonth;
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return lstMonth.size();
        }

        @Override
        public Object getItem(int position) {
            return lstMonth.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_vn_month, null);
            }
            String str = lstMonth.get(position);
            TextView tvMonth = (TextView) convertView
                    .findViewById(R.id.tvMonth);
            tvMonth.setText(str);
            // Every cell is drawn yellow when it is created or rebound, and the click handler
            // recolors cells afterward.
            tvMonth.setTextColor(Color.YELLOW);
            return convertView;
        }
    }

    /**
     * Adapter over a string array that writes each entry into the tvTitle of a checkbox row
     * layout.
     */
    class OrdinatesAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        String[] lstMonth;
        boolean isShowImage = true;

        public OrdinatesAdapter(String[] lstMonth, Context mContext) {
            this.lstMonth = lstMonth;
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return lstMonth.length;
        }

        @Override
        public Object getItem(int position) {
            return lstMonth[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.lv_value_with_checkbox, null);
            }
            int bool = defaultMonth;
                String str = lstMonth[position];
                TextView tvMonth = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                tvMonth.setText(str);
            return convertView;
        }
    }
}
