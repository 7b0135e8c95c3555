/*
 * Shows one customer's survey history as a list of dated surveys with per-answer counts for the
 * chosen date. onCreate reads the customer code and name from the launching intent, labels six
 * answer rows from a string array and sends an HTTPS GET for the results. It hands RunUI to that
 * call, and RunUI reads the reply under the same "SurveyHistory" key, builds one SurveyDate with
 * its SurveyDetail per returned date, fills the list, selects the first date and shows its counts.
 * Tapping a date selects only that one and shows its counts; InitSurveyTotal also keeps that
 * detail's ID in strID. Tapping an answer row opens ResultDetailActivity with the customer code,
 * strID, a numeric result code and the answer's label.
 */
package com.galdefen.taiwan.SalesOrder;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.RichBaseActivity;
import com.Utils.ViewUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.ViewSize;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyHistoryActivity extends RichBaseActivity {

    /**
     * Answer labels, filled in onCreate from SurveyAnswer indices 0 to 5, in this field order.
     */
    TextView tvSAgree;
    TextView tvAgree;
    TextView tvNeutral;
    TextView tvDisagree;
    TextView tvSDisagree;
    TextView tvNoExperience;

    /**
     * Count views, written by InitSurveyTotal and resized to one shared square size each time it
     * runs.
     */
    TextView tvSAgreeCount;
    TextView tvAgreeCount;
    TextView tvNeutralCount;
    TextView tvDisagreeCount;
    TextView tvSDisagreeCount;
    TextView tvNoExperienceCount;

    /**
     * Clickable answer rows; each listener sends a fixed result code together with the matching
     * label.
     */
    TableRow tbSAgree;
    TableRow tbAgree;
    TableRow tbNeutral;
    TableRow tbDisagree;
    TableRow tbSDisagree;
    TableRow tbNoExperience;

    /**
     * Filled once by RunUI in reply order; the adapter and the list click handler read this list
     * directly, so positions match list indices.
     */
    List<SurveyHistoryActivity.SurveyDate> lstSurveyDate = new ArrayList<>();
    /**
     * Stays null until RunUI finds at least one date; list clicks only happen once rows exist, and
     * rows exist only after it is set.
     */
    SurveyHistoryActivity.SurveyDateAdapter adapter = null;

    String strCustomerCode;
    String strCustomerName;
    ListView lv;
    /**
     * ID of the detail currently shown, set by InitSurveyTotal; it stays empty until a reply is
     * shown, so a row tapped before then sends an empty ID.
     */
    String strID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_history);

        initTitleBar(getString(R.string.ViewHistory));

        // The user supplies the country and user name used in the request URL.
        RichUser user = Utility.GetUser(getInstance());

        // The code goes into the request and into every detail intent; the name is only displayed.
        strCustomerCode = getIntent().getStringExtra("Code");
        strCustomerName = getIntent().getStringExtra("Name");

        TextView tvCustomerName = findViewById(R.id.tvCustomerName);
        tvCustomerName.setText(strCustomerName);

        tvSAgree = findViewById(R.id.tvSAgree);
        tvSAgreeCount = findViewById(R.id.tvSAgreeCount);

        tvAgree = findViewById(R.id.tvAgree);
        tvAgreeCount = findViewById(R.id.tvAgreeCount);

        tvNeutral = findViewById(R.id.tvNeutral);
        tvNeutralCount = findViewById(R.id.tvNeutralCount);

        tvDisagree = findViewById(R.id.tvDisagree);
        tvDisagreeCount = findViewById(R.id.tvDisagreeCount);

        tvSDisagree = findViewById(R.id.tvSDisagree);
        tvSDisagreeCount = findViewById(R.id.tvSDisagreeCount);

        tvNoExperience = findViewById(R.id.tvNoExperience);
        tvNoExperienceCount = findViewById(R.id.tvNoExperienceCount);

        // The array must hold at least six entries; indices 0 to 5 are paired with result codes 5
        // down to 0 in the row listeners below.
        final String[] answerArray = getResources().getStringArray(R.array.SurveyAnswer);
        tvSAgree.setText(answerArray[0]);
        tvAgree.setText(answerArray[1]);
        tvNeutral.setText(answerArray[2]);
        tvDisagree.setText(answerArray[3]);
        tvSDisagree.setText(answerArray[4]);
        tvNoExperience.setText(answerArray[5]);

        tbSAgree = findViewById(R.id.tbSAgree);
        tbAgree = findViewById(R.id.tbAgree);
        tbNeutral = findViewById(R.id.tbNeutral);
        tbDisagree = findViewById(R.id.tbDisagree);
        tbSDisagree = findViewById(R.id.tbSDisagree);
        tbNoExperience = findViewById(R.id.tbNoExperience);

        // Result code 5 with label index 0. strID is read when the row is tapped, so it belongs to
        // whichever date is selected at that moment.
        tbSAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(), ResultDetailActivity.class);
                intent.putExtra("Code", strCustomerCode);
                intent.putExtra("ResultsNumber", "5");
                intent.putExtra("ID", strID);
                intent.putExtra("Option", answerArray[0]);
                Utility.SetNonResultIntentFlags(intent);
                startActivity(intent);
            }
        });

        // Result code 4 with label index 1.
        tbAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(), ResultDetailActivity.class);
                intent.putExtra("Code", strCustomerCode);
                intent.putExtra("ResultsNumber", "4");
                intent.putExtra("ID", strID);
                intent.putExtra("Option", answerArray[1]);
                Utility.SetNonResultIntentFlags(intent);
                startActivity(intent);
            }
        });

        // Result code 3 with label index 2.
        tbNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(), ResultDetailActivity.class);
                intent.putExtra("Code", strCustomerCode);
                intent.putExtra("ResultsNumber", "3");
                intent.putExtra("ID", strID);
                intent.putExtra("Option", answerArray[2]);
                Utility.SetNonResultIntentFlags(intent);
                startActivity(intent);
            }
        });

        // Result code 2 with label index 3.
        tbDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(), ResultDetailActivity.class);
                intent.putExtra("Code", strCustomerCode);
                intent.putExtra("ResultsNumber", "2");
                intent.putExtra("ID", strID);
                intent.putExtra("Option", answerArray[3]);
                Utility.SetNonResultIntentFlags(intent);
                startActivity(intent);
            }
        });

        // Result code 1 with label index 4.
        tbSDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(), ResultDetailActivity.class);
                intent.putExtra("Code", strCustomerCode);
                intent.putExtra("ResultsNumber", "1");
                intent.putExtra("ID", strID);
                intent.putExtra("Option", answerArray[4]);
                Utility.SetNonResultIntentFlags(intent);
                startActivity(intent);
            }
        });

        // Result code 0 with label index 5.
        tbNoExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getInstance(), ResultDetailActivity.class);
                intent.putExtra("Code", strCustomerCode);
                intent.putExtra("ResultsNumber", "0");
                intent.putExtra("ID", strID);
                intent.putExtra("Option", answerArray[5]);
                Utility.SetNonResultIntentFlags(intent);
                startActivity(intent);
            }
        });

        lv = findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is cleared first so that exactly one row is drawn as selected.
                for (SurveyDate sd : lstSurveyDate){
                    sd.setSelected(false);
                }

                // The id is used as an index; this works because SurveyDateAdapter.getItemId
                // returns the position itself.
                SurveyDate surveyDate = lstSurveyDate.get((int) id);
                surveyDate.setSelected(true);

                // Redraw so getView restyles both the old and the new selection.
                adapter.notifyDataSetChanged();

                // Shows this date's counts and also switches strID to this date's detail ID.
                InitSurveyTotal(surveyDate.getDetail());
            }
        });

        // The dialog is closed in RunUI's finally block whatever the reply.
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
        // The customer code and user name are escaped with Uri.encode; the country is appended as
        // returned by the user.
        String strURL = "https://mobile.api.example/Api/getRXSurveyResults?" +
                "strCountry=" + user.GetCountry() +
                "&strCustomerCode=" + Uri.encode(strCustomerCode) +
                "&strUserName=" + Uri.encode(user.GetUserName());

        // The key "SurveyHistory" must match the one RunUI reads and then removes.
        InvokeService.InvokeHttpsGetWebApi(strURL, RunUI, getInstance(), "SurveyHistory");
    }


    /**
     * Reply handling: an exception string opens an alert, an empty service message shows NoData,
     * and anything else is parsed as a JSON array of dated surveys. The finally block closes the
     * progress dialog and removes the stored value, including after a JSONException.
     */
    private Runnable RunUI = new Runnable() {
        public void run() {
            String strResult;
            strResult = Utility.GetThreadValue("SurveyHistory");

            try {
                if (Utility.IsException(strResult)) {
                    MyMessage.AlertDialogMsg(getInstance(), strResult);
                } else if (Utility.IsServiceMsgEmpty(strResult)) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                } else {
                    JSONArray jary = new JSONArray(strResult);
                    int length = jary.length();
                    // An empty array opens a confirm dialog whose button closes this activity.
                    if (length != 0) {
                        for(int i = 0; i < length; i++) {
                            JSONObject jobj = (JSONObject) jary.get(i);

                            // The "Detail" field is read as a string and parsed again as a JSON
                            // array of result entries.
                            String strSurveyDate = jobj.getString("surveydate");
                            String strSurveyDetail = jobj.getString("Detail");

                            JSONArray jArray = new JSONArray(strSurveyDetail);
                            // One detail per date, with all counts starting at zero. Each entry
                            // sets the count for its result code, so a code repeated later
                            // replaces the earlier qty, and codes outside 0 to 5 match no case and
                            // are dropped. The ID is overwritten by every entry, so the last one
                            // wins. Example: entries (Results "4", qty "7") and (Results "0", qty
                            // "2") give AgreeCount 7, NoExperienceCount 2 and zero for the rest.
                            SurveyDetail surveyDetail = new SurveyDetail(0, 0, 0, 0, 0, 0, "");
                            for (int j=0; j < jArray.length(); j++){
                                JSONObject jobjDetail = (JSONObject) jArray.get(j);

                                String strResults = jobjDetail.getString("Results");
                                int qty = Integer.parseInt(jobjDetail.getString("qty"));
                                surveyDetail.setID(jobjDetail.getString("ID"));

                                // Result code: 5 = strongly agree down to 1 = strongly disagree, 0 = no experience
                                int results = Integer.parseInt(strResults);
                                switch (results) {
                                    case 5:
                                        surveyDetail.setSAgreeCount(qty);
                                        break;
                                    case 4:
                                        surveyDetail.setAgreeCount(qty);
                                        break;
                                    case 3:
                                        surveyDetail.setNeutralCount(qty);
                                        break;
                                    case 2:
                                        surveyDetail.setDisagreeCount(qty);
                                        break;
                                    case 1:
                                        surveyDetail.setSDisagreeCount(qty);
                                        break;
                                    case 0:
                                        surveyDetail.setNoExperienceCount(qty);
                                        break;
                                }
                            }

                            // Every date starts unselected; the first one is selected after the
                            // loop.
                            SurveyDate surveyDate = new SurveyDate(strSurveyDate, false);
                            surveyDate.setDetail(surveyDetail);

                            lstSurveyDate.add(surveyDate);
                        }

                        // The first date is preselected before the adapter is attached, so the
                        // first draw already highlights it and its counts appear together with the
                        // list.
                        if (lstSurveyDate.size() > 0){
                            lstSurveyDate.get(0).setSelected(true);
                            adapter = new SurveyHistoryActivity.SurveyDateAdapter();
                            lv.setAdapter(adapter);

                            InitSurveyTotal(lstSurveyDate.get(0).getDetail());
                        }else{
                            // A zero-filled detail shows zero for each answer and resets strID to
                            // empty.
                            SurveyDetail surveyDetailTmp = new SurveyDetail(0, 0, 0, 0, 0, 0, "");
                            InitSurveyTotal(surveyDetailTmp);
                        }
                    }else{
                        AlertDialog.Builder dialog = AppSystem.CreateConfirmBuilder(getInstance(), getString(R.string.NoData));
                        dialog.setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        dialog.show();
                    }
                }
            }catch (JSONException ex) {
                // The parser's message is shown as-is.
                MyMessage.AlertMsg(getInstance(), ex.getMessage());
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("SurveyHistory");
            }
        }
    };

    /**
     * Writes the six counts, then sizes all six count views as squares whose side is the larger
     * dimension that AppSystem.GetViewSize reports for tvAgreeCount alone. For example, a reported
     * 40 wide by 56 high makes each view 56 by 56. It finally stores the detail's ID in strID,
     * which the answer rows send when tapped.
     */
    private void InitSurveyTotal(SurveyDetail surveyDetail){
        tvSAgreeCount.setText(String.valueOf(surveyDetail.getSAgreeCount()));
        tvAgreeCount.setText(String.valueOf(surveyDetail.getAgreeCount()));
        tvNeutralCount.setText(String.valueOf(surveyDetail.getNeutralCount()));
        tvDisagreeCount.setText(String.valueOf(surveyDetail.getDisagreeCount()));
        tvSDisagreeCount.setText(String.valueOf(surveyDetail.getSDisagreeCount()));
        tvNoExperienceCount.setText(String.valueOf(surveyDetail.getNoExperienceCount()));

        ViewSize viewSize = AppSystem.GetViewSize(tvAgreeCount);

        int nW = viewSize.getWidth();
        int nH = viewSize.getHeight();
        int nWH = nH > nW ? nH : nW;

        ViewUtils.changeWH(tvAgreeCount, nWH, nWH);
        ViewUtils.changeWH(tvSAgreeCount, nWH, nWH);
        ViewUtils.changeWH(tvNeutralCount, nWH, nWH);
        ViewUtils.changeWH(tvDisagreeCount, nWH, nWH);
        ViewUtils.changeWH(tvSDisagreeCount, nWH, nWH);
        ViewUtils.changeWH(tvNoExperienceCount, nWH, nWH);

        strID = surveyDetail.getID();
    }

    /**
     * One list entry: the date text is shown exactly as received, and the selected flag decides
     * the row's style. Detail is null until setDetail is called, which RunUI does right after
     * building each entry.
     */
    class SurveyDate {
        SurveyDetail Detail;
        String SurveyDate = "";
        boolean isSelected = false;

        public SurveyDate(String strSurveyDate, boolean isSelected){
            this.SurveyDate = strSurveyDate;
            this.isSelected = isSelected;
        }

        public SurveyDetail getDetail() {
            return Detail;
        }

        public void setDetail(SurveyDetail detail) {
            Detail = detail;
        }

        public String getSurveyDate() {
            return SurveyDate;
        }

        public void setSurveyDate(String surveyDate) {
            SurveyDate = surveyDate;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Count per answer for one date, plus the ID taken from its result entries; RunUI builds it
     * with zeros and an empty ID, then sets fields from the reply.
     */
    class SurveyDetail {
        int SAgreeCount = 0;
        int AgreeCount = 0;
        int NeutralCount = 0;
        int DisagreeCount = 0;
        int SDisagreeCount = 0;
        int NoExperienceCount = 0;

        String ID = "";

        public SurveyDetail(int SAgreeCount, int AgreeCount, int NeutralCount, int DisagreeCount, int SDisagreeCount, int NoExperienceCount, String ID){
            this.SAgreeCount = SAgreeCount;
            this.AgreeCount = AgreeCount;
            this.NeutralCount = NeutralCount;
            this.DisagreeCount = DisagreeCount;
            this.SDisagreeCount = SDisagreeCount;
            this.NoExperienceCount = NoExperienceCount;
            this.ID = ID;
        }

        public int getSAgreeCount() {
            return SAgreeCount;
        }

        public void setSAgreeCount(int SAgreeCount) {
            this.SAgreeCount = SAgreeCount;
        }

        public int getAgreeCount() {
            return AgreeCount;
        }

        public void setAgreeCount(int agreeCount) {
            AgreeCount = agreeCount;
        }

        public int getNeutralCount() {
            return NeutralCount;
        }

        public void setNeutralCount(int neutralCount) {
            NeutralCount = neutralCount;
        }

        public int getDisagreeCount() {
            return DisagreeCount;
        }

        public void setDisagreeCount(int disagreeCount) {
            DisagreeCount = disagreeCount;
        }

        public int getSDisagreeCount() {
            return SDisagreeCount;
        }

        public void setSDisagreeCount(int SDisagreeCount) {
            this.SDisagreeCount = SDisagreeCount;
        }

        public int getNoExperienceCount() {
            return NoExperienceCount;
        }

        public void setNoExperienceCount(int noExperienceCount) {
            NoExperienceCount = noExperienceCount;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }
    }

    /**
     * Caches one row's views; it is stored as the row view's tag so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView tvDate;
        ImageView img;
        TableRow tbSurvey;
    }

    /**
     * Reads lstSurveyDate directly, so after changing the list or its flags notifyDataSetChanged
     * must be called. getItemId returns the position, which the list click handler uses as an
     * index.
     */
    class SurveyDateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lstSurveyDate.size();
        }

        @Override
        public Object getItem(int position) {
            return lstSurveyDate.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and builds a holder only when no recycled view is given; in both cases the
            // holder is then read back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getInstance()).inflate(R.layout.lv_survey_history, null);

                holder = new ViewHolder();
                holder.tvDate = convertView.findViewById(R.id.tvDate);
                holder.img = convertView.findViewById(R.id.img);
                holder.tbSurvey = convertView.findViewById(R.id.tbSurvey);

                convertView.setTag(holder);
            }

            holder = (ViewHolder) convertView.getTag();
            SurveyDate surveyDate = lstSurveyDate.get(position);
            // Both branches set the icon, background and text colour, so a recycled row never
            // keeps the style of the date it showed before.
            if (surveyDate.isSelected){
                Drawable d = getResources().getDrawable(R.drawable.survey_white);
                holder.img.setImageDrawable(d);
                holder.tbSurvey.setBackgroundResource(R.drawable.btn);
                holder.tvDate.setTextColor(Color.WHITE);
            } else {
                Drawable d = getResources().getDrawable(R.drawable.survey);
                holder.img.setImageDrawable(d);
                holder.tbSurvey.setBackgroundResource(R.drawable.txtborder_gray);
                holder.tvDate.setTextColor(Color.BLACK);
            }

            holder.tvDate.setText(surveyDate.getSurveyDate());

            return convertView;
        }
    }
}
