package net.seltevia.infokostapp.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import net.seltevia.infokostapp.activity.BaseActivity;

/**
 * Base of the custom screens inflated from XML. Offers the activity-like helpers (toasts,
 * dialogs, analytics, starting activities) by delegating to the hosting BaseActivity.
 */
public class BaseCustomView extends FrameLayout {

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the layout with this view as parent for its layout params, but does not attach it:
     * subclasses find their views in the returned root and call addView themselves.
     */
    public View setContentView(@LayoutRes int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    /**
     * The hosting BaseActivity, found by unwrapping the context; null when there is none.
     */
    public BaseActivity getBaseActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void startActivity(Intent intent) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * The result arrives in the activity, which hands it on through onActivityResult of this view.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Called by the hosting activity or fragment; subclasses that start activities for a result
     * override it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public String getString(@StringRes int resId) {
        return getContext().getString(resId);
    }

    public void shortToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void shortToast(@StringRes int messageId) {
        Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null when there is no hosting BaseActivity or it is finishing, so callers must check.
     */
    public CustomProgressDialog createProgressDialog(@StringRes int messageId) {
        BaseActivity activity = getBaseActivity();
        if (activity == null) return null;
        return activity.createProgressDialog(messageId);
    }

    public void analyticsPage(String pageName) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.analyticsPage(pageName);
        }
    }
}
