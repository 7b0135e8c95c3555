/*
 * Drives the recruiting screens against fixed data: the star ranking, drilling from department or
 * location down to a job, recommending a candidate, the user's history, feedback to HR, and HR's
 * filter and status update. Each test signs in with as(...) before it opens screens, and HR-only
 * tests sign in again as the HR account. A flow crosses screens by reading the Intent a tap
 * started and opening that Intent as the next screen. Loads that finish after a screen opens are
 * waited on with await or rows before anything is checked. Later checks in a test often read back
 * what an earlier step wrote, such as the ranking counting recommendations just submitted.
 */
package com.galdefen.Vietnam.HRRecruit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.galdefen.Vietnam.Smarts.VnAccountTest;
import com.galdefen.suzhou.R;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** Vietnam recruiting jobs: highlights, open jobs, recommending, history, feedback and HR's review. */
public class VnRecruitTest extends VnAccountTest {

    /** The recruiting calls send the user's name, which the login sets to the name shown (ApplyName). */
    @Before
    @Override
    public void user() {
        // Replaces the parent's default sign-in, so every test here starts as this user. The
        // display name matters because recommendations are counted under it in the ranking.
        as("an.nguyen", "Nguyen Van An");
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a laid-out child, so a row can
     * be checked even before the list has drawn it.
     */
    private static View row(ListView lv, int pos) {
        return lv.getAdapter().getView(pos, null, lv);
    }

    @Test
    public void highlightsShowRankingJobCountAndHrEntry() {
        // Only the HR account gets the HR entry, so the test signs in as HR before opening the
        // screen.
        as("hr.vn");
        Activity a = open(HRRecruitMainActivity.class);
        assertEquals(5, rows(a, R.id.lvStarRank));
        // The task count and the HR entry arrive after the screen opens, so both are polled with
        // await rather than read once.
        assertTrue(await(() -> "5".equals(text(a, R.id.tvTaskCount))));
        assertTrue(await(() -> a.findViewById(R.id.recruitLL).getVisibility() == View.VISIBLE));
        a.findViewById(R.id.rl_function).performClick();
        // started(a) reads the Intent the click launched without opening it, so only the target
        // class is checked.
        assertEquals(HRRecruitRules.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void myRecommendationsRaiseMyCountInTheRanking() throws Exception {
        ListView rank = open(HRRecruitMainActivity.class).findViewById(R.id.lvStarRank);
        // Before any recommendation, the other user leads with 3 and the signed-in user is second
        // with 2.
        assertEquals(5, rows(rank, 5));
        assertEquals("Tran Thi Binh", text(row(rank, 0), R.id.tvUserName));
        assertEquals("3", text(row(rank, 0), R.id.tvScore));
        assertEquals("Nguyen Van An", text(row(rank, 1), R.id.tvUserName));
        assertEquals("2", text(row(rank, 1), R.id.tvScore));
        // Two recommendations raise the signed-in user's count from 2 to 4, past the leader's 3,
        // so the first two rows swap places.
        for (String name : new String[]{"Ngo Thi Mai", "Ly Van Tam"}) {
            Activity a = open(HRRecruitRecommandActivity.class, new Intent().putExtra("JobType", "Sales")
                    .putExtra("JobTitle", "Sales Admin"));
            type(a, R.id.txtName, name);
            type(a, R.id.txtPhone, "0908 111 999");
            a.findViewById(R.id.btnConfirm).performClick();
            // The screen finishing marks an accepted submission, and the next loop pass and the
            // ranking reread depend on it.
            assertTrue(await(a::isFinishing));
        }
        // A newly opened screen loads the ranking again, so it reflects both submissions.
        ListView now = open(HRRecruitMainActivity.class).findViewById(R.id.lvStarRank);
        assertEquals(5, rows(now, 5));
        assertEquals("Nguyen Van An", text(row(now, 0), R.id.tvUserName));
        assertEquals("4", text(row(now, 0), R.id.tvScore));
        assertEquals("Tran Thi Binh", text(row(now, 1), R.id.tvUserName));
    }

    @Test
    public void hrEntryHiddenForOthers() {
        Activity a = open(HRRecruitMainActivity.class);
        assertEquals(5, rows(a, R.id.lvStarRank));
        // No await can prove that something stays hidden, so a fixed 500 ms pause lets the loads
        // land before the entry is checked to be GONE.
        settle(500);
        assertEquals(View.GONE, a.findViewById(R.id.recruitLL).getVisibility());
    }

    @Test
    public void findAJobByDepartmentAndReadIt() throws Exception {
        Activity types = open(HRRecruitJobTypeMainActivity.class);
        // There are three departments, and tapping the first yields an Intent carrying JobType for
        // the next screen.
        assertEquals(3, rows(types, R.id.lv));
        Intent dept = tap(types, R.id.lv, 0);
        assertEquals("Sales", dept.getStringExtra("JobType"));
        Activity locations = open(dept);
        assertEquals(2, rows(locations, R.id.lv));
        // Each level down is reached by tapping a row and opening the Intent that tap started.
        Activity jobs = open(tap(locations, R.id.lv, 0));
        assertEquals(2, rows(jobs, R.id.lv));
        Activity d = open(tap(jobs, R.id.lv, 1));
        // The job details load after the screen opens, so the first field is awaited and the rest
        // are read once it has arrived.
        assertTrue(await(() -> "Sales Manager".equals(text(d, R.id.reporttoTV))));
        assertEquals("Ho Chi Minh", text(d, R.id.baseinTV));
        assertTrue(text(d, R.id.descriptionTV).startsWith("Enter orders"));
    }

    @Test
    public void jobTypesByLocation() throws Exception {
        // On this screen JobType carries a location; the tapped row's Intent passes the chosen
        // department and the location on.
        Activity page = open(HRJobTypeSecondPage.class, new Intent().putExtra("JobType", "Ho Chi Minh"));
        assertEquals(2, rows(page, R.id.lv));
        Intent jobs = tap(page, R.id.lv, 1);
        assertEquals("Finance", jobs.getStringExtra("Department"));
        assertEquals("Ho Chi Minh", jobs.getStringExtra("Location"));
    }

    @Test
    public void recommendSomeoneForAJob() throws Exception {
        Activity d = open(HRRecruitJobDetailActivity.class, new Intent().putExtra("JobType", "Sales")
                .putExtra("JobTitle", "Sales Admin").putExtra("Location", "Ho Chi Minh"));
        // tvOther recommends someone else. The default true in getBooleanExtra makes the next
        // assertion fail if isMySelf is missing or true.
        d.findViewById(R.id.tvOther).performClick();
        Intent next = started(d);
        assertFalse(next.getBooleanExtra("isMySelf", true));
        Activity a = open(next);
        // An empty form is refused, and the toast names the candidate field first.
        a.findViewById(R.id.btnConfirm).performClick();
        assertEquals(a.getString(R.string.plsInput) + a.getString(R.string.vb_hr_candidate), lastToast());
        type(a, R.id.txtName, "Ngo Thi Mai");
        type(a, R.id.txtPhone, "0908 111 999");
        ((RadioButton) a.findViewById(R.id.rdFemale)).setChecked(true);
        a.findViewById(R.id.btnConfirm).performClick();
        assertTrue(await(a::isFinishing));
        Activity h = open(HRRecruitMyRecruitHisActivity.class);
        ListView lv = h.findViewById(R.id.lv);
        // The history held two entries before this one, so the new recommendation is the third
        // row.
        assertEquals(3, rows(lv, 3));
        assertEquals("Ngo Thi Mai", text(row(lv, 2), R.id.tvName));
        // LocalDate.toString gives yyyy-MM-dd, so the row must show today in that form.
        assertEquals(java.time.LocalDate.now().toString(), text(row(lv, 2), R.id.tvDate));
        // linAction on the new row opens its detail, and the name is awaited because the detail
        // loads after opening.
        row(lv, 2).findViewById(R.id.linAction).performClick();
        Activity mine = open(started(h));
        assertTrue(await(() -> "Ngo Thi Mai".equals(text(mine, R.id.txtUserName))));
        // HR finds it under the job's location
        as("hr.vn");
        Activity hr = open(HRRecruitListActivity.class);
        ListView all = hr.findViewById(R.id.lv);
        // HR sees nine entries: the eight that hrFiltersRecommendationsByStatus starts with, plus
        // the one just added.
        assertEquals(9, rows(all, 9));
        View filter = filter(hr);
        filter.findViewById(R.id.tvLocation).performClick();
        ListView location = filter.findViewById(R.id.lvLocation);
        // Clicks location rows 2 and 3, building each row view fresh and passing its position as
        // the id.
        for (int i : new int[]{2, 3}) location.performItemClick(location.getAdapter().getView(i, null, location), i, i); // Ho Chi Minh stays
        filter.findViewById(R.id.btnConfirm).performClick();
        // The filtered list reloads after confirming, so the drop from 9 to 5 entries is awaited.
        assertTrue(await(() -> all.getAdapter().getCount() == 5));
    }

    /** Opens the HR list's filter once its lists (their own lookups) have shown. */
    private static View filter(Activity a) {
        // The fixed pause lets the list's own load finish before the filter dialog opens over it.
        settle(500);
        a.findViewById(R.id.imgDetail).performClick();
        // The filter is the last dialog shown, and its root view is reached through lvStatus so
        // all three lists can be found on it.
        View filter = lastDialog().findViewById(R.id.lvStatus).getRootView();
        // Each list gets its adapter only once its own lookup returns, so callers must not click
        // into the filter before all three are non-null.
        assertTrue(await(() -> ((ListView) filter.findViewById(R.id.lvDepartment)).getAdapter() != null
                && ((ListView) filter.findViewById(R.id.lvLocation)).getAdapter() != null
                && ((ListView) filter.findViewById(R.id.lvStatus)).getAdapter() != null));
        return filter;
    }

    @Test
    public void applyMyselfNeedsMyPhone() {
        // With isMySelf true, the name is prefilled with the signed-in display name, so only the
        // phone is left to enter.
        Activity a = open(HRRecruitRecommandActivity.class, new Intent().putExtra("JobType", "Finance")
                .putExtra("JobTitle", "Accountant").putExtra("isMySelf", true));
        assertEquals("Nguyen Van An", text(a, R.id.txtName));
        a.findViewById(R.id.btnConfirm).performClick();
        // The name is already present, so validation stops at the phone.
        assertEquals(a.getString(R.string.plsInput) + a.getString(R.string.vb_hr_phone), lastToast());
        type(a, R.id.txtPhone, "0903 000 111");
        a.findViewById(R.id.btnConfirm).performClick();
        assertTrue(await(a::isFinishing));
        // The success toast is read after the screen finishes.
        assertEquals(a.getString(R.string.vb_hr_recommend_success), lastToast());
    }

    @Test
    public void myRecommendationHistoryAndDetail() throws Exception {
        Activity a = open(HRRecruitMyRecruitHisActivity.class);
        ListView lv = a.findViewById(R.id.lv);
        // This user has two entries before any test adds one.
        assertEquals(2, rows(lv, 2));
        assertEquals("Bui Thi Lan", text(row(lv, 1), R.id.tvName));
        row(lv, 0).findViewById(R.id.linAction).performClick();
        Intent next = started(a);
        // The first row's detail is looked up by the ID extra "1".
        assertEquals("1", next.getStringExtra("ID"));
        Activity d = open(next);
        assertTrue(await(() -> "Vo Thi Hoa".equals(text(d, R.id.txtUserName))));
        assertTrue(((RadioButton) d.findViewById(R.id.rdFemale)).isChecked());
        // Opened from the user's own history, the detail has no submit button, unlike the HR
        // status update in hrUpdatesAStatusWithAComment.
        assertEquals(View.GONE, d.findViewById(R.id.submitBtn).getVisibility());
    }

    @Test
    public void sendFeedbackToHr() {
        Activity a = open(HRRecruitFeedbackActivity.class);
        // Validation checks the subject before the feedback text, reporting one missing field per
        // press.
        a.findViewById(R.id.btnConfirm).performClick();
        assertEquals(a.getString(R.string.plsInput) + a.getString(R.string.HR_Recruit_Subject), lastToast());
        type(a, R.id.txtTitle, "Referral bonus");
        a.findViewById(R.id.btnConfirm).performClick();
        assertEquals(a.getString(R.string.plsInput) + a.getString(R.string.HR_Recruit_Personal_FeedBack), lastToast());
        type(a, R.id.txtFeedBack, "When is the bonus paid?");
        a.findViewById(R.id.btnConfirm).performClick();
        // The upload answers after the click, so the success toast is awaited; after it, the
        // subject field is cleared.
        assertTrue(await(() -> a.getString(R.string.HR_Recruit_Upload_Success).equals(lastToast())));
        assertEquals("", text(a, R.id.txtTitle));
    }

    @Test
    public void hrFiltersRecommendationsByStatus() {
        as("hr.vn");
        Activity a = open(HRRecruitListActivity.class);
        ListView lv = a.findViewById(R.id.lv);
        // HR starts with eight recommendations.
        assertEquals(8, rows(lv, 8));
        View filter = filter(a);
        filter.findViewById(R.id.tvStatus).performClick();
        ListView status = filter.findViewById(R.id.lvStatus);
        // Clicks status rows 1, 3 and 4; after confirming, exactly one entry remains.
        for (int i : new int[]{1, 3, 4}) status.performItemClick(status.getAdapter().getView(i, null, status), i, i);
        filter.findViewById(R.id.btnConfirm).performClick();
        assertTrue(await(() -> lv.getAdapter().getCount() == 1));
        assertEquals("Dang Van Khoa", text(row(lv, 0), R.id.tvName));
    }

    @Test
    public void hrUpdatesAStatusWithAComment() {
        // StatusList supplies the choices the status picker offers, so pick(2) selects the third
        // one, "Hired".
        Activity a = open(HRRecruitDesc.class, new Intent().putExtra("ID", "2")
                .putExtra("StatusList", new String[]{"New", "Interview", "Hired", "Rejected"}));
        assertTrue(await(() -> "Dang Van Khoa".equals(text(a, R.id.txtUserName))));
        assertEquals("Interview", text(a, R.id.tvStatus));
        a.findViewById(R.id.statusTBRow).performClick();
        pick(2);
        assertEquals("Hired", text(a, R.id.tvStatus));
        type(a, R.id.etComment, "Starts next month");
        a.findViewById(R.id.submitBtn).performClick();
        assertTrue(await(a::isFinishing));
        // The success text is a literal string here, not a resource.
        assertEquals("Update Success!", lastToast());
        // Reopening with the same ID rereads the entry, which shows the new status was stored and
        // not only displayed.
        Activity again = open(HRRecruitDesc.class, new Intent().putExtra("ID", "2")
                .putExtra("StatusList", new String[]{"New", "Interview", "Hired", "Rejected"}));
        assertTrue(await(() -> "Hired".equals(text(again, R.id.tvStatus))));
    }
}
