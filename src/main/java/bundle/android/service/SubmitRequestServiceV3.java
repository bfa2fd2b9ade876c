/*
 * Sends one request draft to the legacy request API each time the service is started, then reports
 * the outcome on the EventBus and stops that start. onStartCommand collects the ids of the draft's
 * non-null attachments and calls postRequest on an IO thread. The answer is handled on the main
 * thread, where the draft is removed from the application's saved drafts only when the status
 * reports success. Each start stops itself by its own start id, so finishing one submission does
 * not stop a later start.
 */
package bundle.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.RequestSubmitEvent;
import bundle.android.model.vo.RequestDraftVO;
import bundle.android.network.legacy.models.RequestSubmitResponse;
import bundle.android.network.legacy.services.RequestService;
import bundle.android.network.mobileapi.models.FileRef;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Submits the draft given as the extra requestDraft, with its uploaded attachments and custom
 * field values, and answers with a RequestSubmitEvent. A submitted draft is removed from the
 * saved drafts.
 */
public class SubmitRequestServiceV3 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final PublicStuffApplication app = (PublicStuffApplication) getApplication();
        final RequestDraftVO requestDraft = (RequestDraftVO) intent.getSerializableExtra("requestDraft");

        // Null entries in the attachment list are skipped, so an empty or all-null list leaves
        // fileRefIds empty.
        List<Integer> fileRefIds = new ArrayList<>();
        if (requestDraft.getAttachments() != null) {
            for (FileRef fileRef : requestDraft.getAttachments()) {
                if (fileRef != null) {
                    fileRefIds.add(fileRef.getId());
                }
            }
        }

        // Arguments follow postRequest's order: the private flag and the "both coordinates
        // present" flag are sent as 1 or 0, and an empty id list is sent as null rather than as an
        // empty list.
        new RequestService(app).getApi().postRequest(
                requestDraft.getRequestType().getId(),
                requestDraft.getAddress(),
                requestDraft.getZipcode(),
                requestDraft.getLatitude(),
                requestDraft.getLongitude(),
                requestDraft.getRequestType().getName(),
                requestDraft.getDescription(),
                requestDraft.isPrivate() ? 1 : 0,
                requestDraft.getLatitude() != null && requestDraft.getLongitude() != null ? 1 : 0,
                0,
                fileRefIds.isEmpty() ? null : fileRefIds,
                requestDraft.getCustomFieldValues())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestSubmitResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or parsing error is reported as an event with a null
                        // payload, the same shape as a failed status without a message.
                        EventBus.getDefault().post(new RequestSubmitEvent(null));
                        stopSelf(startId);
                    }

                    @Override
                    public void onNext(RequestSubmitResponse response) {
                        // Only a response whose status reports success counts; a null response or
                        // a null status goes to the failure branch.
                        if (response != null && response.status != null && response.status.isSuccessful()) {
                            // The draft is removed before the event is posted, so a subscriber
                            // that reloads the drafts no longer sees it.
                            app.removeRequestDraft(requestDraft);
                            EventBus.getDefault().post(new RequestSubmitEvent(response.request_id));
                        } else {
                            // On failure the event carries the server's status message when there
                            // is one, otherwise null.
                            EventBus.getDefault().post(new RequestSubmitEvent(
                                    response != null && response.status != null ? response.status.message : null));
                        }
                        // stopSelf with this start id stops the service only if no newer start has
                        // arrived since.
                        stopSelf(startId);
                    }
                });
        // If the process dies mid-submission the service is not restarted, so the draft stays
        // saved and no event is posted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
