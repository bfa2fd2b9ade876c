/*
 * Shows a window with no title bar and a single line of text set from title. The dialog is not
 * cancelable, but a back press still closes it.
 */
package bundle.android.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

public class CustomProgressDialog extends Dialog {

    @BindView(R.id.progressDialogTitle) TextView mProgressDialogTitle;

    public CustomProgressDialog(Context context, String title) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customprogressdialog);
        ButterKnife.bind(this);

        mProgressDialogTitle.setText(title);

        // With this set, outside touches and the default back handling do nothing; the override
        // below handles back instead.
        this.setCancelable(false);
    }

    @Override
    public void onBackPressed() {//Dismiss on hardware back even though the dialog is not cancelable
        // Uses dismiss, not cancel, so an OnCancelListener is not called; only an
        // OnDismissListener sees this close.
        dismiss();
    }
}
