/*
 * Fetches a client's widget list and rebuilds the shared Model.widgets from it. Only widgets
 * flagged active for mobile are kept; each has its logo resolved to a drawable id and its wrapped
 * fields unwrapped. The list is then written to a "widgets" file in the app's external files
 * directory. The request runs on the IO scheduler, and the result is handled and the WIDGETS_LIST
 * event posted on the main thread. An error or an unsuccessful status posts nothing and leaves the
 * model as it was.
 */
package bundle.android.network.legacy.services;

import android.text.TextUtils;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.CityViewEvent;
import bundle.android.model.vo.FieldVO;
import bundle.android.model.vo.Model;
import bundle.android.model.vo.WidgetVO;
import bundle.android.model.vo.streaming.Field_Type;
import bundle.android.model.vo.streaming.Widget_Type;
import bundle.android.network.legacy.models.WidgetsList;
import bundle.android.network.legacy.services.utils.RestClient;
import bundle.android.utils.AppUtils;
import bundle.android.utils.ListFileWriter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WidgetsListService extends AbstractService {

    private static final String TAG = WidgetsListService.class.getSimpleName();

    public interface WidgetsListApi {
        @GET("/widgets_list")
        Observable<WidgetsList> getWidgetsList(@Query("client_id") int clientId);
    }

    private WidgetsListApi mWidgetsListApi;

    /**
     * includeClientId goes straight to RestClient.getRestAdapter; getWidgetsList passes false and
     * sends the client id as a query parameter.
     */
    public WidgetsListService(final PublicStuffApplication application, final boolean includeClientId)
    {
        mWidgetsListApi = RestClient.getRestAdapter(application, includeClientId).create(WidgetsListApi.class);
    }

    public WidgetsListApi getApi()
    {
        return mWidgetsListApi;
    }

    public static void getWidgetsList(final PublicStuffApplication application, final int clientId)
    {
        final WidgetsListService widgetsListService = new WidgetsListService(application, false);
        final Observable<WidgetsList> observable = widgetsListService.getApi().getWidgetsList(clientId);

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<WidgetsList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An error posts nothing.
            }

            @Override
            public void onNext(final WidgetsList widgetsList) {
                if (widgetsList != null && widgetsList.status != null) {

                    if (widgetsList.status.isSuccessful()) {
                        // WIDGETS_LIST is posted even when the reply's widget list is null, in
                        // which case populateWidgetsList returns without touching Model.widgets.
                        populateWidgetsList(application, widgetsList.widgets);
                        EventBus.getDefault().post(new CityViewEvent(CityViewEvent.Status.WIDGETS_LIST));
                    }
                }
            }
        });
    }

    private static void populateWidgetsList(final PublicStuffApplication application, final List<Widget_Type> widgets)
    {
        // A null list keeps the previous Model.widgets and writes no file, while an empty list
        // clears the model and writes an empty file.
        if (widgets == null) {
            return;
        }

        // The list is cleared before refilling, so widgets missing from this reply are dropped.
        Model.widgets.clear();

        for (final Widget_Type widgetType : widgets) {
            // widgets are contained in their individual wrappers
            if (widgetType != null && widgetType.widget != null) {
                final WidgetVO widget = widgetType.widget;

                // Show active widgets only
                if (widget.getIsActiveMobile() != 1) {
                    continue;
                }

                if (!TextUtils.isEmpty(widget.logo)) {
                    // The image is set to the drawable id looked up from the logo name; a widget
                    // with an empty logo keeps the image it arrived with.
                    widget.setImage(AppUtils.getWidgetDrawableId(application, widget.logo));
                }

                // The wrapped field list is replaced by its unwrapped FieldVO values, skipping
                // null wrappers; a null or empty field list is left as it was.
                if (widget.fields != null && !widget.fields.isEmpty()) {
                    final ArrayList<FieldVO> fields = new ArrayList<>();
                    for (final Field_Type fieldWrapper : widget.fields) {
                        if (fieldWrapper != null && fieldWrapper.field != null)
                            fields.add(fieldWrapper.field);
                    }
                    widget.setFields(fields);
                }

                Model.widgets.add(widget);
            }
        }

        // The file is written on the main thread, because this runs from onNext after
        // observeOn(mainThread).
        ListFileWriter.writeToFile(application.appStorage.context.getExternalFilesDir(null), "widgets", Model.widgets, true);
    }

}
