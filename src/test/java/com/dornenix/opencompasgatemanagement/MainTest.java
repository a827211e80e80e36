/*
 * Robolectric tests that drive MainActivity's dashboard and its gate-in and gate-out tabs against
 * Host, which each test starts and signs in beforehand and stops afterwards. Host calls seed open
 * or closed gate entries and read them back, and other calls make its answers fail. The helpers
 * read views from the activity held in main, so open must run before text, list, row or rows.
 */
package com.dornenix.opencompasgatemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dornenix.opencompasgatemanagement.activities.AddGateActivity;
import com.dornenix.opencompasgatemanagement.activities.MainActivity;
import com.dornenix.opencompasgatemanagement.activities.ProfileActivity;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Set only by open; every helper below reads its views from this activity.
     */
    private MainActivity main;

    /**
     * The sign-in saves the profile that profileShowsTheSavedProfile later reads.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.signIn();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * A tab of 0 clicks nothing and leaves the activity on the screen it starts with, which the
     * dashboard test reads.
     */
    private void open(int tab) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (tab != 0) {
            main.findViewById(tab).performClick();
        }
        // Runs the work that the start and the tab click posted to the main looper before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.recyclerview);
    }

    /**
     * A holder exists only for a laid-out row, so the scroll and the 100 ms of looper time come
     * first; a row that is still not laid out gives a null holder and a NullPointerException here.
     */
    private View row(int position) {
        list().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private int rows() {
        // Gives -1 until an adapter is set, so a wait for a row count cannot pass before the list
        // is filled.
        return list().getAdapter() == null ? -1 : list().getAdapter().getItemCount();
    }

    /** Six closed entries, then the gate log's first page of five and the loading footer. */
    private void openGateLogOfSixEntries() throws Exception {
        // Each entry is opened and then gated out, so all six are closed and only the gate log
        // lists them.
        for (int i = 1; i <= 6; i++) {
            Host.openEntry("Visitor", "Visitor " + i);
            Host.gateOut("Visitor " + i);
        }
        open(R.id.tab_gate_out);
        // The six rows are five entries and the footer.
        Host.waitFor(() -> rows() == 6);
    }

    /**
     * Tom Baker and Jerry Lee are both visitors and both came in today, and only Tom Baker has
     * gone out, which gives the counts 2, 2, 1, 2 and 0.
     */
    @Test
    public void dashboardCountsTodaysEntries() throws Exception {
        Host.openEntry("Visitor", "Tom Baker");
        Host.openEntry("Visitor", "Jerry Lee");
        Host.gateOut("Tom Baker");
        open(0);
        Host.waitFor(() -> text(R.id.total).equals("2"));
        assertEquals("2", text(R.id.total_gate_in));
        assertEquals("1", text(R.id.total_gate_out));
        assertEquals("2", text(R.id.total_visitor));
        assertEquals("0", text(R.id.total_staff));
        // The two seconds of looper time pass before the bar is read, so a progress value that is
        // delayed or animated has reached its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 50 is one of the two entries, as a percentage.
        assertEquals(50f, ((CircularProgressBar) main.findViewById(R.id.circle_progress)).getProgress(), 0.01f);

        main.findViewById(R.id.add_gate).performClick();
        assertEquals(AddGateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Entries are listed newest first, so under the query "ravi" Ravi Verma, opened last, is row
     * 0.
     */
    @Test
    public void openEntriesAreSearchedAndGatedOut() throws Exception {
        Host.openEntry("Visitor", "Tom Baker");
        Host.openEntry("Visitor", "Ravi Kapoor");
        Host.openEntry("Staff", "Ravi Verma");
        open(R.id.tab_gate_in);
        Host.waitFor(() -> rows() == 3);
        SearchView search = main.findViewById(R.id.search_view);
        search.setQuery("ravi", false);
        // The query matches "Ravi" in spite of the case, so two of the three rows remain.
        Host.waitFor(() -> rows() == 2);
        ImageView thumbnail = row(0).findViewById(R.id.Img);
        // Waits for the decoded bitmap to have the width of Host's photo, so a placeholder does
        // not pass.
        Host.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == Host.PHOTO_WIDTH);
        assertEquals(Host.PHOTO_HEIGHT, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight());

        row(0).findViewById(R.id.Img).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        row(0).performClick();
        assertEquals("Ravi Verma", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dia_name)).getText().toString());
        // Gating out removes the row from the filtered list, which leaves one row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gate_out).performClick();
        Host.waitFor(() -> rows() == 1);
        search.setQuery("", false);
        Host.waitFor(() -> rows() == 2);
        assertEquals("Ravi Kapoor", ((TextView) row(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Tom Baker", ((TextView) row(1).findViewById(R.id.name)).getText().toString());
        // Host's state is checked as well: two entries are still open, and the first closed entry
        // is Ravi Verma.
        assertEquals(2, Host.entries("New", "").size());
        assertEquals("Ravi Verma", Host.entries("", "1").get(0).getName());
    }

    @Test
    public void noOpenEntriesShowsNoData() {
        open(R.id.tab_gate_in);
        Host.waitFor(() -> main.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.data_layout).getVisibility());
    }

    /**
     * Position 5 holds the footer, view type 1, after the five rows of the first page. The second
     * page holds only Visitor 1, so the count goes to 7. The third page is empty, so the footer is
     * removed and position 5 becomes an ordinary row of type 0.
     */
    @Test
    public void gateLogLoadsPageByPageUntilAnEmptyPage() throws Exception {
        openGateLogOfSixEntries();
        assertEquals(1, list().getAdapter().getItemViewType(5));
        list().scrollBy(0, 100000);
        Host.waitFor(() -> rows() == 7);
        assertEquals(1, list().getAdapter().getItemViewType(6));
        list().scrollBy(0, 100000);
        Host.waitFor(() -> rows() == 6);
        assertEquals(0, list().getAdapter().getItemViewType(5));

        row(0).performClick();
        assertEquals("Visitor 6", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dia_name)).getText().toString());
        // The entry is closed, so its dialog hides the gate-out button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_gate_out).getVisibility());
    }

    /**
     * After Host.down the failed page shows its error in the footer. A retry after Host.up loads
     * Visitor 1 in place of the footer. Under Host.broken the next page fails too and shows the
     * footer error at its new position, 6.
     */
    @Test
    public void aFailedGateLogPageIsRetriedFromTheFooter() throws Exception {
        openGateLogOfSixEntries();
        Host.down();
        list().scrollBy(0, 100000);
        Host.waitFor(() -> row(5).findViewById(R.id.loadmore_errorlayout).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.error_msg_unknown), ((TextView) row(5).findViewById(R.id.loadmore_errortxt)).getText().toString());

        Host.up();
        row(5).findViewById(R.id.loadmore_retry).performClick();
        Host.waitFor(() -> rows() == 7);
        assertEquals("Visitor 1", ((TextView) row(5).findViewById(R.id.name)).getText().toString());

        Host.broken();
        list().scrollBy(0, 100000);
        Host.waitFor(() -> row(6).findViewById(R.id.loadmore_errorlayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void httpErrorsAreShownAsFailures() {
        Host.broken();
        open(0);
        Host.waitFor(() -> "Please Connect Internet".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        main.findViewById(R.id.tab_gate_in).performClick();
        Host.waitFor(() -> "Please Connect Internet".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.tab_gate_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        Host.waitFor(() -> !loading.isShowing());
    }

    @Test
    public void aDashboardCallThatFailsAfterTheTabIsLeftIsDropped() throws Exception {
        try (ServerSocket silent = Host.hang()) {
            open(R.id.tab_gate_in);
        }
        Host.waitFor(() -> "Please Connect Internet".equals(ShadowToast.getTextOfLatestToast()));
        Host.pause(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void profileShowsTheSavedProfile() {
        open(0);
        main.findViewById(R.id.profile).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Ramesh Kumar", ((TextView) profile.findViewById(R.id.empName)).getText().toString());
        assertEquals("GVS-010", ((TextView) profile.findViewById(R.id.emp_id)).getText().toString());
        assertEquals("Male", ((TextView) profile.findViewById(R.id.gender)).getText().toString());
        assertEquals("9876500010", ((TextView) profile.findViewById(R.id.mobile_no)).getText().toString());
        ((androidx.appcompat.widget.Toolbar) profile.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        assertTrue(profile.isFinishing());
    }
}
