/*
 * Runs a nine-question survey for one customer interview and posts the answers. onCreate reads the
 * customer and interview details with getStringExtra, builds the option rows from a string array
 * and requests the questions; RunUI then fills questionArray and the first Survey entry. The Next
 * and Back handlers move index through the questions, storing the checked option of the question
 * being left in its Survey entry and re-checking the saved option of the question shown, all
 * through the shared lstAnswer list that ScoreAdapter draws. On the last question Next builds one
 * Result per Survey and posts them, and RunSubmit opens the result screen with per-option counts
 * on success.
 */
package com.galdefen.taiwan.MarketIntelligence;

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

    TextView tvBack, tvQuestion, tvIndex, tvNext;
    ListView lv;
    ScoreAdapter adapter;
    /**
     * One entry per question reached so far, in question order, so lstSurvey.get(i) is question i;
     * an AnswerIndex of -1 means no option has been saved for it yet.
     */
    List<Survey> lstSurvey = new ArrayList<Survey>();
    /**
     * The same option rows serve every question; only their check and show flags change between
     * questions, so each question's choice lives in lstSurvey, not here.
     */
    List<Answer> lstAnswer = new ArrayList<Answer>();
    /**
     * Zero-based position of the question on screen; tvIndex shows it plus one.
     */
    int index = 0;
    /**
     * Stays null until RunUI reads Q1 to Q9, and Next does nothing while it is null.
     */
    String[] questionArray = null;
    String strCustomerName = "", strCustomerCode = "", strInterviewee = "", strDesignation = "", strComments = "", strChannel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tw_do_survey);
        // These extras are copied unchanged into every Result row at submit time, so their keys
        // must match the ones the starting screen puts in.
        strCustomerName = getStringExtra("Name");
        strCustomerCode = getStringExtra("Code");
        strInterviewee = getStringExtra("Interviewee");
        strDesignation = getStringExtra("Designaion");
        strComments = getStringExtra("Comments");
        strChannel = getStringExtra("Channel");
        tvBack = (TextView) findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first question Back closes the screen; otherwise it steps back one
                // question.
                if (index != 0) {
                    index--;
                    tvNext.setText(getString(R.string.Next));
                    // The total is fixed at 9, matching the nine questions RunUI reads.
                    tvIndex.setText((index + 1) + "/" + 9);
                    tvQuestion.setText(questionArray[index]);
                    // index has already been decremented, so index + 1 is the question being left;
                    // its checked option, or -1 if none, is stored so that moving forward again
                    // can re-check it.
                    Survey survey = lstSurvey.get(index + 1);
                    int AnswerIndex = -1;
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        if (lstAnswer.get(i).isChecked()) {
                            AnswerIndex = i;
                            lstAnswer.get(i).setChecked(false);
                            break;
                        }
                    }
                    survey.setAnswerIndex(AnswerIndex);

                    // Clear every check, then re-check the option saved for the question now
                    // shown, if it has one.
                    for (int i = 0; i < lstAnswer.size(); i++)
                        lstAnswer.get(i).setChecked(false);
                    AnswerIndex = lstSurvey.get(index).getAnswerIndex();
                    if (AnswerIndex >= 0)
                        lstAnswer.get(AnswerIndex).setChecked(true);

                    // The last option is offered only from the fourth question (index 3) on.
                    if (index > 2)
                        lstAnswer.get(lstAnswer.size() - 1).setShow(true);
                    else
                        lstAnswer.get(lstAnswer.size() - 1).setShow(false);

                    adapter.notifyDataSetChanged();
                } else finish();
            }
        });

        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        tvIndex = (TextView) findViewById(R.id.tvIndex);
        tvNext = (TextView) findViewById(R.id.tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RichUser currentUser = DoSurveyActivity.this.GetCurrentUser();
                String strName, strCountry;
                strName = currentUser.GetUserName();
                strCountry = currentUser.GetCountry();
                // A failed parse in RunUI can leave questionArray allocated while lstSurvey stays
                // empty, so both are checked before anything else.
                if (questionArray == null || lstSurvey.isEmpty())
                    return;
                // On the last question this button acts as Submit.
                if (index == questionArray.length - 1) {
                    List<Result> lstResult = new ArrayList<Result>();
                    // Every row of one submission shares this timestamp, written from year to
                    // milliseconds with no separators, as its ID.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    String NowDateTime = sdf.format(Calendar.getInstance().getTime());
                    for (Survey item : lstSurvey) {
                        // The question on screen, and questions not yet saved, take the option
                        // checked now. Reading the option clears its check, so only the first of
                        // them can be filled this way. A second unsaved question raises the
                        // not-finished alert and nothing is sent.
                        if (item.AnswerIndex < 0 || item.QustionIndex == index) {
                            int AnswerIndex = item.AnswerIndex;
                            for (int i = 0; i < lstAnswer.size(); i++) {
                                if (lstAnswer.get(i).isChecked()) {
                                    AnswerIndex = i;
                                    lstAnswer.get(i).setChecked(false);
                                    break;
                                }
                            }
                            if (AnswerIndex == -1) {
                                MyMessage.AlertMsg(DoSurveyActivity.this.getInstance(), getString(R.string.SurveyNotFinished));
                                return;
                            } else item.AnswerIndex = AnswerIndex;
                        }

                        Result result = new Result();
                        result.setUserName(strName);
                        result.setCountry(strCountry);
                        result.setComment(strComments);
                        result.setChannel(strChannel);
                        result.setCustomerName(strCustomerName);
                        result.setCustormerCode(strCustomerCode);
                        result.setInterviewee(strInterviewee);
                        result.setDesignation(strDesignation);
                        // Questions are labelled from 1, so QustionIndex 0 is sent as "Q1".
                        result.setQuestion("Q" + (item.QustionIndex + 1));
                        // The option's score text is sent, not its position; with six options, for
                        // example, position 0 sends "5" and position 5 sends "0".
                        result.setResults(lstAnswer.get(item.AnswerIndex).getScore());
                        result.setID(NowDateTime);
                        lstResult.add(result);
                    }
                    if (lstResult.size() > 0) {
                        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Processing));
                        // The whole list goes as one JSON string under the key "data"; the reply
                        // comes back to RunSubmit under the "Submit" tag.
                        String SendData = JSONHelper.toJSON(lstResult);
                        Hashtable<String, String> ht = new Hashtable<String, String>();
                        ht.put("data", SendData);
                        InvokeService.InvokeHttpsPostWebApi("https://mobile.vendor.example/Api/r2surveyPost", ht, RunSubmit, getInstance(), "Submit");
                    }
                } else {
                    // Before moving on, the checked option is read into the current question's
                    // Survey and its check cleared; with none checked the user is asked to pick
                    // one and index stays put.
                    Survey s = lstSurvey.get(index);
                    int AnswerIndex = -1;
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        if (lstAnswer.get(i).isChecked()) {
                            AnswerIndex = i;
                            lstAnswer.get(i).setChecked(false);
                            break;
                        }
                    }
                    if (AnswerIndex == -1)
                        MyMessage.AlertDialogMsg(DoSurveyActivity.this.getInstance(), getString(R.string.PlsSelectOneOption));
                    else {
                        s.setAnswerIndex(AnswerIndex);
                        index++;
                        // Reaching the last question relabels the button as Submit; Back sets it
                        // back to Next.
                        if (index == questionArray.length - 1)
                            tvNext.setText(getString(R.string.Submit));

                        tvIndex.setText((index + 1) + "/" + 9);
                        tvQuestion.setText(questionArray[index]);
                        // An entry already exists only when the user went back and is now
                        // returning; otherwise an unanswered one is appended, so
                        // lstSurvey.get(index) below is always valid.
                        if (lstSurvey.size() < index + 1) {
                            Survey survey = new Survey(index, -1);
                            lstSurvey.add(survey);
                        }

                        for (int i = 0; i < lstAnswer.size(); i++)
                            lstAnswer.get(i).setChecked(false);
                        AnswerIndex = lstSurvey.get(index).getAnswerIndex();
                        if (AnswerIndex >= 0)
                            lstAnswer.get(AnswerIndex).setChecked(true);

                        if (index > 2)
                            lstAnswer.get(lstAnswer.size() - 1).setShow(true);
                        else
                            lstAnswer.get(lstAnswer.size() - 1).setShow(false);

                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        lv = (ListView) findViewById(R.id.lv);
        // Scores count down from the option count minus one: with six items the first gets "5" and
        // the last "0".
        String[] Items = getResources().getStringArray(R.array.SurveyAnswer);
        for (int i = 1; i <= Items.length; i++) {
            Answer a = new Answer(Items[i - 1], String.valueOf(Items.length - i));
            lstAnswer.add(a);
        }
        // the last option is hidden for the first three questions
        lstAnswer.get(lstAnswer.size() - 1).setShow(false);
        adapter = new ScoreAdapter();
        lv.setAdapter(adapter);
        // Tapping a row checks it and unchecks all others, so at most one option is checked at any
        // time.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < lstAnswer.size(); i++) {
                    if (i == position)
                        lstAnswer.get(i).setChecked(true);
                    else
                        lstAnswer.get(i).setChecked(false);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // The question request carries RunUI as its callback and "Questions" as its tag; RunUI
        // reads the reply by that tag and removes it.
        ProcessDlg.showProgressDialog(getInstance(), getString(R.string.Init));
        String WebApiUrl = "https://mobile.vendor.example/Api/getSurveyQ?strCountry=" + GetCurrentUser().GetCountry();
        InvokeService.InvokeHttpsGetWebApi(WebApiUrl, RunUI, getInstance(), "Questions");
    }

    /**
     * Draws one row per entry of lstAnswer, reusing recycled rows through ViewHolder.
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
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getInstance()).inflate(R.layout.lv_survey, null);
                holder = new ViewHolder();
                holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
                holder.tvAnswer = (TextView) convertView.findViewById(R.id.tvAnswer);
                holder.imgCircle = (ImageView) convertView.findViewById(R.id.imgCircle);
                convertView.setTag(holder);
            }else holder = (ViewHolder) convertView.getTag();
            Answer answer = lstAnswer.get(position);
            // A hidden option keeps its row, so getCount does not change, but all three of its
            // views collapse to GONE.
            if(answer.isShow()){
                // A red circle marks the checked option and a gray one every other shown option.
                if(!answer.isChecked())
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
            return convertView;
        }
    }

    /**
     * Stored as the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView tvScore, tvAnswer;
        ImageView imgCircle;
    }

    /**
     * Handles the question reply; an exception or empty reply shows a message and leaves
     * questionArray null, so Next stays inert while Back can still leave.
     */
    private Runnable RunUI = new Runnable() {
        public void run() {
            String sResult = Utility.GetThreadValue("Questions");

            if (Utility.IsException(sResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(DoSurveyActivity.this.getInstance(), sResult);
                return;
            }

            if (Utility.IsServiceMsgEmpty(sResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(DoSurveyActivity.this.getInstance(), getApplicationContext().getString(R.string.NoData));
                return;
            }

            try {
                JSONArray arr = new JSONArray(sResult);
                // Only the first object is read and it must hold keys Q1 to Q9; a missing key
                // throws JSONException before the first Survey is added, leaving lstSurvey empty.
                JSONObject object = (JSONObject) arr.get(0);
                questionArray = new String[9];
                for (int i = 0; i <= 8; i++)
                    questionArray[i] = object.getString("Q" + (i + 1));

                tvQuestion.setText(questionArray[0]);
                tvIndex.setText("1/9");
                // index is still 0 here because Next returns early until the questions load, so
                // this is the entry for the first question.
                Survey survey = new Survey(index, -1);
                lstSurvey.add(survey);
            } catch (JSONException e) {
                MyMessage.AlertMsg(DoSurveyActivity.this.getApplicationContext(), e.getMessage());
                e.printStackTrace();
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Questions");
            }
        }
    };

    /**
     * Handles the submit reply; only a returnMsg of "Successfully", in any letter case, leads to
     * the result screen, and any other message is shown while the user stays on the last question.
     */
    private Runnable RunSubmit = new Runnable() {
        public void run() {
            String sResult = Utility.GetThreadValue("Submit");
            if (Utility.IsException(sResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertDialogMsg(DoSurveyActivity.this.getInstance(), sResult);
                return;
            }
            if (Utility.IsServiceMsgEmpty(sResult)) {
                ProcessDlg.closeProgressDialog();
                MyMessage.AlertMsg(DoSurveyActivity.this.getInstance(), getString(R.string.NoData));
                return;
            }
            try {
                JSONObject object = new JSONObject(sResult);
                String ReturnMsg = object.getString("returnMsg");
                if ("Successfully".equalsIgnoreCase(ReturnMsg)) {
                    Intent intent = new Intent(getInstance(), SurveyResultActivity.class);
                    // Counts how many questions took each option position 0 to 5; a position above
                    // 5 falls through the switch uncounted but still appears in AnswerArray.
                    int SAgree = 0, Agree = 0, Neutral = 0, Disagree = 0, SDisagree = 0, NoExperience = 0;
                    String[] AnswerArray = new String[lstSurvey.size()];
                    for (int i = 0; i < lstSurvey.size(); i++) {
                        int Answer = lstSurvey.get(i).AnswerIndex;
                        // AnswerArray holds each question's option position as text, in question
                        // order, alongside questionArray.
                        AnswerArray[i] = String.valueOf(Answer);
                        switch (Answer) {
                            case 0:
                                SAgree++;
                                break;
                            case 1:
                                Agree++;
                                break;
                            case 2:
                                Neutral++;
                                break;
                            case 3:
                                Disagree++;
                                break;
                            case 4:
                                SDisagree++;
                                break;
                            case 5:
                                NoExperience++;
                                break;
                        }
                    }

                    intent.putExtra("SAgree", SAgree);
                    intent.putExtra("Agree", Agree);
                    intent.putExtra("Neutral", Neutral);
                    intent.putExtra("Disagree", Disagree);
                    intent.putExtra("SDisagree", SDisagree);
                    intent.putExtra("NoExperience", NoExperience);
                    intent.putExtra("QuestionArray", questionArray);
                    intent.putExtra("AnswerArray", AnswerArray);
                    Utility.SetNonResultIntentFlags(intent);
                    DoSurveyActivity.this.startActivity(intent);
                    // Finishing after the start keeps the survey from staying underneath the
                    // result screen.
                    DoSurveyActivity.this.finish();
                } else MyMessage.AlertDialogMsg(DoSurveyActivity.this.getInstance(), ReturnMsg);
            } catch (JSONException e) {
                MyMessage.AlertMsg(getInstance(), e.getMessage());
                e.printStackTrace();
            } finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Submit");
            }
        }
    };

    /**
     * Pairs a question position with the option position chosen for it, -1 meaning none; the outer
     * class reads and writes these fields directly as well as through the accessors.
     */
    class Survey {
        private int QustionIndex = -1, AnswerIndex = -1;

        public Survey(int question, int Answer) {
            this.QustionIndex = question;
            this.AnswerIndex = Answer;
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
     * One option row: its text, its score as text, whether it is checked, and whether it is shown
     * for the current question.
     */
    class Answer {
        private String Score = "";
        private boolean isChecked = false;
        private boolean isShow = true;

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getAnswer() {
            return Answer;
        }

        public String getScore() {
            return Score;
        }

        private String Answer;

        public Answer(String answer, String score) {
            this.Answer = answer;
            this.Score = score;
        }
    }

    /**
     * One submitted row per question, repeating the user, customer and interview details on each;
     * the list of them is turned into JSON with JSONHelper.toJSON.
     */
    class Result {
        String ID, Question, Results, UserName, CustomerName, Country, CustormerCode, Interviewee, Designation, Comment, Channel;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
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
}
