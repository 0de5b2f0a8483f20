package net.seltevia.infokostapp.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;

/**
 * Alert dialog with a title, a message and up to two buttons, its view built in code. A button
 * appears only once it is set; a click dismisses the dialog and then runs the button's listener.
 * The dialog stays cancelable, so one without buttons can be closed with back.
 */
public class CustomAlertDialog extends AppCompatDialog {

    private final TextView titleView;
    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;

    public CustomAlertDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        int padding = dp(24);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, dp(8));

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(0, 0, 0, dp(12));
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(16);
        root.addView(messageView);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.END);
        buttonRow.setPadding(0, dp(16), 0, 0);

        negativeButton = new Button(context, null, android.R.attr.buttonBarButtonStyle);
        negativeButton.setVisibility(View.GONE);
        buttonRow.addView(negativeButton);

        positiveButton = new Button(context, null, android.R.attr.buttonBarButtonStyle);
        positiveButton.setVisibility(View.GONE);
        buttonRow.addView(positiveButton);

        root.addView(buttonRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /**
     * An empty or null title hides the title line.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title != null && title.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveButton(@StringRes int textId, View.OnClickListener listener) {
        setButton(positiveButton, textId, listener);
    }

    public void setNegativeButton(@StringRes int textId, View.OnClickListener listener) {
        setButton(negativeButton, textId, listener);
    }

    private void setButton(Button button, @StringRes int textId, final View.OnClickListener listener) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so a listener that finishes the activity or opens another
                // dialog does not leave this one showing.
                dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
