/*
 * Shows a window with no title bar using the customalertdialog layout. The title, the message and
 * the two buttons each appear only when given a non-empty string. Both constructors inflate and
 * bind the views before setAlertTexts runs, because that method reads the bound fields. One
 * listener serves both buttons, so the handler must tell them apart by the clicked View's id.
 */
package bundle.android.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

public class CustomAlertDialog extends Dialog {

    @BindView(R.id.alertTitle) TextView mAlertTitle;
    @BindView(R.id.alertMessage) TextView mAlertMessage;
    @BindView(R.id.alertCancel) Button mAlertCancel;
    @BindView(R.id.alertConfirm) Button mAlertConfirm;
    @BindView(R.id.alertButtonsLayout) LinearLayout mAlertButtonsLayout;

    public CustomAlertDialog(Context context, String message, String confirm, String cancel) {
        super(context);
        // requestWindowFeature must come before setContentView, because Android throws if a
        // feature is requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customalertdialog);
        // Fills the @BindView fields. Without it, setAlertTexts would touch null views.
        ButterKnife.bind(this);

        // A null title hides the title view.
        setAlertTexts(null, message, confirm, cancel);
    }

    public CustomAlertDialog(Context context, String title, String message, String confirm, String cancel) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customalertdialog);
        ButterKnife.bind(this);

        setAlertTexts(title, message, confirm, cancel);
    }

    /**
     * A null or empty string hides its view with GONE, so it takes no space. Example: confirm "OK"
     * with cancel "" shows only the OK button.
     */
    private void setAlertTexts(String title, String message, String confirm, String cancel) {
        if(title != null && !title.isEmpty()) {
            mAlertTitle.setText(title);
        } else {
            mAlertTitle.setVisibility(View.GONE);
        }

        if(message != null && !message.isEmpty()) {
            mAlertMessage.setText(message);
        } else {
            mAlertMessage.setVisibility(View.GONE);
        }

        if(cancel != null && !cancel.isEmpty()) {
            mAlertCancel.setText(cancel);
        } else {
            mAlertCancel.setVisibility(View.GONE);
        }

        if(confirm != null && !confirm.isEmpty()) {
            mAlertConfirm.setText(confirm);
        } else {
            mAlertConfirm.setVisibility(View.GONE);
        }

        // This check runs after both buttons are set. If neither button shows, the whole button
        // row is hidden as well, leaving only text.
        if(mAlertCancel.getVisibility() == View.GONE && mAlertConfirm.getVisibility() == View.GONE) {
            mAlertButtonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Call this after construction. It replaces any earlier listener on both buttons.
     */
    public final void setOnButtonClickListener(View.OnClickListener onClickListener) {
        mAlertCancel.setOnClickListener(onClickListener);
        mAlertConfirm.setOnClickListener(onClickListener);
    }

}
