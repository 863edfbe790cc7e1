/*
 * Confirmation dialog fragment whose settings travel in the fragment arguments: newInstance stores
 * them under fixed keys and onCreateDialog reads them back to build an AlertDialog. A button click
 * reports to the listener with the fragment tag and DialogInterface.BUTTON_POSITIVE (-1) or
 * BUTTON_NEGATIVE (-2), then dismisses. setListener must be called before a button is clicked,
 * since the listener is a plain field and is not kept in the arguments.
 */
package dralerel.timelyvideo.plalistawsome.util.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.playeractivity.AdHelper;

public class ConfirmDialogFragment extends DialogFragment {

    private DialogResultListener listener;

    /**
     * Leaves the button-title keys unset, so onCreateDialog falls back to the default ok and
     * cancel strings.
     */
    public static ConfirmDialogFragment newInstance(int dialogType, int icon, String title, String message)
    {
        ConfirmDialogFragment instance = new ConfirmDialogFragment();

        Bundle args = new Bundle();

        args.putInt("type", dialogType);
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("message", message);

        instance.setArguments(args);

        return instance;
    }

    public static ConfirmDialogFragment newInstance(int dialogType, int icon, String title, String message, String positive, String negative)
    {
        ConfirmDialogFragment instance = new ConfirmDialogFragment();

        Bundle args = new Bundle();

        args.putInt("type", dialogType);
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveTitle", positive);
        args.putString("negativeTitle", negative);

        instance.setArguments(args);

        return instance;
    }

    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int dialogType = getArguments().getInt("type");
        int icon = getArguments().getInt("icon");
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");

        String ok = getArguments().getString("positiveTitle");
        String cancel = getArguments().getString("negativeTitle");

        // Null or empty titles from either factory fall back to R.string.ok and R.string.cancel.
        if (ok == null || ok.isEmpty()) {
            ok = getString(R.string.ok);
        }
        if (cancel == null || cancel.isEmpty()) {
            cancel =  getString(R.string.cancel);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle);

        builder.setTitle(title);
        builder.setIcon(icon);
        builder.setMessage(message);

        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // getTag is the tag the fragment was shown with, which lets one listener tell
                // several dialogs apart.
                listener.onResult(getTag(), DialogInterface.BUTTON_POSITIVE);
                dismiss();
            }
        });

        // Only dialogType 1 adds a negative button; any other value shows the positive button
        // alone.
        if (dialogType == 1) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    // Starts loading an interstitial through AdHelper before the listener is told
                    // the result.
                    AdHelper.loadFacebookInterstitial(getActivity());
                    listener.onResult(getTag(), DialogInterface.BUTTON_NEGATIVE);
                    dismiss();
                }
            });
        }

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
