/*
 * Tests requesting inventory from another site and viewing the user's own requests. touch sends a
 * single MotionEvent, swipe lays a list out at a fixed size and drags across one row, and
 * openBeforeClosing fires the SwipeListView's private listener directly to produce one order of
 * open and close events. The first test walks from the request form through item choice,
 * quantities and summary to submission, then checks the stored request lines. The second reads the
 * request list and one request's tasks.
 */
package com.dalnono.requestinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.AppTest;
import com.dalnono.MenuJobTest;
import com.dalnono.androidtablet.R;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Inventory requests from the main menu: items requested from another site and submitted, and the
 * user's requests with one request's tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest extends MenuJobTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0. The event is recycled back
        // to its pool after dispatch, so it must not be used afterwards.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Swipes the list's row across, as a user opens (or closes) it.
     */
    private static View swipe(ListView list, int position) {
        // Measuring and laying out at exactly 1000 by 2000 gives the rows real bounds, so the
        // touch points below land on a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // getChildAt takes a child index, not an adapter position. With the first visible position
        // at 0, position 1 is child 1.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        // A down at x 50 and an up at x 900 on the row's vertical middle, with no moves between,
        // makes an 850 px horizontal drag.
        touch(list, MotionEvent.ACTION_DOWN, 50, y);
        touch(list, MotionEvent.ACTION_UP, 900, y);
        AppTest.idle();
        return row;
    }

    /**
     * Swipes the row at position open while the open row closes, as the swipe library may report
     * them: the opening first, then the closing.
     */
    private static View openBeforeClosing(ListView list, int position, int open) throws ReflectiveOperationException {
        // The listener field is private, so it is read by reflection. A renamed or missing field
        // throws NoSuchFieldException, which the method declares as a
        // ReflectiveOperationException.
        Field field = SwipeListView.class.getDeclaredField("swipeListViewListener");
        field.setAccessible(true);
        BaseSwipeListViewListener listener = (BaseSwipeListViewListener) field.get(list);
        // The opening of the new row is reported before the closing of the one that was open.
        listener.onOpened(position, true);
        listener.onClosed(open, false);
        AppTest.idle();
        // The row view is looked up after idling, so it reflects whatever the two events changed.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void itemsAreRequestedFromAnotherSite() throws Exception {
        signInToMain("jsmith", "1234", "Main Warehouse");
        ActivityController<RequestActivity> request = openTile("Request Inventory", RequestActivity.class);
        RequestActivity form = request.get();
        TextView site = form.findViewById(R.id.activity_consume_location_input);
        TextView zone = form.findViewById(R.id.activity_destination_zone_input);
        // The form fills its site, zone and allocation set asynchronously, so the test waits for
        // all three before typing.
        AppTest.waitFor(() -> "North Site".equals(site.getText().toString()) && "Bulk storage".equals(zone.getText().toString())
                && form.findViewById(R.id.activity_consume_allocation_set_layout).getVisibility() == View.VISIBLE);
        EditText owner = form.findViewById(R.id.activity_consume_allocation_set_input);
        owner.setText("Acme Supply");
        EditText date = form.findViewById(R.id.activity_consume_date_input);
        // A down and an up on the date field open a DatePickerDialog.
        touch(date, MotionEvent.ACTION_DOWN, 1, 1);
        touch(date, MotionEvent.ACTION_UP, 1, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 11 is December, which gives 12/31/2026 below.
        picker.updateDate(2026, 11, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertEquals("12/31/2026", date.getText().toString());
        // to the user's WIP bin instead of the zone, then to a typed bin: one of another site is
        // refused and cleared, one of this site is kept
        form.findViewById(R.id.activity_destination_bin_wip_button).performClick();
        assertEquals("", zone.getText().toString());
        EditText bin = form.findViewById(R.id.activity_destination_bin_input);
        // Each bin is checked when the field loses focus, which is why focus moves back to the
        // owner field after every entry.
        bin.requestFocus();
        bin.setText("N-01-01");
        owner.requestFocus();
        AppTest.waitFor(() -> "Not Found".equals(AppTest.dialogMessage()));
        answer(null);
        assertEquals("", bin.getText().toString());
        bin.requestFocus();
        bin.setText("B-02-01");
        owner.requestFocus();
        // The check of B-02-01 is asynchronous; waitForLoading lets it finish before the field is
        // read.
        waitForLoading();
        assertEquals("B-02-01", bin.getText().toString());
        form.findViewById(R.id.btn_ok).performClick();

        // WIDGET-100 tapped, GASKET-20 scanned
        ActivityController<RequestSelectActivity> select = next(request, RequestSelectActivity.class);
        RecyclerView items = select.get().findViewById(R.id.activity_consume_select_items_list_view);
        // The adapter is attached after loading, so the wait tests for null before counting the 7
        // items.
        AppTest.waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 7);
        assertEquals("WIDGET-100 - Steel widget", text(AppTest.row(items, 0), R.id.activity_consume_list_item_description_text_view));
        AppTest.row(items, 0).performClick();
        scan("GASKET-20");
        waitForLoading();
        select.get().findViewById(R.id.btn_ok).performClick();

        // turned (built again from what it kept); "." is no number and changes nothing; 6 typed
        // for the first, kept by it when its row closes after the second's opened; plus once for
        // the second
        ActivityController<RequestQuantityActivity> quantity = next(select, RequestQuantityActivity.class).recreate();
        ListView lines = quantity.get().findViewById(R.id.activity_consume_quantity_items_swipe_list_view);
        // Swiping row 0 open reveals its quantity input.
        EditText typed = swipe(lines, 0).findViewById(R.id.activity_consume_quantity_list_item_quantity_input_edit_text);
        typed.setText(".");
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        typed.setText("6");
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Row 1 opens before row 0 closes, and its plus button is then tapped; the summary shows 2
        // for GASKET-20.
        openBeforeClosing(lines, 1, 0).findViewById(R.id.activity_consume_quantity_list_item_item_plus_button).performClick();
        quantity.get().findViewById(R.id.btn_ok).performClick();

        RequestSummaryActivity summary = next(quantity, RequestSummaryActivity.class).get();
        // The site is shown upper-cased on the summary, though the form showed "North Site".
        assertEquals("Location: NORTH SITE", text(summary.getWindow().getDecorView(), R.id.activity_request_summary_location_text_view));
        assertEquals("Destination bin: B-02-01", text(summary.getWindow().getDecorView(), R.id.activity_request_summary_destination_text_view));
        RecyclerView summaryLines = summary.findViewById(R.id.activity_request_summary_items_list_view);
        assertEquals("GASKET-20 - Rubber gasket", text(AppTest.row(summaryLines, 1), R.id.activity_consume_list_item_description_text_view));
        assertEquals("2", text(AppTest.row(summaryLines, 1), R.id.activity_consume_list_item_quantity_text_view));
        summary.findViewById(R.id.btn_ok).performClick();
        AppTest.waitFor(() -> "Request RG-1004: 2 items requested from North Site".equals(AppTest.dialogMessage()));
        answer(null);

        // back to a new request
        Intent again = shadowOf(summary).getNextStartedActivity();
        assertEquals(RequestActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        List<String> requests = server.data().requestsOf("jsmith");
        // Both lines share group RG-1004 and run from North Site to Main Warehouse. The owner
        // typed as "Acme Supply" is stored upper-cased.
        assertTrue(requests.contains("RG-1004 WIDGET-100 6 EA North Site>Main Warehouse B-02-01 ACME SUPPLY 12/31/2026 Open"));
        assertTrue(requests.contains("RG-1004 GASKET-20 2 EA North Site>Main Warehouse B-02-01 ACME SUPPLY 12/31/2026 Open"));
    }

    @Test
    public void theUsersRequestsAndOneRequestsTasks() throws Exception {
        signInToMain("jsmith", "1234", "Main Warehouse");
        ActivityController<ViewRequestActivity> view = openTile("View Requests", ViewRequestActivity.class);
        RecyclerView rows = view.get().findViewById(R.id.activity_view_requests_list_view);
        // jsmith's two request lines, not mlee's
        AppTest.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The server also holds two lines for jsmith, so the list matches it row for row.
        assertEquals(2, server.data().requestsOf("jsmith").size());
        View first = AppTest.row(rows, 0);
        assertEquals("WIDGET-100", text(first, R.id.activity_view_request_item_number_text_view));
        assertEquals("In Progress", text(first, R.id.activity_view_request_status_text_view));
        assertEquals("5", text(first, R.id.activity_view_request_quantity_text_view));
        assertEquals("VALVE-3", text(AppTest.row(rows, 1), R.id.activity_view_request_item_number_text_view));

        first.performClick();
        RequestDetailActivity detail = next(view, RequestDetailActivity.class).get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("Request ID: 1001", text(screen, R.id.tvRequestID));
        assertEquals("Request group: RG-1001", text(screen, R.id.tvRequestGroup));
        assertEquals("Expires: 12/31/2026", text(screen, R.id.tvRequestExpiration));
        RecyclerView tasks = detail.findViewById(R.id.tv_receive_detail_list);
        // The request has one task, shown as type and number, status, source and destination.
        assertEquals(1, tasks.getAdapter().getItemCount());
        View task = AppTest.row(tasks, 0);
        assertEquals("Transfer - T-1001", text(task, R.id.activity_request_detail_task_number_text_view));
        assertEquals("Status: Picked", text(task, R.id.activity_request_detail_status_text_view));
        assertEquals("From: North Site", text(task, R.id.activity_request_detail_source_text_view));
        assertEquals("To: Main Warehouse", text(task, R.id.activity_request_detail_destination_text_view));
    }
}
