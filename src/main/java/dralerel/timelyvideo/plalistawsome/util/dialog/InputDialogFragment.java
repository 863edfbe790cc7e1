/*
 * Text input dialog fragment: newInstance puts the icon, title, message and starting text into the
 * arguments, and onCreateDialog inflates an EditText layout into a NativeAdDialogBuilder. The
 * positive button sends the trimmed text to the listener under the fragment tag, while the
 * negative button only closes the dialog. The built dialog is kept in a field so the focus
 * listener can reach its window, and onStart recolors both buttons once the dialog is shown.
 */
package dralerel.timelyvideo.plalistawsome.util.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.entity.ColorPreferences;

public class InputDialogFragment extends DialogFragment {

    /**
     * Set in onCreateDialog and read by the focus listener, which can only fire after that
     * assignment.
     */
    private AlertDialog dialog;
    private DialogResultListener listener;

    public static InputDialogFragment newInstance(int icon, String title, String message, String text) {
        InputDialogFragment instance = new InputDialogFragment();

        Bundle args = new Bundle();

        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("text", text);

        instance.setArguments(args);

        return instance;
    }

    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int icon = getArguments().getInt("icon");
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");

        String text = getArguments().getString("text");
        String ok = getString(R.string.ok), cancel = getString(R.string.cancel);

        // A missing starting text becomes empty, so the field starts blank and the selection below
        // lands at 0.
        if (text == null || text.isEmpty()) {
            text = "";
        }

        String editColor = ColorPreferences.getColorNonNull(getActivity(), 5);
        String textColor = ColorPreferences.getColorNonNull(getActivity(), 6);

        View view = View.inflate(getActivity(), R.layout.dialog_edit_text, null);

        TextView messageText = view.findViewById(R.id.message);
        messageText.setText(message);
        messageText.setTextColor(Color.parseColor(textColor));

        final EditText editText = view.findViewById(R.id.edit_text);
        editText.setTextColor(Color.parseColor(editColor));
        editText.setText(text);
        // Puts the cursor after the prefilled text so typing appends to it.
        editText.setSelection(editText.length());

        NativeAdDialogBuilder builder = (NativeAdDialogBuilder) new NativeAdDialogBuilder(getActivity())
                .setIconResource(icon)
                .setTitleText(title)
                .setCustomView(view)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Input is trimmed, so "  My clips  " arrives as "My clips" and a blank
                        // field arrives as an empty string.
                        listener.onResult(getTag(), editText.getText().toString().trim());
                        dismiss();
                    }
                })
                .setNegativeButton(cancel, null);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && dialog.getWindow() != null) {
                    // Asks for the soft keyboard to show as soon as the field has focus.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        dialog = builder.create();

        return dialog;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, so getButton below returns the real buttons only after
        // this call.
        super.onStart();

        String textColor = ColorPreferences.getColorNonNull(getActivity(), 5);
        String backgroundColor = ColorPreferences.getColorNonNull(getActivity(), 7);

        Button ok = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        Button cancel = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);

        ok.setBackgroundColor(Color.parseColor(backgroundColor));
        cancel.setBackgroundColor(Color.parseColor(backgroundColor));

        ok.setTextColor(Color.parseColor(textColor));
        cancel.setTextColor(Color.parseColor(textColor));
    }
}
