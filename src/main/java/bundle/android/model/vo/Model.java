/*
 * Process-wide static store shared across the app: widget, request and request-type lists plus
 * user profile and notification settings sit in mutable static fields that other code fills and
 * reads.
 */
package bundle.android.model.vo;

import bundle.android.network.legacy.models.RequestsListItem;
import bundle.android.network.legacy.models.request_type.RequestTypeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Model {
    /**
     * Status strings are compared as exact text, so case and the space in "in progress" matter.
     */
    public static final String REQUEST_STATUS_COMPLETED = "completed";
    public static final String REQUEST_STATUS_IN_PROGRESS = "in progress";
    public static final String REQUEST_STATUS_RECEIVED = "received";
    public static final String REQUEST_STATUS_SUBMITTED = "submitted";
    public static final String REQUEST_STATUS_OTHER = "other";

    /**
     * Every collection starts empty rather than null, so readers can iterate it before anything is
     * loaded.
     */
    public static List<WidgetVO> widgets = new ArrayList<>();
    public static List<RequestsListItem> requestsList = new ArrayList<>();
    public static Map<Integer, List<RequestTypeNode>> requestTypes = new HashMap<>();
    /**
     * userInfo and both settings objects start as default instances, never null.
     */
    public static UserVO userInfo = new UserVO();
    public static UserNotificationsVO userEmailSettings = new UserNotificationsVO();
    public static UserNotificationsVO userPushSettings = new UserNotificationsVO();
    public static List<RequestsListItem> userRequestsList = new ArrayList<>();
    public static List<RequestsListItem> followedRequestsList = new ArrayList<>();
    public static List<RequestsListItem> commentedRequestsList = new ArrayList<>();
    public static boolean gotProfile = false;
}
