/*
 * Pairs a RequestType with its sibling position so a list of nodes can be put in order with
 * Collections.sort.
 */
package bundle.android.network.legacy.models.request_type;

/**
 * A request type or category at its place among its siblings. Nodes sort by orderIndex.
 */
public class RequestTypeNode implements Comparable<RequestTypeNode> {
    private RequestType requestType;
    private int orderIndex;

    public RequestTypeNode(RequestType requestType, int orderIndex) {
        this.requestType = requestType;
        this.orderIndex = orderIndex;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    @Override
    public int compareTo(RequestTypeNode node) {
        // Integer.compare avoids the overflow a subtraction would hit at extreme indexes; equal
        // indexes return 0.
        return Integer.compare(orderIndex, node.orderIndex);
    }
}
