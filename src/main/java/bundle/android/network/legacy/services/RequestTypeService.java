/*
 * Fetches a client's request types, categories and ordering relations, and turns them into a map
 * from parent id to child nodes that is stored in Model.requestTypes. getRequestTypeList runs the
 * request on an IO thread and handles the reply on the main thread. On success,
 * buildRequestTypeTree indexes leaf types and synthesized category nodes by id and gathers the
 * relations. processOrderRelations then groups children under their parent ids.
 * removeEmptyCategories prunes leafless categories starting from root id 0, and every child list
 * is sorted before the map replaces the shared one and USER_REQUEST_TYPES is posted.
 */
package bundle.android.network.legacy.services;

import android.text.TextUtils;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.UserEvent;
import bundle.android.model.vo.Model;
import bundle.android.network.legacy.models.request_type.OrderRelation;
import bundle.android.network.legacy.models.request_type.OrderRelationWrapper;
import bundle.android.network.legacy.models.request_type.RequestType;
import bundle.android.network.legacy.models.request_type.RequestTypeCategoryWrapper;
import bundle.android.network.legacy.models.request_type.RequestTypeList;
import bundle.android.network.legacy.models.request_type.RequestTypeNode;
import bundle.android.network.legacy.models.request_type.RequestTypeWrapper;
import bundle.android.network.legacy.services.utils.RestClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RequestTypeService extends AbstractService {

    private static final String TAG = RequestTypeService.class.getSimpleName();

    /**
     * Retrofit interface with a single GET endpoint; the client id travels as the client_id query
     * parameter.
     */
    public interface RequestTypeApi {
        @GET("/requesttypes_list")
        Observable<RequestTypeList> getRequestTypeList(@Query("client_id") int clientId);
    }

    /**
     * Compared against a relation's child orderable type to decide whether the child id is looked
     * up among leaf request types or among categories.
     */
    private static final String ORDERABLE_REQUEST_TYPE = "RequestType";
    private static final String ORDERABLE_REQUEST_TYPE_GROUP = "RequestTypeGroup";

    private RequestTypeApi mRequestTypeApi;

    /**
     * includeClientId is passed straight to RestClient.getRestAdapter; the static caller passes
     * false and sends the client id explicitly as a query parameter instead.
     */
    public RequestTypeService(final PublicStuffApplication application, final boolean includeClientId)
    {
        mRequestTypeApi = RestClient.getRestAdapter(application, includeClientId).create(RequestTypeApi.class);
    }

    public RequestTypeApi getApi()
    {
        return mRequestTypeApi;
    }

    /**
     * Creates a new service, without client_id, for every call. Only a successful status
     * replaces Model.requestTypes and posts USER_REQUEST_TYPES. A null response, a missing or
     * unsuccessful status, or an error leaves the previous tree in place and posts nothing.
     */
    public static void getRequestTypeList(final PublicStuffApplication application, final int clientId)
    {
        final RequestTypeService requestTypeService = new RequestTypeService(application, false);
        final Observable<RequestTypeList> observable = requestTypeService.getApi().getRequestTypeList(clientId);
        // The network call runs on the IO scheduler, while the callbacks run on the Android main
        // thread, so the write to Model.requestTypes and the event post both happen there.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RequestTypeList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An error leaves the previous tree in place and posts nothing.
            }

            @Override
            public void onNext(RequestTypeList requestTypeList) {
                if (requestTypeList != null && requestTypeList.status != null) {

                    if (requestTypeList.status.isSuccessful()) {
                        // The whole map is swapped for a freshly built one rather than merged, so
                        // types absent from this reply disappear from the model.
                        Model.requestTypes = buildRequestTypeTree(requestTypeList);
                        EventBus.getDefault().post(new UserEvent(UserEvent.UserStatus.USER_REQUEST_TYPES));
                    }
                }
            }
        });
    }

    /**
     * Builds the tree in three passes (leaf types, categories, relations), then links them, prunes
     * from root id 0 and sorts. The result is keyed by parent id, and each value holds that
     * parent's children; an id with no surviving children has no key.
     */
    private static Map<Integer, List<RequestTypeNode>> buildRequestTypeTree(RequestTypeList requestTypeList)
    {
        // Leaf types and categories are kept in separate maps, so the same numeric id can exist in
        // both without colliding; the relation's orderable type picks the map.
        final Map<Integer, RequestType> requestTypeMap = new HashMap<>();
        final Map<Integer, RequestType> requestTypeGroupMap = new HashMap<>();
        final List<OrderRelation> orderRelations = new ArrayList<>();

//      RequestTypes
        if (requestTypeList.request_types != null && !requestTypeList.request_types.isEmpty()) {
            for (RequestTypeWrapper requestTypeWrapper : requestTypeList.request_types) {
                if (requestTypeWrapper != null && requestTypeWrapper.request_type != null) {
                    final RequestType requestType = requestTypeWrapper.request_type;
                    final int id = requestType.getId();
                    // A repeated id overwrites the earlier entry, so the last one in the reply
                    // wins.
                    requestTypeMap.put(id, requestType);
                }
            }
        }

//      RequestTypeCategory branches
        if (requestTypeList.categories != null && !requestTypeList.categories.isEmpty()) {
            for (RequestTypeCategoryWrapper requestTypeCategoryWrapper : requestTypeList.categories) {
                if (requestTypeCategoryWrapper != null && requestTypeCategoryWrapper.category != null) {
                    // Categories become RequestType objects with the category flag set, so they
                    // can sit in the same child lists as leaf types.
                    final RequestType requestTypeGroup = new RequestType();
                    final int id = requestTypeCategoryWrapper.category.getId();
                    requestTypeGroup.setCategory(true);
                    requestTypeGroup.setId(id);
                    requestTypeGroup.setName(requestTypeCategoryWrapper.category.getName());
                    requestTypeGroup.setDescription(requestTypeCategoryWrapper.category.getDescription());
                    requestTypeGroupMap.put(id, requestTypeGroup);
                }
            }
        }

//      Relationships of above
        if (requestTypeList.order_relations != null && !requestTypeList.order_relations.isEmpty()) {
            for (OrderRelationWrapper orderRelationWrapper : requestTypeList.order_relations) {
                if (orderRelationWrapper != null && orderRelationWrapper.order_relation != null) {
                    orderRelations.add(orderRelationWrapper.order_relation);
                }
            }
        }

//      Build ds
        final Map<Integer, List<RequestTypeNode>> requestTypeNodeMap = processOrderRelations(orderRelations, requestTypeMap, requestTypeGroupMap);

//      Remove empty groups
        removeEmptyCategories(requestTypeNodeMap, 0);

//      After processing sort the children
        for (List<RequestTypeNode> childrenList : requestTypeNodeMap.values()) {
            // Each child list is sorted in place by RequestTypeNode's natural ordering, after
            // pruning, so only surviving nodes are ordered.
            Collections.sort(childrenList);
        }

        return requestTypeNodeMap;
    }

    /**
     * Turns each relation into a node in its parent's list. Example: a relation with parent 0,
     * child 5, type RequestTypeGroup and order index 2 gives {0: [node(category 5, 2)]}. Parent
     * ids are not checked against either map.
     */
    private static Map<Integer, List<RequestTypeNode>> processOrderRelations(final List<OrderRelation> orderRelations,
                                                              final Map<Integer, RequestType> requestTypeMap,
                                                              final Map<Integer, RequestType> requestTypeGroupMap)
    {
        final Map<Integer, List<RequestTypeNode>> requestTypeNodeMap = new HashMap<>();

        for (OrderRelation orderRelation : orderRelations) {
            final int parent = orderRelation.getParentOrderableId();
            final int childId = orderRelation.getChildOrderableId();

            RequestType childType = null;
            // Any orderable type other than the two constants leaves childType null, so that
            // relation is dropped below.
            switch (orderRelation.getChildOrderableType()) {
                case ORDERABLE_REQUEST_TYPE:
                    childType = requestTypeMap.get(childId);
                    break;
                case ORDERABLE_REQUEST_TYPE_GROUP:
                    childType = requestTypeGroupMap.get(childId);
                    break;
            }

//          Skip empty requestTypes
            if (childType == null || TextUtils.isEmpty(childType.getName())) {
                continue;
            }

            // Lists are created only when the first valid child arrives. Because of this, a parent
            // with no valid children has no key, which getRecursiveChildCount reads as zero.
            if (!requestTypeNodeMap.containsKey(parent)) {
                requestTypeNodeMap.put(parent, new ArrayList<RequestTypeNode>());
            }

            // A child named by several relations gets a separate node under each parent, each with
            // its own order index.
            requestTypeNodeMap.get(parent).add(new RequestTypeNode(childType, orderRelation.getOrderIndex()));
        }

        return requestTypeNodeMap;
    }

    /**
     * Walks depth-first from parentId. It removes category nodes whose subtree holds no leaf
     * request type and descends into the rest. Example: root 0 holds category 10, which holds only
     * category 11, and 11 has no entry; the count for 10 is 0, so 10 is removed from root's list.
     */
    private static void removeEmptyCategories(final Map<Integer, List<RequestTypeNode>> requestTypeNodeMap,
                                              final int parentId)
    {
        final List<RequestTypeNode> children = requestTypeNodeMap.get(parentId);

        if (children != null && !children.isEmpty()) {
            // iterate over a copy since nodes may be removed from children
            for (final RequestTypeNode requestTypeNode : new ArrayList<>(children)) {
                final RequestType requestType = requestTypeNode.getRequestType();
                // check if requestTypeNode is category
                if (requestType.isCategory()) {
                    // if it's empty get rid of it
                    if (getRecursiveChildCount(requestTypeNodeMap, requestType.getId()) == 0) {
                        // Only the node in this parent's list is removed; the category's own entry
                        // stays in the map, but nothing reaches it from the root.
                        children.remove(requestTypeNode);
                    }
                    // it's not empty try again on the new node
                    else {
                        // A non-empty category can still contain empty subcategories, so the same
                        // pruning is repeated one level down.
                        removeEmptyCategories(requestTypeNodeMap, requestType.getId());
                    }
                }
            }
        }
    }

    /**
     * Counts leaf (non-category) nodes anywhere below parentId; a category adds its own subtree's
     * count rather than 1. Example: category 10 holds [type 3, category 11] and 11 holds [type 4,
     * type 5], giving 1 + 2 = 3. A missing key gives 0.
     */
    private static int getRecursiveChildCount(final Map<Integer, List<RequestTypeNode>> requestTypeNodeMap,
                                       final int parentId)
    {
        int result = 0;
        final List<RequestTypeNode> children = requestTypeNodeMap.get(parentId);

        if (children != null && !children.isEmpty()) {
            for (RequestTypeNode requestTypeNode : children) {
                final RequestType requestType = requestTypeNode.getRequestType();
                if (requestType.isCategory()) {
                    result += getRecursiveChildCount(requestTypeNodeMap, requestType.getId());
                } else {
                    result ++;
                }
            }
        }

        return result;
    }

}
