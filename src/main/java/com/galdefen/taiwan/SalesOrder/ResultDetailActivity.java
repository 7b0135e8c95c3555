/*
 * Shows the questions of one survey result as numbered rows. onCreate takes one of two paths,
 * chosen by the "isSubmit" extra. A submitted result builds its rows at once from question arrays
 * in the intent. Any other result shows a blocking progress dialog and requests the details over
 * HTTPS. The RunUI callback then reads the reply stored under the "Detail" key and parses it into
 * the same list. Both paths end by binding lstQuestion to a DeatilAdapter, whose ViewHolder
 * recycling fills each row's number and text.
 */
package com.galdefen.taiwan.SalesOrder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:
 * <p>
 * Survey单身
 */

public class ResultDetailActivity extends RichBaseActivity{
    ListView lv;
    /**
     * Rows shown by DeatilAdapter, filled once from either the intent extras or the web response.
     */
    List<Question> lstQuestion = new ArrayList<Question>();
    DeatilAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view_new);
        initTitleBar(getIntent().getStringExtra("Option"));
        String code = getIntent().getStringExtra("Code");
        String resultsNumber =getIntent().getStringExtra("ResultsNumber");
        String id =getIntent().getStringExtra("ID");
        lv = (ListView) this.findViewById(R.id.lv);
        String isSubmit = getIntent().getStringExtra("isSubmit");
        // "Y" in any letter case counts as submitted, so no network request is made.
        if("Y".equalsIgnoreCase(isSubmit)){
            String[] questionArray = getIntent().getStringArrayExtra("QuestionArray");
            String[] questionIndexArray = getIntent().getStringArrayExtra("QuestionInexArray");
            // QuestionInexArray holds zero-based positions into QuestionArray as strings. Each
            // position becomes a row labelled one higher, so "2" gives "Q3" with questionArray[2].
            // Only the listed positions are shown, in the listed order.
            for(int i = 0;i< questionIndexArray.length;i++){
                int index = Integer.parseInt(questionIndexArray[i]);
                Question question = new  Question("Q"+(index +1),questionArray[index]);
                lstQuestion.add(question);
            }
            adapter = new DeatilAdapter();
            lv.setAdapter(adapter);
        }else{
            // The progress dialog cannot be cancelled; it stays up until RunUI's finally block
            // closes it.
            ProcessDlg.ShowNocancelableProgressDialog(getInstance(),getString(R.string.Init));
            // The query combines the logged-in user's country with the Code, ID and ResultsNumber
            // extras from the intent.
            String url = "https://mobile.example/Api/getR2SurveyDetail?strCountry="+Utility.GetUser(getInstance()).GetCountry()+"&strCustomerCode="+code +"&strID="+id +"&strResultsNumber="+resultsNumber;
            // The "Detail" tag links this request to the value RunUI reads with
            // Utility.GetThreadValue and later removes.
            InvokeService.InvokeHttpsGetWebApi(url,RunUI,getInstance(),"Detail");
        }
    }

    /**
     * Completion callback handed to InvokeService. It tests the reply in order: first exception
     * text, then an empty service message, and only then parses it as a JSON array of questions.
     */
    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            String strResult = Utility.GetThreadValue("Detail");
            try {
                if (Utility.IsException(strResult))
                    MyMessage.AlertDialogMsg(getInstance(), strResult);
                else {
                    if (Utility.IsServiceMsgEmpty(strResult))
                        MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                    else {
                        JSONArray dataArray = new JSONArray(strResult);
                        int dataLenght = dataArray.length();
                        if (dataLenght != 0) {
                            for (int i = 0; i < dataLenght; i++) {
                                // Each element must carry string fields "Qnumber" and "QName". A
                                // missing key throws JSONException, whose message is shown in an
                                // alert.
                                JSONObject objdata = (JSONObject) dataArray.get(i);

                                String questionCode =objdata.getString("Qnumber");
                                String quesiton =objdata.getString("QName");
                                Question question = new Question(questionCode,quesiton);
                                lstQuestion.add(question);
                            }
                            adapter = new DeatilAdapter();
                            lv.setAdapter(adapter);
                        }else{
                            // An empty array leaves nothing to show, so confirming this dialog
                            // closes the screen.
                            AlertDialog.Builder builder = AppSystem.CreateConfirmBuilder(getInstance(),getString(R.string.NoData));
                            builder.setPositiveButton(getString(R.string.Confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                            builder.show();
                        }
                    }
                }
            } catch (JSONException e) {
                MyMessage.AlertMsg(getInstance(), e.getMessage());
            }finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Detail");
            }
        }
    };

    /**
     * One row: the question label and the question text.
     */
    class Question{
        String QuestionNumber = "";
        String  Quetsion = "";

        public Question(String QuestionNumber,String Quetsion){
            this.QuestionNumber = QuestionNumber;
            this.Quetsion = Quetsion;
        }

        public String getQuestionNumber() {
            return QuestionNumber;
        }

        public void setQuestionNumber(String questionNumber) {
            QuestionNumber = questionNumber;
        }

        public String getQuetsion() {
            return Quetsion;
        }

        public void setQuetsion(String quetsion) {
            Quetsion = quetsion;
        }
    }

    /**
     * Description:
     * <p>
     * 加载Result adapter
     */
    class DeatilAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads lstQuestion directly, so the adapter reflects whatever the list holds when the
            // ListView asks. Item ids are just positions.
            return lstQuestion.size();
        }

        @Override
        public Object getItem(int i) {
            return lstQuestion.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ResultDetailActivity.ViewHolder holder;
            // A row is inflated only when no recycled view is offered. The holder saved in the tag
            // lets recycled rows skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(getInstance()).inflate(R.layout.lv_survey_result, null);
                holder = new ResultDetailActivity.ViewHolder();
                holder.tvQuestionIndex = (TextView) view.findViewById(R.id.tvQuestionIndex);
                holder.tvQuestion = (TextView) view.findViewById(R.id.tvQuestion);
                view.setTag(holder);
            } else {
                holder = (ResultDetailActivity.ViewHolder) view.getTag();
            }
            Question question = lstQuestion.get(i);
            holder.tvQuestionIndex.setText(question.getQuestionNumber());
            holder.tvQuestion.setText(question.getQuetsion());
            return view;
        }
    }

    /**
     * Caches a row's two TextViews between getView calls.
     */
    class ViewHolder {
        TextView tvQuestionIndex;
        TextView tvQuestion;
    }
}
