/*
 * Stand-in for material-dialogs' colour chooser: a dialog that offers a palette of swatches, marks
 * the preselected colour, and reports the tapped colour to the activity's ColorCallback.
 */
package com.afollestad.materialdialogs.color;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorChooserDialog extends DialogFragment {

    static final int[] PALETTE = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF009688,
            0xFF4CAF50, 0xFFFFC107, 0xFFFF9800, 0xFF795548, 0xFF607D8B, 0xFF212121};

    public interface ColorCallback {
        void onColorSelection(ColorChooserDialog dialog, int selectedColor);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        int preselect = getArguments().getInt("preselect");
        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < PALETTE.length; i++) {
            if (i % 4 == 0) {
                row = new LinearLayout(activity);
                grid.addView(row);
            }
            final int color = PALETTE[i];
            TextView swatch = new TextView(activity);
            swatch.setBackgroundColor(color);
            swatch.setGravity(Gravity.CENTER);
            swatch.setTextColor(Color.WHITE);
            swatch.setText(color == preselect ? "\u2713" : "");
            // A tap reports the colour and dismisses at once; the library's chooser has a Done
            // button and shade sub-palettes.
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ColorCallback) getActivity()).onColorSelection(ColorChooserDialog.this, color);
                    dismiss();
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(0, 120, 1));
        }
        return new AlertDialog.Builder(activity)
                .setTitle(getArguments().getInt("title"))
                .setMessage(getArguments().getInt("titleSub"))
                .setView(grid)
                .create();
    }

    public static class Builder {
        private final Activity activity;
        private final Bundle args = new Bundle();

        public <A extends Activity & ColorCallback> Builder(A activity, int title) {
            this.activity = activity;
            args.putInt("title", title);
        }

        public Builder titleSub(int titleSub) {
            args.putInt("titleSub", titleSub);
            return this;
        }

        public Builder preselect(int color) {
            args.putInt("preselect", color);
            return this;
        }

        public ColorChooserDialog show() {
            ColorChooserDialog dialog = new ColorChooserDialog();
            dialog.setArguments(args);
            dialog.show(activity.getFragmentManager(), "color_chooser");
            return dialog;
        }
    }
}
