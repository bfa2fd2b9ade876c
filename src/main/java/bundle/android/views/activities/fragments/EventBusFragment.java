package bundle.android.views.activities.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

import bundle.android.utils.AppUtils;

import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base for the fragments that use the EventBus. A subclass that assigns unbinder has it released
 * in onDestroyView().
 */
public abstract class EventBusFragment extends Fragment {

    protected Unbinder unbinder;


    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);

        super.onDetach();
    }

    @Subscribe
    public void onEvent(Object event) {
        // empty by default; subclasses may override
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbinder stays null unless a subclass assigns it.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public final void onPause() {
        AppUtils.hideKeyboard(getContext(), getView());
        onFragmentPause();

        super.onPause();
    }

    /**
     * Hook for subclasses, run from the final onPause.
     */
    public void onFragmentPause() {
    }
}
