/*
 * Robolectric tests for the confirm, input and list dialog fragments. Each helper builds a
 * fragment, attaches the shared listener, shows it under a tag on a plain Activity and idles the
 * main looper so the AlertDialog exists; the test then clicks buttons or rows. The listener
 * records every result as "tag=result" in one list, so one assertion checks which dialogs
 * reported, what they reported and in what order, and a dialog that reports nothing leaves no
 * entry.
 */
package dralerel.timelyvideo.plalistawsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dralerel.timelyvideo.plalistawsome.util.dialog.ConfirmDialogFragment;
import dralerel.timelyvideo.plalistawsome.util.dialog.DialogResultListener;
import dralerel.timelyvideo.plalistawsome.util.dialog.InputDialogFragment;
import dralerel.timelyvideo.plalistawsome.util.dialog.ListDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final List<String> results = new ArrayList<>();
    /**
     * The result is recorded through string concatenation, so a button shows as its
     * DialogInterface constant, -1 for positive and -2 for negative, and a list choice as its row
     * index.
     */
    private final DialogResultListener listener = new DialogResultListener() {
        @Override
        public void onResult(String dialogTag, Object result) {
            results.add(dialogTag + "=" + result);
        }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the app's static fragment instances first, so that nothing from an earlier test
        // leaks in.
        Fixtures.freshProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmReportsItsButtonsUnderItsTag() {
        // Two separate dialogs are shown under the same tag "ask"; each is clicked right after it
        // is shown, so the results come in as -1 and then -2.
        confirm(1, "ask").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirm(1, "ask").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Type 0 gives a one-button dialog: the negative button still exists but is GONE, and the
        // positive button reports as usual.
        AlertDialog single = confirm(0, "note");
        assertEquals(View.GONE, single.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        single.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles once more so that any work posted by the clicks has run before the list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("ask=-1", "ask=-2", "note=-1"), results);
    }

    @Test
    public void inputReportsTrimmedTextAndCancelReportsNothing() {
        AlertDialog dialog = input("rename");
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("  holiday clip  ");
        // The text was typed with spaces around it, so the expected "holiday clip" shows that the
        // reported value is trimmed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The negative button of an input dialog is its cancel and must add no entry for "other".
        input("other").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("rename=holiday clip"), results);
    }

    @Test
    public void listReportsTheRowIndexAndCancelReportsNothing() {
        ListView rows = (ListView) list("pick").findViewById(R.id.list_view);
        // A fresh view for row 2 is passed with position and id both 2; the expected "pick=2"
        // shows the index is reported, not the row's text "two".
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        // The list dialog's only button is its cancel.
        list("other").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("pick=2"), results);
        // Choosing a row also dismisses the fragment, so nothing remains in the fragment manager
        // under "pick".
        assertNull(activity.getFragmentManager().findFragmentByTag("pick"));
    }

    private AlertDialog confirm(int type, String tag) {
        ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(type, R.drawable.ic_common_warning, "Title", "Message");
        fragment.setListener(listener);
        return show(fragment, tag);
    }

    private AlertDialog input(String tag) {
        InputDialogFragment fragment = InputDialogFragment.newInstance(R.drawable.ic_common_warning, "Rename", "New name", "clip");
        fragment.setListener(listener);
        return show(fragment, tag);
    }

    private AlertDialog list(String tag) {
        ListDialogFragment fragment = ListDialogFragment.newInstance(R.drawable.ic_common_warning, "Pick",
                Arrays.asList("zero", "one", "two"));
        fragment.setListener(listener);
        return show(fragment, tag);
    }

    /**
     * The idle runs the pending fragment transaction, so getDialog returns the built dialog, which
     * is then cast to AlertDialog for button access.
     */
    private AlertDialog show(DialogFragment fragment, String tag) {
        fragment.show(activity.getFragmentManager(), tag);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) fragment.getDialog();
    }
}
