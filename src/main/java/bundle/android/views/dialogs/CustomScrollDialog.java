/*
 * Builds a non-cancelable dialog with no title bar from the customscrolldialog layout. It has an
 * optional title and two buttons that share one click listener. The cancel button can be hidden,
 * but the confirm button never is. With a null or empty confirm string it keeps whatever text the
 * layout gives it.
 */
package bundle.android.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

public class CustomScrollDialog extends Dialog {

    @BindView(R.id.alertTitle) TextView mAlertTitle;
    @BindView(R.id.alertCancel) Button mAlertCancel;
    @BindView(R.id.alertConfirm) Button mAlertConfirm;

    public CustomScrollDialog(Context context, String title, String confirm, String cancel) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customscrolldialog);
        ButterKnife.bind(this);

        if (title != null && !title.isEmpty()) {
            mAlertTitle.setText(title);
        } else {
            mAlertTitle.setVisibility(View.GONE);
        }

        // Back presses and outside touches do nothing here. The buttons are the only way to close
        // the dialog, and they close it only if a listener does so.
        this.setCancelable(false);

        if (cancel != null && !cancel.isEmpty()) {
            mAlertCancel.setText(cancel);
        } else {
            mAlertCancel.setVisibility(View.GONE);
        }

        if (confirm != null && !confirm.isEmpty()) {
            mAlertConfirm.setText(confirm);
        }
    }

    /**
     * The handler should check the clicked View's id to learn which button fired.
     */
    public final void setOnButtonClickListener(View.OnClickListener onClickListener) {
        mAlertCancel.setOnClickListener(onClickListener);
        mAlertConfirm.setOnClickListener(onClickListener);
    }

}
