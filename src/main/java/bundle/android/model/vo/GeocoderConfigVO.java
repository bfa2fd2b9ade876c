/*
 * Holds the endpoint addresses and options of one geocoder as public fields.
 */
package bundle.android.model.vo;

import java.io.Serializable;

/**
 * Settings of a request type's geocoder. Absent values stay null.
 */
public class GeocoderConfigVO implements Serializable {
    public String endpoint;
    public String endpoint_suggest;
    public String endpoint_intersection;
    public String endpoint_intersection_connector;
    /**
     * Boxed, so an unset value (null) can be told apart from false.
     */
    public Boolean strict;
    /**
     * Search radius; only a positive value replaces the default.
     */
    public Double radius;
}
