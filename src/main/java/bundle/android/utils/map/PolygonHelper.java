package bundle.android.utils.map;

import android.content.Context;
import android.location.Address;
import android.os.RemoteException;

import com.a.a.a.j;
import com.a.a.a.l;
import com.a.a.a.m;
import com.a.a.a.o;
import com.google.android.gms.maps.model.LatLng;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolygonHelper
{
    private static final String TAG = PolygonHelper.class.getSimpleName();

    /**
     * Appends to the caller-owned outerBoundaries and holeBoundaries lists without clearing them.
     * Features that are not j are skipped.
     */
    public static void drawBoundaries(final Context context, final List<com.a.a.a.d_2> boundaries, final com.google.android.gms.maps.c_2 map, final List<List<LatLng>> outerBoundaries, final List<List<LatLng>> holeBoundaries)
    {
        for(final com.a.a.a.d_2 feature:boundaries)
        {
            if( feature==null )
                continue;

            if(feature instanceof j)
            {
                final List<l> rings = ((j) feature).a;
                for(final l ring:rings)
                {
                    final List<o> polygonParts = ring.a;
                    // Within each ring, part 0 is treated as an outer boundary and every later
                    // part as a hole.
                    for(int i=0;i<polygonParts.size();i++)
                    {
                        final List<LatLng> logPoitns = new ArrayList();
                        final List<m> pointsList = polygonParts.get(i).a;

                        for(final m point:pointsList)
                            logPoitns.add(new LatLng(point.a[1],point.a[0]));

                        if(i==0)
                            outerBoundaries.add(logPoitns);
                        else
                            holeBoundaries.add(logPoitns);
                    }
                }
            }
        }

        // Nothing is drawn unless at least one outer boundary was collected.
        if(outerBoundaries!=null && !outerBoundaries.isEmpty() && holeBoundaries!=null)
        {
            // the outer boundaries are cut out of the mask, the holes inside them are shaded again
            drawMaskPolygon(context,map,outerBoundaries);

            for(List<LatLng> bounds:holeBoundaries)
            {
                if(bounds!=null && !bounds.isEmpty())
                {
                    // Each hole is drawn as its own filled polygon over the mask, using the same
                    // colours and a stroke width of 5.
                    final com.google.android.gms.maps.model.m options = new com.google.android.gms.maps.model.m().a(bounds);
                    options.e = android.support.v4.content.a_2.c(context, R.color.ps_black_25);
                    options.d = android.support.v4.content.a_2.c(context, R.color.ps_true_blue);
                    options.c = 5.0f;
                    map.a(options);
                }
            }
        }
    }

    /**
     * Draws one polygon spanning nearly the whole globe, with the given boundaries set as its
     * holes. Everything outside them is shaded.
     */
    private static void drawMaskPolygon(final Context context, final com.google.android.gms.maps.c_2 map, final List<List<LatLng>> boundaries)
    {
        final LatLng topLeft = new LatLng(90D, -180D);
        final LatLng left = new LatLng(-89.9f, -179.9f);
        final LatLng bottomLeft = new LatLng(-89.9f, 0);
        final LatLng bottomRight = new LatLng(-89.9f, 179.9f);
        final LatLng right = new LatLng(0, 179.9f);
        final LatLng topRight = new LatLng(89.9f, 179.9f);
        final LatLng top = new LatLng(89.9f, 0);
        final LatLng topLeftEnd = new LatLng(89.9f, -179.9f);
        final LatLng center = new LatLng(0, -179.9f);

        final com.google.android.gms.maps.model.m p = new com.google.android.gms.maps.model.m();
        p.a(Arrays.asList(
                topLeft,
                left,
                bottomLeft,
                bottomRight,
                right,
                topRight,
                top,
                topLeftEnd,
                center));

        p.e = android.support.v4.content.a_2.c(context,R.color.ps_black_25);
        p.d = android.support.v4.content.a_2.c(context,R.color.ps_true_blue);
        p.c = 5f;

        final com.google.android.gms.maps.model.l containingPolygon = map.a(p);
        // The RemoteException is rethrown wrapped, so this method declares no checked exception.
        try {
            containingPolygon.a.b(boundaries);
        } catch (RemoteException remoteException) {
            throw new com.google.android.gms.maps.model.o(remoteException);
        }
    }


    /**
     * A point is inside if any outer boundary contains it. Any hole containing it overrides that
     * result, whichever outer boundary the hole came from. With no outer boundaries the result is
     * always false.
     */
    public static boolean containsPoint(final LatLng point, final List<List<LatLng>> boundaries, final List<List<LatLng>> holes)
    {
        boolean result = false;
        if(boundaries!=null && !boundaries.isEmpty())
            for(List<LatLng> polygonBounds: boundaries)
            {
                if (com.google.maps.android.c_2.a(point, polygonBounds)) {
                    result = true;
                    break;
                }
            }

        if(holes!=null && !holes.isEmpty())
            for(List<LatLng> polygonBounds: holes)
            {
                if (com.google.maps.android.c_2.a(point, polygonBounds)) {
                    result = false;
                    break;
                }
            }

        return result;
    }

    /**
     * Joins every address line with ", ", for example "1 Main St" and "Springfield" become "1 Main
     * St, Springfield". A null address or one with no lines gives "".
     */
    public static String formatAddress(final Address address) {
        String s;
        if (address==null || address.getMaxAddressLineIndex()<0)
            return "";

        final StringBuilder adrBuilder = new StringBuilder();
        for (int ixAdr = 0; ixAdr <= address.getMaxAddressLineIndex(); ixAdr++) {
            if (ixAdr > 0) {
                adrBuilder.append(", ");
            }
            adrBuilder.append(address.getAddressLine(ixAdr));
        }
        s = adrBuilder.toString();
        return s;
    }
}
