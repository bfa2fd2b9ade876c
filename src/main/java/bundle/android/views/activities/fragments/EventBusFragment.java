package bundle.android.views.activities.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

import bundle.android.utils.AppUtils;

import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base for the fragments that use the EventBus. A subclass that assigns unbinder has it released
 * in e().
 */
public abstract class EventBusFragment extends Fragment {

    protected final String tag = getClass().getSimpleName();

    protected Unbinder unbinder;


    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        EventBus.a().a(this);
    }

    @Override
    public void a() {
        EventBus.a().b(this);

        super.a();
    }

    @Subscribe
    public void onEvent(Object event) {
        // empty by default; subclasses may override
    }


    @Override
    public void e() {
        super.e();

        // unbinder stays null unless a subclass assigns it.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public final void s() {
        AppUtils.hideKeyboard(g(), P);

        super.s();
    }
}
