/*
 * Shows the list of survey questions for one survey result, taken either from the intent or from a
 * web API. When the isSubmit extra is 'Y', onCreate builds the list from a question array and an
 * index array passed in the intent. Otherwise it requests the detail for the user's country and
 * the customer code, ID and result number, and RunUI fills lstQuestion from the response. Both
 * paths append Question objects to lstQuestion and then bind DeatilAdapter, which reads that list
 * directly.
 */
package com.galdefen.Malaysia;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultDetailActivity extends BaseActivity {
    /**
     * Shared by both loading paths and read directly by DeatilAdapter; it is only appended to,
     * never cleared.
     */
    List<Question> lstQuestion = new ArrayList<>();

    DeatilAdapter adapter;
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view);

        TextView tvTitle = findViewById(R.id.tvTitle);
        // The Option extra becomes the screen title.
        tvTitle.setText(getStringExtra("Option"));
        String custCode = getStringExtra("Code");
        String qNumber = getStringExtra("ResultsNumber");
        String id = getStringExtra("ID");
        lv = findViewById(R.id.lv);

        String IsSubmit = getStringExtra("isSubmit");
        if ("Y".equalsIgnoreCase(IsSubmit)) {
            //只呈現題目、不需呈現答案
            //取出一開始選單的題目
            String[] question = getIntent().getStringArrayExtra("QuestionArray");
            String[] inex = getIntent().getStringArrayExtra("QuestionInexArray");
            // Each index string is parsed as a 0-based position in the question array and labelled
            // 1-based; for example, indexes '0' and '2' give rows Q1 and Q3 with question[0] and
            // question[2]. A non-numeric index throws NumberFormatException, an index past the
            // array end throws ArrayIndexOutOfBoundsException, and a missing array throws
            // NullPointerException.
            for (int i = 0; i < inex.length; i++) {
                int po = Integer.parseInt(inex[i]);
                Question entity = new Question("Q" + (po + 1) + "", question[po]);
                lstQuestion.add(entity);
            }
            adapter = new DeatilAdapter();
            lv.setAdapter(adapter);

        } else {
            //查詢SERVICE
            ProcessDlg.ShowNocancelableProgressDialog(getInstance(), getString(R.string.Init));
            // The query carries the current user's country plus the customer code, ID and result
            // number taken from the intent.
            String url = "https://mobile.service.example/Api/getR2SurveyDetail?strCountry=" + GetCurrentUser().GetCountry() + "&strCustomerCode=" + custCode + "&strID=" + id + "&strResultsNumber=" + qNumber;
            // RunUI reads the response under the key 'Detail', so both strings must match. The
            // non-cancelable progress dialog shown above stays until RunUI's finally block closes
            // it.
            InvokeService.InvokeHttpsGetWebApi(url, RunUI, getInstance(), "Detail");
        }
    }

    /**
     * 非同步取回資料時的取回資料結果
     */
    private final Runnable RunUI = new Runnable() {
        // Every return inside the try still runs the finally block, which closes the progress
        // dialog and removes the stored response.
        public void run() {
            String strjson = Utility.GetThreadValue("Detail");
            try {
                //驗證回傳訊息
                if (Utility.IsException(strjson)) {
                    MyMessage.AlertDialogMsg(getInstance(), strjson);
                    return;
                }
                if (Utility.IsServiceMsgEmpty(strjson)) {
                    MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                    return;
                }

                JSONArray jsonArr = new JSONArray(strjson);
                int iCount = jsonArr.length();
                // An empty array shows a confirm dialog whose button closes this screen, since
                // there is nothing to list.
                if (iCount == 0) {
                    AlertDialog.Builder confirmBuilder = AppSystem.CreateConfirmBuilder(getInstance(), getString(R.string.NoData));
                    confirmBuilder.setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    confirmBuilder.show();
                } else {
                    for (int i = 0; i < iCount; i++) {
                        JSONObject jsonOb = (JSONObject) jsonArr.get(i);
                        // Qnumber is shown as the label exactly as received, unlike the submitted
                        // path, which builds 'Q' plus a number.
                        String iQnumber = jsonOb.getString("Qnumber");
                        String iQName = jsonOb.getString("QName");
                        Question qEntity = new Question(iQnumber, iQName);
                        lstQuestion.add(qEntity);
                    }
                    adapter = new DeatilAdapter();
                    lv.setAdapter(adapter);
                }
            } catch (JSONException e) {
                MyMessage.AlertMsg(getInstance(), e.getMessage());
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Detail");
            }
        }
    };

    /**
     * One row: a question label and its text.
     */
    class Question {
        String QuestionNumber = "";
        String Quetsion = "";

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

        public Question(String questionNumber, String quetsion) {
            QuestionNumber = questionNumber;
            Quetsion = quetsion;
        }
    }

    /**
     * Binds lstQuestion to rows with two text views; the position doubles as the item id.
     */
    class DeatilAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled one is given, and caches its two TextViews in
            // the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getInstance()).inflate(R.layout.lv_survey_result, null);
                holder = new ViewHolder();
                holder.tvQuestionIndex = convertView.findViewById(R.id.tvQuestionIndex);
                holder.tvQuestion = convertView.findViewById(R.id.tvQuestion);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Question question = lstQuestion.get(position);
            holder.tvQuestionIndex.setText(question.getQuestionNumber());
            holder.tvQuestion.setText(question.getQuetsion());

            return convertView;
        }
    }

    /**
     * Holds a row's label and text views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvQuestionIndex;
        TextView tvQuestion;
    }
}
