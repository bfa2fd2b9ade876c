/*
 * Turns an Rx call into one EventBus post: onNext copies the Result's success and data into the
 * shared event, onError marks it failed, and both post the same event instance.
 */
package bundle.android.network.mobileapi.services.utils;

import bundle.android.PublicStuffApplication;
import bundle.android.network.mobileapi.models.Result;
import bundle.android.network.mobileapi.models.events.AbstractEvent;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Fills its event from the call's Result and posts it on the EventBus. A failed call posts the
 * event unsuccessful.
 */
public class CustomObserver<T> extends Subscriber<Result<T>> {
    private final AbstractEvent<T> event;

    /**
     * app is taken for the callers' form; nothing here needs it.
     */
    public CustomObserver(PublicStuffApplication app, AbstractEvent<T> event) {
        this.event = event;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        event.setSuccessful(false);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onNext(Result<T> result) {
        // A null Result posts the event with whatever it held before, false and null for a fresh
        // event.
        if (result != null) {
            event.setSuccessful(result.isSuccess());
            event.setModel(result.getData());
        }
        EventBus.getDefault().post(event);
    }
}
