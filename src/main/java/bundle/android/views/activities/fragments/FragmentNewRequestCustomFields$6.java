package bundle.android.views.activities.fragments;

import android.view.View;

import bundle.android.views.dialogs.CustomAlertDialog;

import com.publicstuff.pueblo_west_metro_co.R;

/**
 * Dismisses the alert only on the confirm button. Clicks on any other button leave it open.
 */
public final class FragmentNewRequestCustomFields$6 implements
		View.OnClickListener {
	final FragmentNewRequestCustomFields this$0;
	final CustomAlertDialog val$alert;

	public FragmentNewRequestCustomFields$6(
			final FragmentNewRequestCustomFields this$0,
			final CustomAlertDialog val$alert) {
		super();
		this.this$0 = this$0;
		this.val$alert = val$alert;
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		default: {
			return;
		}
		case R.id.alertConfirm: {
			this.val$alert.dismiss();
			return;
		}
		}
	}
}
