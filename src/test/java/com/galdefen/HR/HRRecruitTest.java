/*
 * Drives the referral-recruiting screens end to end under Robolectric: each test opens an
 * activity, acts on its views and checks what it shows, toasts or starts. Screens load from the
 * test server, so most checks wait through await, rows or count before reading. Writes are checked
 * by sent, which polls the server's kept records for every "field":"value" part. The user signed
 * in before each test owns the points and lists expected here, and startUser swaps in another;
 * tests that open company web pages call adLogin first.
 */
package com.galdefen.HR;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.galdefen.DBHelper.HRPostDB;
import com.galdefen.suzhou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Referral recruiting jobs and the Asia Star portal. */
public class HRRecruitTest extends HrQaTest {

    /**
     * The day's first-login points are granted once: the first open shows the toast and records a
     * points row, and a second open the same day shows no toast.
     */
    @Test
    public void homeShowsRankingJobCountAndLoginPoints() {
        Activity a = open(HRRecruitMainActivity.class);
        assertEquals(3, rows(a, R.id.lvStarRank));
        assertTrue(await(() -> "4".equals(text(a, R.id.tvTaskCount))));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvTaskCount).getVisibility());
        assertTrue(await(() -> ShadowToast.showedToast("获得首次登录积分3")));
        // Clearing recorded toasts makes the last check see only what the second open raised.
        ShadowToast.reset();
        assertTrue(sent("hrScores", "\"Reason\":\"First login of the day\""));
        open(HRRecruitMainActivity.class);
        // Gives the second open time to raise the toast if it were going to, so the negative check
        // does not pass by looking too early.
        settle(1500);
        assertFalse(ShadowToast.showedToast("获得首次登录积分3"));
    }

    /**
     * Three types, two jobs under the first type, and the tapped job's intent carries its type to
     * the detail page, which renders its description as HTML data rather than loading a URL.
     */
    @Test
    public void jobTypesLeadToJobsAndTheirDescription() throws Exception {
        Activity types = open(HRRecruitJobTypeViewActivity.class);
        assertEquals(3, rows(types, R.id.lv));
        Activity jobs = open(tapItem(types, R.id.lv, 0));
        assertEquals(2, rows(jobs, R.id.lv));
        Intent detail = tapItem(jobs, R.id.lv, 1);
        assertEquals("Sales", detail.getStringExtra("JobType"));
        Activity d = open(detail);
        assertTrue(await(() -> shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("national chain customers"));
    }

    /**
     * isMySelf chooses between applying oneself and referring someone else; the job extras end up
     * in the sent referral.
     */
    private Activity recommend(boolean mySelf) {
        return open(HRRecruitRecommandActivity.class, new Intent().putExtra("JobType", "Sales")
                .putExtra("JobTitle", "Sales Representative").putExtra("isMySelf", mySelf));
    }

    @Test
    public void recommendAFriendForAJob() {
        // The detail page's other-person link must start the form with isMySelf false, which the
        // getter's default of true would otherwise mask.
        Activity d = open(HRRecruitJobDetailActivity.class, new Intent().putExtra("JobType", "Sales").putExtra("JobTitle", "QA Engineer"));
        d.findViewById(R.id.tvOther).performClick();
        Intent next = started(d);
        assertFalse(next.getBooleanExtra("isMySelf", true));
        Activity a = recommend(false);
        a.findViewById(R.id.btnConfirm).performClick();
        assertEquals(a.getString(R.string.hrqa_candidate_empty), lastToast());
        type(a, R.id.txtName, "Zhou Jie");
        type(a, R.id.txtPhone, "13800001111");
        a.findViewById(R.id.btnConfirm).performClick();
        // The job title sent comes from the intent, and a friend's referral sends strIsMySelf as
        // the text No.
        assertTrue(sent("hrRecommend", "\"strCandidate\":\"Zhou Jie\"", "\"strJobTitle\":\"Sales Representative\"", "\"strIsMySelf\":\"No\""));
        assertTrue(await(a::isFinishing));
    }

    @Test
    public void applyingMyselfFillsInMyName() {
        // In self mode the name field is filled with the account signed in before each test.
        assertEquals("CORP\\zhangmin", text(recommend(true), R.id.txtName));
    }

    /**
     * Unlike rows, waits only for an adapter, so an empty list counts as 0 at once; it is also 0
     * when no adapter ever arrives.
     */
    private static int count(View page) {
        ListView lv = page.findViewById(R.id.lv);
        await(() -> lv.getAdapter() != null);
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /**
     * viewList holds the pager's pages: 0 points, 1 gifts, 2 exchange history. The user has 28
     * points current and total over 3 rows; the third tab retitles the screen and loads the
     * history page with the account in its query.
     */
    @Test
    public void myPointsAndExchangeHistory() {
        HRRecruitMyScoresActivity a = open(HRRecruitMyScoresActivity.class);
        View scores = a.viewList.get(0);
        assertTrue(await(() -> "28".equals(text(scores, R.id.tvCurrentScore))));
        assertEquals("28", text(scores, R.id.tvTotal));
        assertEquals(3, count(scores));
        a.findViewById(R.id.tab3).performClick();
        assertEquals(a.getString(R.string.HR_Recruit_Gift_History), text(a, R.id.tv_title));
        assertTrue(shadowOf((WebView) a.viewList.get(2).findViewById(R.id.webView1)).getLastLoadedUrl()
                .endsWith("HRRecruitExchangeHistory.aspx?username=CORP\\zhangmin"));
    }

    /** Each start user's points are the sum of the rows the history lists: the day's first login, exchanges. */
    private void pointsAfterTheDaysLogin(String account, String name, String country, String current, String total, int rows) {
        startUser(account, name, country);
        open(HRRecruitMainActivity.class);
        // The sent Day value begins with the name startUser stored, then a space.
        assertTrue(sent("hrScores", "\"Day\":\"" + name + " "));
        View scores = open(HRRecruitMyScoresActivity.class).viewList.get(0);
        assertTrue(await(() -> current.equals(text(scores, R.id.tvCurrentScore))));
        assertEquals(total, text(scores, R.id.tvTotal));
        assertEquals(rows, count(scores));
    }

    /**
     * Current points are earned minus exchanged, total is earned only: 35 − 15 + 3 = 23 and 35 + 3
     * = 38 over 3 rows; the first user has only the day's row, 3 and 3.
     */
    @Test
    public void startUsersPointsAreCountedFromTheirRows() {
        pointsAfterTheDaysLogin("adc\\psuk", "Pim Sukjai", "Thailand", "3", "3", 1);
        // hired 35, exchanged 15, and the day's 3
        pointsAfterTheDaysLogin("adc\\jchen", "Jason Chen", "China", "23", "38", 3);
    }

    /**
     * Gift detail is an AD-only web page; tapping the first gift's image opens it with the title
     * form-encoded, the space becoming +.
     */
    @Test
    public void giftListOpensAGiftsDetailPage() throws Exception {
        adLogin();
        HRRecruitMyScoresActivity a = open(HRRecruitMyScoresActivity.class);
        View gifts = a.viewList.get(1);
        assertEquals(3, count(gifts));
        ListView lv = gifts.findViewById(R.id.lv);
        // The click listener sits on the image inside the row, so a row is built from the adapter
        // and its image clicked.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.myImgView).performClick();
        Activity d = open(started(a));
        assertTrue(url(d).endsWith("HRRecruitgiftdetail.aspx?Title=Coffee+mug"));
    }

    /**
     * Stock goes in Qty and the price per item in Score, 10 points here.
     */
    private Activity exchange(String stock) {
        return open(HRRecruitGiftExchangeCountActivity.class, new Intent().putExtra("Title", "Coffee mug")
                .putExtra("Qty", stock).putExtra("Score", "10").putExtra("ImageUrl", "mug.png"));
    }

    /**
     * Two items at 10 points send strScore 20; points drop from 28 to 8, history grows from 3 to 4
     * rows and stock from 20 to 18. The recipient is saved locally and refills the next exchange
     * form.
     */
    @Test
    public void exchangePointsForAGiftSavesTheRecipient() {
        Activity a = exchange("20");
        type(a, R.id.txtQty, "2");
        type(a, R.id.txtUserName, "Zhang Min");
        type(a, R.id.txtPhone, "13900002222");
        type(a, R.id.txtAddress, "1 Hua Rd, Suzhou");
        a.findViewById(R.id.btnRecruit).performClick();
        assertTrue(sent("hrScores", "\"strGiftTitle\":\"Coffee mug\"", "\"strScore\":\"20\"", "\"strPostName\":\"Zhang Min\""));
        assertTrue(await(a::isFinishing));
        HRRecruitMyScoresActivity mine = open(HRRecruitMyScoresActivity.class);
        assertTrue(await(() -> "8".equals(text(mine.viewList.get(0), R.id.tvCurrentScore))));
        assertEquals(4, count(mine.viewList.get(0)));
        ListView gifts = mine.viewList.get(1).findViewById(R.id.lv);
        assertEquals(3, count(mine.viewList.get(1)));
        assertEquals("数量:18", text(gifts.getAdapter().getView(0, null, gifts), R.id.tvQty));
        assertEquals("13900002222", new HRPostDB(a).GetPostInfo().getPhone());
        assertEquals("Zhang Min", text(exchange("20"), R.id.txtUserName));
    }

    /**
     * Two items against a stock of 1 is refused; the submit button stays visible so the form can
     * be corrected.
     */
    @Test
    public void exchangeBeyondStockIsRefused() {
        Activity a = exchange("1");
        type(a, R.id.txtQty, "2");
        type(a, R.id.txtUserName, "Zhang Min");
        type(a, R.id.txtPhone, "1");
        type(a, R.id.txtAddress, "x");
        a.findViewById(R.id.btnRecruit).performClick();
        assertEquals("库存不足！", lastToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnRecruit).getVisibility());
    }

    /**
     * A quantity of 0 is refused; the wait before reading kept records gives any stray send time
     * to arrive before proving none did.
     */
    @Test
    public void exchangeOfNoItemsIsRefused() throws Exception {
        Activity a = exchange("20");
        type(a, R.id.txtQty, "0");
        type(a, R.id.txtUserName, "Zhang Min");
        type(a, R.id.txtPhone, "13900002222");
        type(a, R.id.txtAddress, "1 Hua Rd, Suzhou");
        a.findViewById(R.id.btnRecruit).performClick();
        assertEquals("请填写数量！", lastToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnRecruit).getVisibility());
        settle(1500);
        assertFalse(kept("hrScores").contains("\"strGiftTitle\":\"Coffee mug\""));
    }

    /**
     * Reached through the home screen's personal menu; an AD-only page whose URL carries the
     * account.
     */
    @Test
    public void referralHistoryFromMyMenu() throws Exception {
        adLogin();
        Activity main = open(HRRecruitMainActivity.class);
        main.findViewById(R.id.tvPersonal).performClick();
        Activity me = open(started(main));
        me.findViewById(R.id.tableRow1).performClick();
        assertTrue(url(open(started(me))).endsWith("HRRecruitMyRecruitHistory.aspx?username=CORP\\zhangmin"));
    }

    /**
     * An empty subject is refused; after a send the form stays open and is cleared, awaited
     * because it follows the server's answer.
     */
    @Test
    public void feedbackIsSentAndTheFormCleared() throws Exception {
        Activity me = open(HRRecruitPersonalMainActivity.class);
        me.findViewById(R.id.tbRowFeedBack).performClick();
        Activity a = open(started(me));
        a.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请填写主题！", lastToast());
        type(a, R.id.txtTitle, "Bonus");
        type(a, R.id.txtFeedBack, "More gifts please");
        a.findViewById(R.id.btnConfirm).performClick();
        assertTrue(sent("hrFeedback", "\"strFeedbackTitle\":\"Bonus\"", "\"strFeedbackContent\":\"More gifts please\""));
        assertTrue(await(() -> text(a, R.id.txtTitle).isEmpty()));
    }

    @Test
    public void rulesOpenFromTheHomeScreen() throws Exception {
        Activity main = open(HRRecruitMainActivity.class);
        main.findViewById(R.id.rl_function).performClick();
        Activity rules = open(started(main));
        assertEquals(HRRecruitRules.class, rules.getClass());
        assertEquals(rules.getString(R.string.hrqa_rules), text(rules, R.id.tv_title));
    }

    /**
     * The title comes from the AppName extra; the URL is fixed.
     */
    @Test
    public void asiaStarPortalTitledWithTheAppName() {
        adLogin();
        Activity a = open(AsiaStar.class, new Intent().putExtra("AppName", "Star 3.0"));
        assertEquals("Star 3.0", text(a, R.id.tv_title));
        assertEquals("https://mobile.company.example/asiastar", url(a));
    }

    /**
     * These three pages prompt for an AD login here; the empty list means none left a loading
     * spinner up.
     */
    @Test
    public void pagesPromptingForAnAdLoginLeaveNoSpinnerUp() {
        assertEquals("[]", stillSpinning(AsiaStar.class, HRRecruitGiftDetailActivity.class, HRRecruitMyRecruitHisActivity.class));
    }
}
