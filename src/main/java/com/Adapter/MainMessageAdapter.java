/*
 * Lists message categories, each with a title and a bracketed count, and tapping a row opens the
 * activity the entry names, if it names one. Views are looked up again on every bind because there
 * is no holder, and the click listener is replaced each time so it matches the current entry.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.galdefen.entity.MainMessage;
import com.galdefen.suzhou.R;

import java.util.List;

public class MainMessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<MainMessage> lstMessages;
    Activity act;
    Activity actTo;
    boolean isShowImage = true;

    public MainMessageAdapter(List<MainMessage> objects, Context ctx, Activity act) {

        lstMessages = objects;
        inflater = LayoutInflater.from(ctx);
        this.act = act;
    }

    public int getCount() {

        return lstMessages.size();
    }

    public Object getItem(int position) {

        return lstMessages.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_main_message, null);
        }

        final MainMessage entity = lstMessages.get(position);

        TextView title = (TextView) convertView.findViewById(R.id.tvTitle);
        title.setText(entity.getStrMessageName());

        TextView count = (TextView) convertView.findViewById(R.id.tvCount);
        // A count of 5 shows as "(5)"; the value is concatenated as it comes.
        count.setText("(" + entity.getStrMessageCount() + ")");

        TableRow tbMain = (TableRow)convertView.findViewById(R.id.tbMain);
        tbMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entries with no target class are still shown but do nothing when tapped.
                if (entity.getToActivity() != null) {
                    Intent intent = new Intent(act, entity.getToActivity());
                    // If the target is already in the task, the activities above it are cleared,
                    // and with SINGLE_TOP the existing instance gets the intent through
                    // onNewIntent instead of being recreated.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    act.startActivity(intent);
                }
            }
        });

        return convertView;
    }

}
