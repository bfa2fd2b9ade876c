/*
 * A vertical, full-size form holding three password fields, built by inflating its layout into
 * itself and then binding the fields through ButterKnife. Callers read the current text of each
 * field through the three getters, and no checking or comparison of the entries happens here.
 */
package bundle.android.views.elements.extendedviews;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

public class ChangePasswordView extends LinearLayout {
    @BindView(R.id.oldPassword)
    EditText mOldPassword;
    @BindView(R.id.newPassword)
    EditText mNewPassword;
    @BindView(R.id.newPasswordConfirmation)
    EditText mNewPasswordConfirmation;

    public ChangePasswordView(final Context context) {
        super(context);

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.view_change_password, this);
        // Binding must follow inflate, since it looks the fields up among the inflated children.
        ButterKnife.bind(this);
    }

    public String getOldPassword() {
        return mOldPassword.getText().toString();
    }

    public String getNewPassword() {
        return mNewPassword.getText().toString();
    }

    public String getNewPasswordConfirmation() {
        return mNewPasswordConfirmation.getText().toString();
    }
}
