/*
 * Hosts the sign-up screen. It tints a few header views with the application's theme color, then
 * on first creation adds a Facebook login child fragment and a registration child fragment into
 * two containers. The registration child calls back into this fragment: it reads
 * isLaunchedFromRequestConfirmation to decide whether to offer a skip option, swaps in the login
 * child and sets loginShown, and calls finishRegistration after a successful sign-up. A
 * BackToRegistrationEvent pops the child back stack to undo that swap, and activity results are
 * forwarded to each non-null child fragment.
 */
package bundle.android.views.activities.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.BackToRegistrationEvent;
import bundle.android.model.vo.Model;
import bundle.android.network.legacy.services.RegisterDeviceService;
import bundle.android.service.CityServiceV3;
import bundle.android.views.activity.base.BaseFragmentActivity;
import bundle.android.views.activity.base.RegistrationLauncherV3;
import bundle.android.views.activity.base.RequestConfirmationV3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FragmentRegistrationAndLogin extends EventBusFragment {

    @BindView(R.id.createAccountDesc)
    TextView mCreateAccountDesc;

    @BindView(R.id.or_stroke_text)
    TextView mOrStrokeText;
    @BindView(R.id.or_stroke_1)
    View mOrStroke1;
    @BindView(R.id.or_stroke_2)
    View mOrStroke2;

    private FragmentRegistrationV3 registrationFragment;
    /**
     * Package-private so the registration child can change its button text. It is null after the
     * fragment is recreated from saved state, which is why each caller checks it before use.
     */
    FacebookLoginFragment facebookFragment;
    /**
     * Created lazily by the registration child the first time the user asks to log in, and reused
     * on later swaps.
     */
    FragmentLogin loginFragment;

    /**
     * Whether the login form is currently shown instead of the registration form.
     */
    public boolean loginShown = false;

    /**
     * Defaults to true and is overridden by an "allowAnonymous" argument. It is one of the
     * conditions in isLaunchedFromRequestConfirmation, so it decides whether the skip link
     * appears.
     */
    private boolean allowAnonymous = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_registration_and_login, container, false);
        // Fills the four @BindView fields through FragmentRegistrationAndLogin_ViewBinding. The
        // returned unbinder is kept in the inherited field.
        this.unbinder = ButterKnife.bind(this, v);

        // The key is checked first so that a missing argument keeps the default of true rather
        // than getBoolean's fallback of false.
        if (this.getArguments() != null && this.getArguments().containsKey("allowAnonymous")) {
            this.allowAnonymous = this.getArguments().getBoolean("allowAnonymous");
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PublicStuffApplication application = (PublicStuffApplication) this.getActivity().getApplication();
        // Color.parseColor throws IllegalArgumentException when the theme string is not a
        // parseable color, so the theme value must take a form such as "#RRGGBB".
        this.mCreateAccountDesc.setTextColor(Color.parseColor(application.getThemeColor()));
        this.mOrStrokeText.setTextColor(Color.parseColor(application.getThemeColor()));
        this.mOrStroke1.setBackgroundColor(Color.parseColor(application.getThemeColor()));
        this.mOrStroke2.setBackgroundColor(Color.parseColor(application.getThemeColor()));

        // Children are added only on a fresh start. After recreation the child fragment manager
        // restores them itself, so adding them again would stack a second copy in each container.
        if (savedInstanceState == null) {
            // The description text is replaced only when some activity started this one for a
            // result and that caller is neither the request confirmation screen nor the base
            // activity. If the activity was not started for a result, getCallingActivity is null
            // and the layout's own text stays.
            if (this.getActivity().getCallingActivity() != null
                    && !this.getActivity().getCallingActivity().getClassName().equals(RequestConfirmationV3.class.getName())
                    && !this.getActivity().getCallingActivity().getClassName().equals(BaseFragmentActivity.class.getName())) {
                this.mCreateAccountDesc.setText(this.getString(R.string.createAccountDesc));
            }
            this.facebookFragment = new FacebookLoginFragment();
            this.getChildFragmentManager().beginTransaction()
                    .add(R.id.facebook_fragment_layout, this.facebookFragment).commit();

            this.registrationFragment = new FragmentRegistrationV3();
            this.getChildFragmentManager().beginTransaction()
                    .add(R.id.registration_login_fragment_layout, this.registrationFragment).commit();
        }
    }

    /**
     * True only when all five checks hold: an activity is attached, it was started for a result,
     * its caller is the request confirmation screen, it is a RegistrationLauncherV3, and anonymous
     * use is allowed. The registration child shows its skip link only in this case.
     */
    public boolean isLaunchedFromRequestConfirmation() {
        return this.getActivity() != null
                && this.getActivity().getCallingActivity() != null
                && this.getActivity().getCallingActivity().getClassName().equals(RequestConfirmationV3.class.getName())
                && this.getActivity() instanceof RegistrationLauncherV3
                && this.allowAnonymous;
    }

    /**
     * Called by the registration child after a successful sign-up. It does nothing if the fragment
     * is detached or the activity is finishing.
     */
    public void finishRegistration() {
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            PublicStuffApplication application = (PublicStuffApplication) this.getActivity().getApplication();
            String token = application.getDeviceToken();
            // The same device token is passed for both token parameters.
            RegisterDeviceService.registerDevice(application, token, token);
            Intent service = new Intent(this.getActivity(), CityServiceV3.class);
            this.getActivity().startService(service);
            // Model.requestTypes and Model.widgets are static, so clearing them here empties them
            // for every reader. This runs right after the city service is started.
            Model.requestTypes.clear();
            Model.widgets.clear();

            // The next step depends on the host activity: a RegistrationLauncherV3 returns a
            // result to its caller, a BaseFragmentActivity switches fragments through
            // selectFragment(5), and any other activity finishes.
            if (this.getActivity() instanceof RegistrationLauncherV3) {
                ((RegistrationLauncherV3) this.getActivity()).returnResultToCaller();
            } else if (this.getActivity() instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) this.getActivity()).selectFragment(5);
            } else {
                this.getActivity().finish();
            }
        }
    }

    /**
     * Undoes the login swap made by the registration child. It pops one child back stack entry,
     * shows the description again, restores the Facebook button's sign-up text and clears
     * loginShown. With an empty back stack nothing changes, so a repeated event has no effect.
     */
    @Subscribe
    public void onEvent(BackToRegistrationEvent backToRegistrationEvent) {
        int backStackEntryCount = this.getChildFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            this.getChildFragmentManager().popBackStack();
            this.mCreateAccountDesc.setVisibility(View.VISIBLE);
            if (this.facebookFragment != null) {
                this.facebookFragment.setButtonText(this.getString(R.string.signupFacebook));
            }
            this.loginShown = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each non-null child then receives the same request code, result code and data, so a
        // child waiting on an activity result sees it.
        super.onActivityResult(requestCode, resultCode, data);

        if (this.getActivity() != null && !this.getActivity().isFinishing() && this.getChildFragmentManager() != null) {
            List<Fragment> fragments = this.getChildFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        // Forward the result to the child fragments
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }
}
