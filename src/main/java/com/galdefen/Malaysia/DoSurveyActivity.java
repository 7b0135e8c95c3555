/*
 * Runs a nine-question survey for one customer and posts the answers to a web API. onCreate loads
 * the question texts for the user's country over HTTPS and builds the answer rows from a string
 * resource, and RunUI fills questionArray and creates the first Survey entry. The Back and Next
 * handlers move index, save the checked row of the question being left into lstSurvey, and restore
 * the saved choice of the question reached. On the last question, Next turns into Submit: it
 * builds one Result per question and posts them as JSON. RunSubmit then counts the chosen answer
 * positions and opens SurveyResultActivity.
 */
package com.galdefen.Malaysia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Utils.JSONHelper;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoSurveyActivity extends BaseActivity {
    /**
     * Shows lstAnswer through adapter; the same rows are reused for every question, only their
     * checked and shown flags change.
     */
    ListView lv;
    ScoreAdapter adapter;
    /**
     * One entry per question reached so far, added in order, so the entry at position i holds
     * question i; it grows to index + 1 as Next advances.
     */
    List<Survey> lstSurvey = new ArrayList<Survey>();
    /**
     * Fixed answer rows shared by all questions; an entry's position is what Survey.AnswerIndex
     * stores.
     */
    List<Answer> lstAnswer = new ArrayList<Answer>();
    /**
     * Zero-based position of the question on screen, from 0 to questionArray.length - 1.
     */
    int index = 0;
    /**
     * Stays null until RunUI parses the question response; Next does nothing while it is null.
     */
    String[] questionArray = null;
    
    TextView tvBack, tvQuestion, tvIndex, tvNext;
    String strCustomerName = "", strCustomerCode = "", strInterviewee = "", strDesignation = "", strComments = "", strChannel = "";
    
    /**
     * Pairs a question position with the position of its chosen row in lstAnswer, or -1 while no
     * choice is saved.
     */
    class Survey {
        private int QustionIndex = -1;
        private int AnswerIndex = -1;

        public Survey(int i, int j) {
            QustionIndex = i;
            AnswerIndex = j;
        }

        public int getQustionIndex() {
            return QustionIndex;
        }

        public void setQustionIndex(int qustionIndex) {
            QustionIndex = qustionIndex;
        }

        public int getAnswerIndex() {
            return AnswerIndex;
        }

        public void setAnswerIndex(int answerIndex) {
            AnswerIndex = answerIndex;
        }
    }

    /**
     * One answer row: display text, the score string that is submitted, whether it is selected,
     * and whether its row is visible.
     */
    class Answer {
        private String Answer;
        private String Score = "";
        private boolean isChecked = false;
        private boolean isShow = true;

        public Answer(String s, String i) {
            Answer = s;
            Score = i;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean isShow) {
            this.isShow = isShow;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public String getAnswer() {
            return Answer;
        }

        public String getScore() {
            return Score;
        }
    }

    /**
     * Caches a row's three views in the view tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView tvScore, tvAnswer;
        ImageView imgCircle;
    }

    /**
     * Draws lstAnswer, giving a red circle to the checked row and a gray one to the rest.
     */
    class ScoreAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lstAnswer.size();
        }

        @Override
        public Object getItem(int position) {
            return lstAnswer.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A null view means no row is being recycled, so the layout is inflated and a holder
            // is attached once.
            if (view == null) {
                view = LayoutInflater.from(getInstance()).inflate(R.layout.lv_survey, null);
                ViewHolder holder = new ViewHolder();
                holder.tvScore = (TextView) view.findViewById(R.id.tvScore);
                holder.tvAnswer = (TextView) view.findViewById(R.id.tvAnswer);
                holder.imgCircle = (ImageView) view.findViewById(R.id.imgCircle);
                view.setTag(holder);
            }
            
            ViewHolder holder = (ViewHolder) view.getTag();
            Answer answer = lstAnswer.get(position);
            // A hidden answer collapses all three views instead of being removed, so list
            // positions still match lstAnswer indexes.
            if (answer.isShow()){
                if (!answer.isChecked())
                    holder.imgCircle.setImageResource(R.drawable.graycircle);
                else
                    holder.imgCircle.setImageResource(R.drawable.redcircle);
                
                holder.tvScore.setText(answer.getScore());
                holder.tvAnswer.setText(answer.getAnswer());
                
                holder.imgCircle.setVisibility(View.VISIBLE);
                holder.tvScore.setVisibility(View.VISIBLE);
                holder.tvAnswer.setVisibility(View.VISIBLE);
            }
            else{
                holder.imgCircle.setVisibility(View.GONE);
                holder.tvAnswer.setVisibility(View.GONE);
                holder.tvScore.setVisibility(View.GONE);
            }
            
            return view;
        }
    }
    
    /**
     * One submitted row per question, carrying the customer details, the question label and the
     * chosen score; the whole list is serialized by JSONHelper.toJSON.
     */
    class Result{
        String Question;
        String CustormerCode;
        String Results;
        String UserName;
        String CustomerName;
        String Country;
        String Interviewee;
        String Designation;
        String Comment;
        String Channel;
        String ID;
        
        public String getID() {
            return ID;
        }
        public void setID(String iD) {
            ID = iD;
        }
        public void setQuestion(String question) {
            Question = question;
        }
        public void setCustormerCode(String custormerCode) {
            CustormerCode = custormerCode;
        }
        public void setResults(String results) {
            Results = results;
        }
        public void setUserName(String userName) {
            UserName = userName;
        }
        public void setCustomerName(String customerName) {
            CustomerName = customerName;
        }
        public void setCountry(String country) {
            Country = country;
        }
        public void setInterviewee(String interviewee) {
            Interviewee = interviewee;
        }
        public void setDesignation(String designation) {
            Designation = designation;
        }
        public void setComment(String comment) {
            Comment = comment;
        }
        public void setChannel(String channel) {
            Channel = channel;
        }
        public String getQuestion() {
            return Question;
        }
        public String getCustormerCode() {
            return CustormerCode;
        }
        public String getResults() {
            return Results;
        }
        public String getUserName() {
            return UserName;
        }
        public String getCustomerName() {
            return CustomerName;
        }
        public String getCountry() {
            return Country;
        }
        public String getInterviewee() {
            return Interviewee;
        }
        public String getDesignation() {
            return Designation;
        }
        public String getComment() {
            return Comment;
        }
        public String getChannel() {
            return Channel;
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tw_do_survey);
        
        // Customer and interview details come from the launching intent and are copied into every
        // Result on submit.
        strCustomerName = getStringExtra("Name");
        strCustomerCode = getStringExtra("Code");
        strInterviewee = getStringExtra("Interviewee");
        strDesignation = getStringExtra("Designaion");
        strComments = getStringExtra("Comments");
        strChannel = getStringExtra("Channel");

        tvBack = (TextView) findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first question, Back closes the screen, and any answers picked so far are
                // not kept.
                if (index == 0) {
                    DoSurveyActivity.this.finish();
                } else { // Back
                    index--;
                    tvNext.setText(getString(R.string.Next));
                    // The counter divisor is fixed at 9, matching the nine questions RunUI reads.
                    tvIndex.setText((index + 1) + "/9");
                    tvQuestion.setText(questionArray[index]);

                    // index was already decremented, so index + 1 is the question being left; Next
                    // created its entry before showing it, so the get does not go out of range.
                    Survey survey = lstSurvey.get(index + 1);
                    int result = -1;
                    // 重置当前答案
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        Answer answer = lstAnswer.get(i);
                        if (answer.isChecked()) {
                            answer.setChecked(false);
                            result = i;
                            break;
                        }
                    }
                    
                    // Keeps the row checked on the question being left, or -1 if none, so
                    // returning to it with Next shows that choice again.
                    survey.setAnswerIndex(result);
                    
                    // 根据前一个问题已选答案设置 
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        lstAnswer.get(i).setChecked(false);
                    }

                    // Restores the earlier question's saved choice; the clearing loop above makes
                    // sure that at most one row ends up checked.
                    int tempAnswerIndex = lstSurvey.get(index).getAnswerIndex();
                    if (tempAnswerIndex >= 0) {
                        lstAnswer.get(tempAnswerIndex).setChecked(true);
                    }
                        
                    // The last answer row is offered only from the fourth question on (index 3 to
                    // 8); on questions 1 to 3 it is hidden.
                    if (index > 2){
                        lstAnswer.get(lstAnswer.size() - 1).setShow(true);
                    }else{
                        lstAnswer.get(lstAnswer.size() - 1).setShow(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        tvIndex = (TextView) findViewById(R.id.tvIndex);
        tvNext = (TextView) findViewById(R.id.tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RichUser user = GetCurrentUser();
                String strUserName = user.GetUserName();
                String strCountry = user.GetCountry();
                
                // Guards against a tap before RunUI has loaded the questions or after the load
                // failed.
                if (questionArray == null || lstSurvey.isEmpty()) {
                    return;
                }
                // Any question but the last advances; on the last one (index 8 for nine questions)
                // the tap submits.
                if (index != questionArray.length - 1) { // Next
                    Survey survey = lstSurvey.get(index);
                    boolean bIsSelected = false;
                    int result = -1;
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        Answer answer = lstAnswer.get(i);
                        if (answer.isChecked()) {
                            answer.setChecked(false);
                            bIsSelected = true;
                            result = i;
                            break;
                        }
                    }
                    
                    // Advancing requires a choice, so every entry before the current one holds an
                    // AnswerIndex of 0 or more.
                    if (!bIsSelected) {
                        MyMessage.AlertDialogMsg(getInstance(), getString(R.string.PlsSelectOneOption));
                        return;
                    }
                    
                    survey.setAnswerIndex(result);
                    
                    index++;
                    
                    // Reaching the final question relabels the button, and the next tap takes the
                    // Submit branch.
                    if (index == questionArray.length - 1){
                        tvNext.setText(getString(R.string.Submit));
                    }
                    
                    tvIndex.setText((index + 1) + "/9");
                    tvQuestion.setText(questionArray[index]);
                    
                    // The entry is added only on the first visit; after going Back and then Next
                    // again, the existing entry and its saved choice are reused.
                    if (lstSurvey.size() < index + 1) {
                        Survey surveyNext = new Survey(index, -1);
                        lstSurvey.add(surveyNext);
                    }

                    for (int i = 0; i < lstAnswer.size(); i++) {
                        lstAnswer.get(i).setChecked(false);
                    }

                    int tempAnswerIndex = lstSurvey.get(index).getAnswerIndex();
                    if (tempAnswerIndex >= 0) {
                        lstAnswer.get(tempAnswerIndex).setChecked(true);
                    }
                    
                    // Same visibility rule as in Back: the last row shows for index 3 and above.
                    if (index > 2){
                        lstAnswer.get(lstAnswer.size() - 1).setShow(true);
                    }else{
                        lstAnswer.get(lstAnswer.size() - 1).setShow(false);
                    }
                    
                    adapter.notifyDataSetChanged();
                } else { // Submit
                    List<Result> lstResults = new ArrayList<Result>();
                    
                    // Every Result in one submission shares this timestamp ID, down to
                    // milliseconds, so the server can group the nine rows.
                    String ID = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(Calendar.getInstance().getTime());
                    
                    for (Survey survey : lstSurvey){
                        int result = survey.AnswerIndex;
                        // Next stores each answer before moving on. The question on screen, or
                        // any unsaved one, takes its choice from the rows on screen when one is
                        // checked.
                        if (result < 0 || survey.QustionIndex == index) {
                            for (int i = 0; i < lstAnswer.size(); i++) {
                                Answer answer = lstAnswer.get(i);
                                if (answer.isChecked()) {
                                    answer.setChecked(false);
                                    result = i;
                                    break;
                                }
                            }
                            
                            // If no row is checked and no choice was saved earlier, nothing is
                            // posted and the user is told the survey is unfinished.
                            if (result < 0){
                                MyMessage.AlertMsg(getInstance(), getString(R.string.SurveyNotFinished));
                                return;
                            }
                            
                            survey.AnswerIndex = result;
                        }
                        
                        Result entity = new Result();
                        entity.setUserName(strUserName);
                        entity.setCountry(strCountry);
                        entity.setComment(strComments);
                        entity.setChannel(strChannel);
                        entity.setCustomerName(strCustomerName);
                        entity.setCustormerCode(strCustomerCode);
                        entity.setInterviewee(strInterviewee);
                        entity.setDesignation(strDesignation);
                        entity.setQuestion("Q" + (survey.QustionIndex + 1));
                        // Sends the score string of the chosen row, not its text, for example "5"
                        // for the first row when the answer array holds six entries.
                        entity.setResults(lstAnswer.get(survey.AnswerIndex).getScore());
                        entity.setID(ID);
                        lstResults.add(entity);
                    }

                    int Count = lstResults.size();
                    // The tvNext guard makes lstSurvey non-empty here, so this check always passes
                    // on the paths shown.
                    if (Count > 0){
                        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));    
                        String strJson = JSONHelper.toJSON(lstResults);
                        Hashtable<String, String> ht_data = new Hashtable<String, String>();
                        ht_data.put("data", strJson);
                        String webApi = "https://mobile.survey-app.example/Api/r2surveyPost";
                        // The tag "Submit" is the key under which RunSubmit reads the response and
                        // later removes it.
                        InvokeService.InvokeHttpsPostWebApi(webApi, ht_data, RunSubmit, getInstance(), "Submit");    
                    }
                }
            }
        });

        lv = (ListView) findViewById(R.id.lv);

        // Scores count down from the first row: with six strings, i = 1 gives score "5" and i = 6
        // gives score "0".
        String[] strAnswerArray = getResources().getStringArray(R.array.SurveyAnswer);
        for (int i = 1; i <= strAnswerArray.length; i++){
            Answer answer = new Answer(strAnswerArray[i - 1], String.valueOf(strAnswerArray.length - i));
            lstAnswer.add(answer);
        }
        
        // The last answer is hidden at start because the first question has index 0, which is
        // below the threshold of 3 used by Back and Next.
        lstAnswer.get(lstAnswer.size() - 1).setShow(false);
        
        adapter = new ScoreAdapter();
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checking one row unchecks all others, which keeps the single checked row the
                // Back, Next and Submit loops look for.
                for (int i = 0; i < lstAnswer.size(); i++) {
                    if (i == position) {
                        lstAnswer.get(i).setChecked(true);
                    }else{
                        lstAnswer.get(i).setChecked(false);
                    } 
                }
                adapter.notifyDataSetChanged();
            }
        });
        
        
        // The progress dialog stays open until RunUI closes it in every path through the response.
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        String webApi = "https://mobile.survey-app.example/Api/getSurveyQ";
        String strCountry = GetCurrentUser().GetCountry();
        // The country is appended to the query without encoding, so the question set depends on
        // the logged-in user's country.
        String webServiceUrl = webApi + "?strCountry=" + strCountry;
        InvokeService.InvokeHttpsGetWebApi(webServiceUrl, RunUI, getInstance(), "Questions");
    }
    
    /**
     * Runs after the POST tagged "Submit" completes and reads its response stored under that same
     * key.
     */
    private Runnable RunSubmit = new Runnable() {
        @Override
        public void run() {
            String returnVal = Utility.GetThreadValue("Submit");
            // An exception or an empty reply closes the dialog and alerts; those paths return
            // before the try, so its finally does not run for them.
            if (Utility.IsException(returnVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), returnVal);
                return;
            }
            if (Utility.IsServiceMsgEmpty(returnVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), getString(R.string.NoData));
                return;
            }
            try {
                JSONObject jsonobj = new JSONObject(returnVal);
                String strMsg = jsonobj.getString("returnMsg");
                // Only a returnMsg equal to "Successfully", in any letter case, opens the result
                // screen; any other message is shown to the user.
                if ("Successfully".equalsIgnoreCase(strMsg)){
                    Intent intent = new Intent(getInstance(), SurveyResultActivity.class);
                    int iSize = lstSurvey.size();
                    String[] AnswerArray = new String[iSize];
                    // Counts how many questions got each answer position from 0 to 5; a position
                    // above 5 is not counted in any of them.
                    int A1 = 0, A2 = 0, A3 = 0, A4 = 0, A5 = 0, A6 = 0;
                    for (int i = 0;i < lstSurvey.size(); i++){
                        Survey entity = lstSurvey.get(i);
                        int result = entity.AnswerIndex;
                        // The answer positions go to the next screen as strings, in question
                        // order, alongside questionArray.
                        AnswerArray[i] = String.valueOf(result);
                        
                        switch(result){
                        case 0: A1++; break;
                        case 1: A2++; break;
                        case 2: A3++; break;
                        case 3: A4++; break;
                        case 4: A5++; break;
                        case 5: A6++; break;
                        }
                    }
                    
                    // The count for position 0 is sent under the key "SAgree", position 1 under
                    // "Agree", and so on through position 5 under "NoExperience".
                    intent.putExtra("SAgree", A1);
                    intent.putExtra("Agree", A2);
                    intent.putExtra("Neutral", A3);
                    intent.putExtra("Disagree", A4);
                    intent.putExtra("SDisagree", A5);
                    intent.putExtra("NoExperience", A6);
                    intent.putExtra("QuestionArray", questionArray);
                    intent.putExtra("AnswerArray",  AnswerArray);
                    
                    Utility.SetNonResultIntentFlags(intent);
                    startActivity(intent);
                    // This screen closes after the result screen starts, so Back from there does
                    // not return to the survey.
                    DoSurveyActivity.this.finish();
                } else{
                    MyMessage.AlertDialogMsg(getInstance(), strMsg);    
                }
            } catch (JSONException e) {
                MyMessage.AlertMsg(getInstance(), e.getMessage());
                e.printStackTrace();
            } finally {
                // The dialog closes and the stored response is removed whether parsing succeeded
                // or threw.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Submit");
            }
        }
    };
    
    /**
     * Handles the question response stored under the key "Questions", the tag given to
     * InvokeHttpsGetWebApi in onCreate.
     */
    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            String returnVal = Utility.GetThreadValue("Questions");
            if (Utility.IsException(returnVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(getInstance(), returnVal);
                return;
            }
            if (Utility.IsServiceMsgEmpty(returnVal)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(getInstance(), getApplicationContext().getString(R.string.NoData));
                return;
            }
            try {
                JSONArray array = new JSONArray(returnVal);
                // Only the first object of the returned array is read; it must hold the string
                // fields Q1 through Q9.
                JSONObject o = (JSONObject) array.get(0);

                questionArray = new String[9];
                // The loop runs for i from 0 to 8, so a missing field Q1 to Q9 throws
                // JSONException and leaves questionArray partly filled while lstSurvey stays
                // empty.
                for (int i = 0; i <= 8; i++){
                    questionArray[i] =  o.getString("Q" + (i+1));
                }
                
                tvQuestion.setText(questionArray[0]);
                tvIndex.setText("1/9");
                // index is still 0 here, so this creates the entry for the first question; Next
                // needs it before it can save a choice.
                Survey entity = new Survey(index, -1);
                lstSurvey.add(entity);
                
            } catch (JSONException e) {
                MyMessage.AlertMsg(getApplicationContext(), e.getMessage());
                e.printStackTrace();
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Questions");
            }
        }
    };
}
