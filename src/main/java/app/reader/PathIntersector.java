/*
 * Tests whether two polylines cross by checking every segment of one against every segment of the
 * other, and stops at the first hit.
 */
package app.reader;

import android.graphics.PointF;

import java.util.ArrayList;

public final class PathIntersector {

    /**
     * Points join in list order. A list with fewer than two points has no segments, so the result
     * is false.
     */
    public static boolean intersects(ArrayList<PointF> elements, ArrayList<PointF> target) {
        for(int i = 0; i < elements.size() - 1; i++) {
            for(int ii = 0; ii < target.size() - 1; ii++) {
                // segment-segment intersection test
                PointF elementPointA = elements.get(i);
                PointF elementPointB = elements.get(i+1);
                PointF targetPointA = target.get(ii);
                PointF targetPointB = target.get(ii+1);
                float ua, ub, numa, numb, denom;
                // denom is zero for parallel or collinear segments, which are skipped, so
                // overlapping collinear segments never count.
                denom = (elementPointB.x - elementPointA.x) * (targetPointB.y - targetPointA.y) -
                        (elementPointB.y - elementPointA.y) * (targetPointB.x - targetPointA.x);
                numa = (elementPointB.x - elementPointA.x) * (elementPointA.y - targetPointA.y) -
                        (elementPointB.y - elementPointA.y) * (elementPointA.x - targetPointA.x);
                numb = (targetPointB.x - targetPointA.x) * (elementPointA.y - targetPointA.y) -
                        (targetPointB.y - targetPointA.y) * (elementPointA.x - targetPointA.x);
                if (denom != 0) {
                    ua = numa / denom;
                    ub = numb / denom;
                    // ua and ub run from 0 to 1 along each segment, endpoints included. For
                    // (0,0)-(2,2) against (0,2)-(2,0), denom is -8 and numa and numb are -4, so
                    // both are 0.5.
                    if (ua >= 0f && ua <= 1f && ub >= 0f && ub <= 1f) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
