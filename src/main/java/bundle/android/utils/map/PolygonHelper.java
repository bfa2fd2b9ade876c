/*
 * Draws service-area boundaries from GeoJSON on a Google map and tests points against them.
 * drawBoundaries converts each MultiPolygon ring into a LatLng list, putting first rings into the
 * caller's outer list and later rings into the hole list. It then shades everything outside the
 * outer rings with one world-sized mask polygon and shades the holes again. The same two lists can
 * then be passed to containsPoint to decide whether a location lies inside the area. formatAddress
 * separately joins an Address's lines into one string.
 */
package bundle.android.utils.map;

import android.content.Context;
import android.location.Address;

import android.support.v4.content.ContextCompat;

import com.cocoahero.android.geojson.GeoJSONObject;
import com.cocoahero.android.geojson.MultiPolygon;
import com.cocoahero.android.geojson.Polygon;
import com.cocoahero.android.geojson.Position;
import com.cocoahero.android.geojson.Ring;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolygonHelper
{
    private static final String TAG = PolygonHelper.class.getSimpleName();

    /**
     * Appends to the caller-owned outerBoundaries and holeBoundaries lists without clearing them.
     * Features that are not MultiPolygons are skipped.
     */
    public static void drawBoundaries(final Context context, final List<GeoJSONObject> boundaries, final GoogleMap map, final List<List<LatLng>> outerBoundaries, final List<List<LatLng>> holeBoundaries)
    {
        // The boundaries list itself must be non-null; null entries and features that are not
        // MultiPolygons add nothing.
        for(final GeoJSONObject feature:boundaries)
        {
            if( feature==null )
                continue;

            if(feature instanceof MultiPolygon)
            {
                final List<Polygon> polygons = ((MultiPolygon) feature).getPolygons();
                for(final Polygon polygon:polygons)
                {
                    final List<Ring> polygonParts = polygon.getRings();
                    // Within each polygon, part 0 is treated as an outer boundary and every later
                    // part as a hole.
                    for(int i=0;i<polygonParts.size();i++)
                    {
                        final List<LatLng> points = new ArrayList<>();
                        final List<Position> pointsList = polygonParts.get(i).getPositions();

                        // Positions are copied into LatLng(latitude, longitude) objects in ring
                        // order.
                        for(final Position point:pointsList)
                            points.add(new LatLng(point.getLatitude(),point.getLongitude()));

                        if(i==0)
                            outerBoundaries.add(points);
                        else
                            holeBoundaries.add(points);
                    }
                }
            }
        }

        // Nothing is drawn when no outer ring was collected, including when every feature was
        // skipped, so holes alone never produce a mask.
        if(outerBoundaries!=null && !outerBoundaries.isEmpty() && holeBoundaries!=null)
        {
            // the outer boundaries are cut out of the mask, the holes inside them are shaded again
            drawMaskPolygon(context,map,outerBoundaries);

            for(List<LatLng> bounds:holeBoundaries)
            {
                if(bounds!=null && !bounds.isEmpty())
                {
                    // Each hole becomes its own polygon with the same fill as the mask, so the
                    // inside of a hole looks like the area outside the boundaries.
                    final PolygonOptions options = new PolygonOptions().addAll(bounds);
                    options.fillColor(ContextCompat.getColor(context, R.color.ps_black_25));
                    options.strokeColor(ContextCompat.getColor(context, R.color.ps_true_blue));
                    options.strokeWidth(5.0f);
                    map.addPolygon(options);
                }
            }
        }
    }

    /**
     * Builds one polygon covering almost the whole globe and sets every outer ring as one of its
     * holes, leaving the inside of the boundaries unshaded and everything else shaded.
     */
    private static void drawMaskPolygon(final Context context, final GoogleMap map, final List<List<LatLng>> boundaries)
    {
        // The vertices lie at or just inside latitude ±90 and longitude ±180. They run down the
        // west side, east along the south, up the east side, west along the north, and end at (0,
        // -179.9).
        final LatLng topLeft = new LatLng(90D, -180D);
        final LatLng left = new LatLng(-89.9f, -179.9f);
        final LatLng bottomLeft = new LatLng(-89.9f, 0);
        final LatLng bottomRight = new LatLng(-89.9f, 179.9f);
        final LatLng right = new LatLng(0, 179.9f);
        final LatLng topRight = new LatLng(89.9f, 179.9f);
        final LatLng top = new LatLng(89.9f, 0);
        final LatLng topLeftEnd = new LatLng(89.9f, -179.9f);
        final LatLng center = new LatLng(0, -179.9f);

        final PolygonOptions p = new PolygonOptions();
        p.addAll(Arrays.asList(
                topLeft,
                left,
                bottomLeft,
                bottomRight,
                right,
                topRight,
                top,
                topLeftEnd,
                center));

        p.fillColor(ContextCompat.getColor(context,R.color.ps_black_25));
        p.strokeColor(ContextCompat.getColor(context,R.color.ps_true_blue));
        p.strokeWidth(5f);

        final com.google.android.gms.maps.model.Polygon containingPolygon = map.addPolygon(p);
        // setHoles replaces the polygon's holes with the given rings.
        containingPolygon.setHoles(boundaries);
    }


    /**
     * Returns true when the point is inside any outer ring and inside no hole; null or empty
     * boundaries give false. A hole from any polygon overrides the result, and edges are tested as
     * non-geodesic. Example: a point inside outer ring A and inside hole H gives false, while a
     * point inside A alone gives true.
     */
    public static boolean containsPoint(final LatLng point, final List<List<LatLng>> boundaries, final List<List<LatLng>> holes)
    {
        boolean result = false;
        if(boundaries!=null && !boundaries.isEmpty())
            for(List<LatLng> polygonBounds: boundaries)
            {
                if (PolyUtil.containsLocation(point, polygonBounds, false)) {
                    result = true;
                    break;
                }
            }

        if(holes!=null && !holes.isEmpty())
            for(List<LatLng> polygonBounds: holes)
            {
                if (PolyUtil.containsLocation(point, polygonBounds, false)) {
                    result = false;
                    break;
                }
            }

        return result;
    }

    public static String formatAddress(final Address address) {
        // A null address, or one with no address lines, yields an empty string.
        if (address==null || address.getMaxAddressLineIndex()<0)
            return "";

        final StringBuilder adrBuilder = new StringBuilder();
        // Lines are joined in index order with ", ", so lines "A" and "B" give "A, B".
        for (int ixAdr = 0; ixAdr <= address.getMaxAddressLineIndex(); ixAdr++) {
            if (ixAdr > 0) {
                adrBuilder.append(", ");
            }
            adrBuilder.append(address.getAddressLine(ixAdr));
        }
        return adrBuilder.toString();
    }
}
