/*
 * A vertical, full-size form with a single email field, inflated into itself and bound by
 * ButterKnife. getEmail returns whatever text the field holds, which may be empty.
 */
package bundle.android.views.elements.extendedviews;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

public class ForgotPasswordView extends LinearLayout {
    @BindView(R.id.email)
    EditText mEmail;

    public ForgotPasswordView(final Context context) {
        super(context);

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.view_forgot_password, this);
        // Binding needs the inflated children, so it must come after inflate.
        ButterKnife.bind(this);
    }

    public String getEmail() {
        return mEmail.getText().toString();
    }
}
