/*
 * Drives the gate-entry form end to end under Robolectric. Each test brings up the school server
 * through Host, signs in through the real login screen, then builds AddGateActivity and works its
 * views, picker dialogs and camera as a guard would. Replies arrive on other threads, so the tests
 * pump the main looper with Host.waitFor until a toast, a row count or a view state appears. Saved
 * entries are then read back from the server, and picks are checked through the ids they leave in
 * Global_Class.
 */
package com.dornenix.opencompasgatemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dornenix.opencompasgatemanagement.Datamodel.Result;
import com.dornenix.opencompasgatemanagement.activities.AddGateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddGateTest {
    private AddGateActivity activity;

    @Before
    public void setUp() throws Exception {
        // Order matters: start points Global_Class at the server that signIn then logs in to, and
        // the activity is built only after signIn has seen the login move on.
        Host.start();
        Host.signIn();
        activity = Robolectric.buildActivity(AddGateActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Shuts the in-process server if start created one; when -Dschool.server is set there is
        // nothing to stop.
        Host.stop();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void select(int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Idling the main looper runs the selection callback the spinner has queued, so the form
        // reacts before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at position of the list in the dialog, laid out. */
    private View row(Dialog dialog, int list, int position) {
        RecyclerView recycler = dialog.findViewById(list);
        // Dialog lists are not laid out on their own here. Measuring at 480 px wide and up to 2000
        // px tall, then laying out, makes the RecyclerView bind rows. A position that does not fit
        // in that height has no view holder, and the next line throws.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 480, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at position of the list in the dialog. */
    private void pick(Dialog dialog, int list, int position) {
        row(dialog, list, position).performClick();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<Result> openEntries() throws Exception {
        // "New" with an empty page gives the open entries; the tests take index 0 as the one just
        // saved.
        return Host.entries("New", "");
    }

    private void submitAndExpect(String toast) {
        activity.findViewById(R.id.submit_btn).performClick();
        // Only the latest toast is compared, so each expected toast must differ from the one
        // before it, or the wait passes at once; no match within 10 seconds fails with "timed
        // out".
        Host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String error(int id) {
        // String.valueOf turns a missing error into "null" instead of throwing, so the assertion
        // reports the mismatch.
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int rows(Dialog dialog, int list) {
        // Counts adapter items rather than laid-out rows, so a filter shows up without any layout.
        return ((RecyclerView) dialog.findViewById(list)).getAdapter().getItemCount();
    }

    private void select(Dialog dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void visitorGateInIsSentAndTheFormIsReset() throws Exception {
        type(R.id.mobileNum, "9812345678");
        type(R.id.visitorName, "Tom Baker");
        type(R.id.address, "5 Hill Street");
        // Visiting type 1, person row 1 and purpose 1 make a complete visitor entry; row 1 of the
        // person list is saved as Ravi Verma.
        select(R.id.visiting_type, 1);
        activity.findViewById(R.id.person_to_meet).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.item_name_recyclerView, 1);
        select(R.id.select_purpose, 1);
        Host.takePhoto(activity, R.id.btn_camera);
        submitAndExpect("Gate entry saved");

        // Besides what was sent, the form must clear itself: empty mobile, the person prompt back
        // in place and the photo preview hidden.
        Result entry = openEntries().get(0);
        assertEquals("Tom Baker", entry.getName());
        assertEquals("Ravi Verma", entry.getPtm_id());
        assertEquals("1", entry.getGatein_type());
        assertEquals("", ((EditText) activity.findViewById(R.id.mobileNum)).getText().toString());
        assertEquals("Select Person Name", ((TextView) activity.findViewById(R.id.person_to_meet)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.gate_photo).getVisibility());
    }

    @Test
    public void staffGateOutIsSent() throws Exception {
        // The employee toggle turns the form into a staff exit, so the button reads GATE OUT;
        // staff row 3 is Suresh Rao and purpose 2 is saved as Delivery, with gatein_type "2".
        activity.findViewById(R.id.typeEmployee).performClick();
        assertEquals("GATE OUT", text(R.id.submit_btn));
        type(R.id.mobileNum, "9876500004");
        activity.findViewById(R.id.staffName).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.item_name_recyclerView, 3);
        select(R.id.select_purpose, 2);
        Host.takePhoto(activity, R.id.btn_camera);
        submitAndExpect("Gate entry saved");

        Result entry = openEntries().get(0);
        assertEquals("Suresh Rao", entry.getName());
        assertEquals("2", entry.getGatein_type());
        assertEquals("Delivery", entry.getPurpose());
        assertEquals("Select Employee Name", text(R.id.staffName));
    }

    @Test
    public void submitChecksRunInOrder() throws Exception {
        // Each submit stops at the first failing check. Field errors come first: mobile (empty,
        // then 5 digits too short where 10 pass), name and address. Then toasts follow for
        // visiting type, purpose and photo, and last the person to meet.
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("Enter Number", error(R.id.mobileNum));
        type(R.id.mobileNum, "98123");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("Enter valid number", error(R.id.mobileNum));
        type(R.id.mobileNum, "9812345678");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("Enter Visitor Name", error(R.id.visitorName));
        type(R.id.visitorName, "Tom Baker");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("Enter Address", error(R.id.address));
        type(R.id.address, "5 Hill Street");
        submitAndExpect("Please Select Visiting Type");
        select(R.id.visiting_type, 1);
        submitAndExpect("Please Select Purpose");
        select(R.id.select_purpose, 1);
        // The expected text keeps its trailing space, since toasts are matched exactly.
        submitAndExpect("Please Take Image ");
        Host.takePhoto(activity, R.id.btn_camera);
        submitAndExpect("Please select student or person to meet.");

        // Staff mode has its own person check. Visiting type 4 fills principal_name with Anita
        // Sharma, which satisfies the visitor's person check without a pick.
        activity.findViewById(R.id.typeEmployee).performClick();
        submitAndExpect("Please Select Employee Name");
        activity.findViewById(R.id.typeVisitor).performClick();
        select(R.id.visiting_type, 4);
        assertEquals("Anita Sharma", text(R.id.principal_name));
        // A 404 reply gives the same toast as no connection; with the server up again, the same
        // filled form saves with the principal's name in ptm_id.
        Host.broken();
        submitAndExpect("Please Connect Internet");
        Host.up();
        submitAndExpect("Gate entry saved");
        assertEquals("Anita Sharma", openEntries().get(0).getPtm_id());
    }

    @Test
    public void employeePickerFiltersByClassAndSearch() {
        activity.findViewById(R.id.person_to_meet).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Class position 1 narrows the employee list to one row and position 0 restores all five;
        // searching "teach" then leaves two, and row 1 is Meena Iyer, id E3.
        select(dialog, R.id.spinClass, 1);
        Host.waitFor(() -> rows(dialog, R.id.item_name_recyclerView) == 1);
        select(dialog, R.id.spinClass, 0);
        Host.waitFor(() -> rows(dialog, R.id.item_name_recyclerView) == 5);
        ((SearchView) dialog.findViewById(R.id.search_view)).setQuery("teach", false);
        Host.waitFor(() -> rows(dialog, R.id.item_name_recyclerView) == 2);
        pick(dialog, R.id.item_name_recyclerView, 1);
        assertEquals("Meena Iyer", text(R.id.person_to_meet));
        assertEquals("E3", Global_Class.PTM_ID);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void permittedByPickerFillsPermittedByAndSearches() {
        // The permitted-by list is filled as soon as the dialog opens, with no class choice;
        // searching "vice" leaves Kavita Nair, whose id E5 goes to PBY_ID.
        activity.findViewById(R.id.permitted_by).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.data_layout).getVisibility());
        assertEquals(2, rows(dialog, R.id.item_name_recyclerView));
        ((SearchView) dialog.findViewById(R.id.search_view)).setQuery("vice", false);
        Host.waitFor(() -> rows(dialog, R.id.item_name_recyclerView) == 1);
        pick(dialog, R.id.item_name_recyclerView, 0);
        assertEquals("Kavita Nair", text(R.id.permitted_by));
        assertEquals("E5", Global_Class.PBY_ID);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void studentPickerGoesFromClassToSectionToStudent() {
        // Visiting type 2 is the student case. Its dialog loads sections only after a class is
        // picked, and students only after a section is picked.
        select(R.id.visiting_type, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stu_layout).getVisibility());
        activity.findViewById(R.id.select_student).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner sections = dialog.findViewById(R.id.home_work_section_list);
        select(dialog, R.id.class_list, 1);
        Host.waitFor(() -> sections.getAdapter() != null);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sectionLayout).getVisibility());
        select(dialog, R.id.home_work_section_list, 1);
        Host.waitFor(() -> ((RecyclerView) dialog.findViewById(R.id.student_recyclerView)).getAdapter() != null);
        assertEquals(3, rows(dialog, R.id.student_recyclerView));
        SearchView search = dialog.findViewById(R.id.search_student);
        // The count stays at one between the "diya" and "zara" searches, so those waits key on the
        // bound name instead. Zara Khan's row shows an empty father label, and searching "diya"
        // again checks that the label comes back.
        search.setQuery("diya", false);
        Host.waitFor(() -> rows(dialog, R.id.student_recyclerView) == 1);
        assertEquals("Father Name : Nitin Patel", text(row(dialog, R.id.student_recyclerView, 0), R.id.fatherName));
        search.setQuery("zara", false);
        Host.waitFor(() -> text(row(dialog, R.id.student_recyclerView, 0), R.id.stuName).equals("Zara Khan"));
        assertEquals("", text(row(dialog, R.id.student_recyclerView, 0), R.id.fatherName));
        search.setQuery("diya", false);
        Host.waitFor(() -> text(row(dialog, R.id.student_recyclerView, 0), R.id.stuName).equals("Diya Patel"));
        pick(dialog, R.id.student_recyclerView, 0);
        assertEquals("Diya Patel", text(R.id.select_student));
        assertEquals("S2", Global_Class.PTM_ID);
        // Picking a student sets PTM_ID to the student's id, S2 here, and raises is_selected.
        assertTrue(Global_Class.is_selected);

        // The old adapter is kept so the wait can tell when class 2's sections have replaced it;
        // section 2 of that class shows item_layout in place of the student list.
        SpinnerAdapter classFive = sections.getAdapter();
        select(dialog, R.id.class_list, 2);
        Host.waitFor(() -> sections.getAdapter() != classFive);
        select(dialog, R.id.home_work_section_list, 2);
        Host.waitFor(() -> dialog.findViewById(R.id.item_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.data_layout_student).getVisibility());
    }

    @Test
    public void studentPickerRequestsWithHttpErrorsAreToasted() {
        select(R.id.visiting_type, 2);
        activity.findViewById(R.id.select_student).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.broken();
        select(dialog, R.id.class_list, 1);
        Host.waitFor(() -> "Please connect to the internet and try again.".equals(ShadowToast.getTextOfLatestToast()));
        Host.up();
        select(dialog, R.id.class_list, 2);
        Host.waitFor(() -> dialog.findViewById(R.id.sectionLayout).getVisibility() == View.VISIBLE);
        Host.broken();
        select(dialog, R.id.home_work_section_list, 1);
        Host.waitFor(() -> "Please Connect Internet".equals(ShadowToast.getTextOfLatestToast()));
    }
}
