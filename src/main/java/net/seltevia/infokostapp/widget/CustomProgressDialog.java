package net.seltevia.infokostapp.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog; BaseActivity.createProgressDialog sets its title, message and flags.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }
}
