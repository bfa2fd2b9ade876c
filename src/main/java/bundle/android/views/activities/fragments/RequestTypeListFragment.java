/*
 * Lists the request types of one category, taken from the shared Model.requestTypes map keyed by
 * category id. onViewCreated reads the start category and, if the map is empty, shows a progress
 * dialog and asks RequestTypeService to load it. The USER_REQUEST_TYPES UserEvent then dismisses
 * the dialog and calls loadCategory, which fills the list from the map and re-applies the host
 * activity's current query. Tapping a category asks the host to show it; tapping a plain type
 * stores it in the host's request draft and opens the map screen. filterRequestTypes walks the
 * category tree recursively and appends matches to filteredNodes.
 */
package bundle.android.views.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import bundle.android.PublicStuffApplication;
import bundle.android.adapters.RequestTypeListAdapterV3;
import bundle.android.model.events.UserEvent;
import bundle.android.model.vo.Model;
import bundle.android.model.vo.RequestDraftVO;
import bundle.android.network.legacy.models.request_type.RequestType;
import bundle.android.network.legacy.models.request_type.RequestTypeNode;
import bundle.android.network.legacy.services.RequestTypeService;
import bundle.android.utils.AppUtils;
import bundle.android.views.activity.base.NewRequestMapActivityV3;
import bundle.android.views.activity.base.RequestTypeListActivityV3;
import bundle.android.views.dialogs.CustomProgressDialog;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class RequestTypeListFragment extends EventBusFragment {
    /**
     * Assigned only when the start category argument is present.
     */
    public ListView listView;
    
    
    /**
     * The list shown now, copied from the Model map so the adapter does not hold the map's own
     * list.
     */
    public List<RequestTypeNode> requestTypeNodes;
    /**
     * filterRequestTypes only appends to this list; it must be set to a list before that call, and
     * it is not cleared here.
     */
    public List<RequestTypeNode> filteredNodes;
    /**
     * Remembered so the event handler can load the same category once the asynchronous fetch ends.
     */
    public int startCategory;

    private CustomProgressDialog progressDialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_request_types, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PublicStuffApplication app = (PublicStuffApplication) getActivity().getApplication();
        // Created before the argument check so the event handler can always test and dismiss it.
        progressDialog = new CustomProgressDialog(getActivity(), getString(R.string.requestTypes));

        // show starter request types collection only
        Bundle args = getArguments();
        // Without the key no list, click handler or load is set up.
        if (args != null && args.containsKey("START_CATEGORY_KEY")) {
            startCategory = args.getInt("START_CATEGORY_KEY");
            
            listView = (ListView) view.findViewById(R.id.requestTypesListView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Both branches require getActivity() to be a RequestTypeListActivityV3.
                    RequestType selectedRequestType = ((RequestTypeNode) listView.getAdapter().getItem(position)).getRequestType();
                    // A category is opened by the host activity rather than selected.
                    if (selectedRequestType.isCategory()) {
                        ((RequestTypeListActivityV3) getActivity()).showCategory(selectedRequestType.getId(), true, selectedRequestType.getName());
                    } else {
                        RequestTypeListActivityV3 activity = (RequestTypeListActivityV3) getActivity();
                        
                        // put request type
                        if (activity.requestDraft == null) {
                            // The draft lives on the activity and is created on first use, so
                            // later picks reuse it.
                            activity.requestDraft = new RequestDraftVO();
                        }

                        activity.requestDraft.setRequestType(selectedRequestType);

                        Intent intent = new Intent(activity, NewRequestMapActivityV3.class);
                        // The draft travels as an Intent extra, so RequestDraftVO must be
                        // Parcelable or Serializable.
                        intent.putExtra("requestDraft", activity.requestDraft);
                        activity.startActivity(intent);
                    }
                }
            });

            // The types are fetched only when the shared cache is empty; later fragments reuse it.
            if (Model.requestTypes == null || Model.requestTypes.isEmpty()) {
                // load all request types
                progressDialog.show();
                RequestTypeService.getRequestTypeList(app, app.getClientId());
            } else {
                loadCategory(startCategory);
            }
        }
    }

    /**
     * True once the fragment is added to its activity.
     */
    public final boolean isReady() {
        // Wraps Fragment.isAdded.
        return isAdded();
    }

    private void loadCategory(int startCategory) {
        // A category id missing from the map shows an error toast instead of a list.
        if (Model.requestTypes != null && !Model.requestTypes.isEmpty() && Model.requestTypes.containsKey(startCategory)) {
            // A new ArrayList, so changes to the shown list do not reach Model.requestTypes.
            requestTypeNodes = new ArrayList<>(Model.requestTypes.get(startCategory));
            RequestTypeListAdapterV3 rtAdapter = new RequestTypeListAdapterV3(getActivity(), requestTypeNodes);
            listView.setAdapter(rtAdapter);
            // A search made before the list arrived (the search intent's) applies to it now.
            ((RequestTypeListActivityV3) getActivity()).search(((RequestTypeListActivityV3) getActivity()).query);
        } else if (getActivity() != null) {
            // The toast is skipped when the fragment is no longer attached.
            Toast.makeText(getActivity(), getString(R.string.an_error_occured), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(UserEvent event) {
        // Other UserEvent statuses are ignored.
        if (event.status == UserEvent.UserStatus.USER_REQUEST_TYPES) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            loadCategory(startCategory);
        }
    }

    /**
     * Depth-first: a category node is never added itself but is searched through its own id, while
     * a plain type is added when its name or description contains the filter, ignoring case. For
     * example, with filter "pot", collection 5 holding category 7 and a type named "Pothole" first
     * searches collection 7, then adds the "Pothole" node. An id missing from the map adds
     * nothing.
     */
    public final void filterRequestTypes(int collectionId, String filter) {
        // filter
        if (Model.requestTypes != null && !Model.requestTypes.isEmpty() && Model.requestTypes.containsKey(collectionId)) {
            for (RequestTypeNode node : Model.requestTypes.get(collectionId)) {
                RequestType rt = node.getRequestType();
                // Nodes without a request type are skipped.
                if (rt != null) {
                    if (rt.isCategory()) {
                        filterRequestTypes(rt.getId(), filter);
                    } else {
                        boolean nameContainsFilter = !TextUtils.isEmpty(rt.getName()) && AppUtils.containsIgnoreCase(rt.getName(), filter);
                        boolean descriptionContainsFilter = !TextUtils.isEmpty(rt.getDescription()) && AppUtils.containsIgnoreCase(rt.getDescription(), filter);

                        if (nameContainsFilter || descriptionContainsFilter) {
                            filteredNodes.add(node);
                        }
                    }
                }
            }
        }
    }
}
