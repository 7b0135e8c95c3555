/*
 * Binds a list of QAHelplineMyTicketInfo records to rows of the lv_qa_helpline_my_ticket layout,
 * showing ticket number, apply date and product code. The list is held by reference, so changes
 * the caller makes to it show up once the adapter is told its data changed. getView looks up the
 * three text views on every call, whether the row is new or recycled.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.entity.QAHelplineMyTicketInfo;
import com.galdefen.suzhou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class QAHelplineMyTicketAdapter extends BaseAdapter {

    Activity actTo;
    List<QAHelplineMyTicketInfo> lstTickets;
    private LayoutInflater inflater;
    Activity act;

    public QAHelplineMyTicketAdapter(List<QAHelplineMyTicketInfo> list, Context context, Activity activity) {
        lstTickets = list;
        this.inflater = LayoutInflater.from(context);
        act = activity;
    }

    @Override
    public int getCount() {
        return lstTickets.size();
    }

    @Override
    public Object getItem(int position) {
        return lstTickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_qa_helpline_my_ticket, null);

        }

        final QAHelplineMyTicketInfo entity = lstTickets.get(position);

        TextView tvTicketNo = (TextView) convertView.findViewById(R.id.tvTicketNo);
        TextView tvApplyDate = (TextView) convertView.findViewById(R.id.tvApplyDate);
        TextView tvItemCode = (TextView) convertView.findViewById(R.id.tvItemCode);
        // The apply date is parsed and formatted back with the same pattern. Because parse reads
        // from the start of the text and ignores what follows a complete match, a value that
        // carries trailing text such as a time is shown as the date part alone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            tvApplyDate.setText(sdf.format(sdf.parse(entity.GetApplyDate())));
        } catch (ParseException e) {
            // Text that does not begin with a date in this pattern is shown unchanged.
            tvApplyDate.setText(entity.GetApplyDate());
            e.printStackTrace();
        }
        tvTicketNo.setText(entity.GetTicketNo());
        tvItemCode.setText(entity.GetProdcutCode());

        return convertView;
    }
}
