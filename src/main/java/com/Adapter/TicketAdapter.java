/*
 * Backs a list view with TicketInfo records, one row per record, showing ticket number, apply name
 * and a normalised apply date. Count, item and row lookups all index the same list by position,
 * and getView either reuses a recycled row or inflates the lv_ticket layout before filling all
 * three text fields.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.entity.TicketInfo;
import com.galdefen.suzhou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class TicketAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    /**
     * Kept as the reference passed in, not a copy, so row positions follow whatever the list holds
     * when the view asks for them.
     */
    List<TicketInfo> lstTickets;
    Activity act;
    Activity actTo;
    public TicketAdapter( List<TicketInfo> lstTicketsTo,
                               Context context, Activity activity)
    {
        lstTickets = lstTicketsTo;
        inflater = LayoutInflater.from(context);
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
        // The id is just the position, so a given record's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A new row is inflated only when no recycled one is offered; a recycled row still holds
        // another record's text, which is why every field is set below on each call.
        if (v==null)
        {
            v = inflater.inflate(R.layout.lv_ticket, null);

        }
        final TicketInfo detail = lstTickets.get(position);
        TextView tvTicketNo = (TextView) v.findViewById(R.id.tvTicketNo);
        TextView tvDate = (TextView) v.findViewById(R.id.tvApplyDate);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvApplyName);

        // Parsing and then formatting with the same pattern keeps only a leading year-month-day,
        // dropping any trailing time text and zero-padding month and day.
        SimpleDateFormat dpDate=new SimpleDateFormat("yyyy-MM-dd");
        try {
            tvDate.setText(dpDate.format(dpDate.parse(detail.GetApplyDate())));
        } catch (ParseException e) {
            // On a parse failure tvDate shows this item's raw apply date text.
            tvDate.setText(detail.GetApplyDate());
            // The row is still returned after a failed parse, so one bad date does not break the
            // list.
            e.printStackTrace();
        }

        tvTicketNo.setText(detail.GetTicketNo());
        tvTitle.setText(detail.GetApplyName());

        return v;
    }


}
