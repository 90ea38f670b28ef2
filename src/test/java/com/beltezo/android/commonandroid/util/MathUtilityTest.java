/*
 * Checks MathUtility's geometry helpers on numbers worked by hand. The cases are a point in a
 * rectangle with its edges counted, a point in a polygon by summed angles for convex and concave
 * shapes, line coefficients kept to one sign whichever point comes first, and a point a given
 * distance back along a segment, held inside given bounds.
 */
package com.beltezo.android.commonandroid.util;

import static org.junit.Assert.*;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathUtilityTest {

	@Test
	public void aPointInARectangleCountsItsEdges() {
		Rect r = new Rect(0, 0, 10, 20);
		assertTrue(MathUtility.isPointInRect(5, 5, r));
		// Both far edges count: (10,20) is inside, although Rect.contains leaves out the right and
		// bottom edges.
		assertTrue(MathUtility.isPointInRect(10, 20, r));
		assertFalse(MathUtility.isPointInRect(10.5, 5, r));
		assertFalse(MathUtility.isPointInRect(5, -0.1, r));
	}

	@Test
	public void aPointIsInAPolygonWhenItsAnglesSumToAFullTurn() {
		List<PointF> triangle = Arrays.asList(new PointF(0, 0), new PointF(10, 0), new PointF(0, 10));
		// With the legs along the axes, (2,2) lies under the edge x+y=10. (8,8) sums to 16 and
		// lies beyond it, and (-1,5) lies left of the y axis.
		assertTrue(MathUtility.isPointInPolygon(2, 2, triangle));
		assertFalse(MathUtility.isPointInPolygon(8, 8, triangle));
		assertFalse(MathUtility.isPointInPolygon(-1, 5, triangle));
		List<PointF> square = Arrays.asList(new PointF(0, 0), new PointF(10, 0), new PointF(10, 10), new PointF(0, 10));
		// (9.5,0.5), close to a corner, is still inside the square.
		assertTrue(MathUtility.isPointInPolygon(9.5, 0.5, square));
		assertFalse(MathUtility.isPointInPolygon(10.5, 5, square));
		// an L shape: inside in its arm, outside in its notch
		List<PointF> l = Arrays.asList(new PointF(0, 0), new PointF(10, 0), new PointF(10, 2),
				new PointF(2, 2), new PointF(2, 10), new PointF(0, 10));
		// The notch is the open square from (2,2) to (10,10). At (6,6) the angles must cancel to
		// no turn, while at (1,9), in the upright arm, they sum to a full turn.
		assertTrue(MathUtility.isPointInPolygon(1, 9, l));
		assertFalse(MathUtility.isPointInPolygon(6, 6, l));
	}

	@Test
	public void lineParametersAreNormalisedToOneSign() {
		MathUtility.Param p = MathUtility.calParam(new PointF(1, 1), new PointF(3, 2));
		// Through (1,1) and (3,2): -1·1 + 2·1 - 1 = 0 and -1·3 + 2·2 - 1 = 0. Swapping the points
		// must give the same three numbers, so the sign doesn't depend on the order.
		assertArrayEquals(new double[] { -1, 2, -1 }, new double[] { p.a, p.b, p.c }, 1e-9);
		MathUtility.Param reverse = MathUtility.calParam(new PointF(3, 2), new PointF(1, 1));
		assertArrayEquals(new double[] { p.a, p.b, p.c }, new double[] { reverse.a, reverse.b, reverse.c }, 1e-9);
		MathUtility.Param vertical = MathUtility.calParam(new PointF(2, 5), new PointF(2, 1));
		// For x = 2: 4·2 + 0·y - 8 = 0, and 4 is the y difference 5 - 1.
		assertArrayEquals(new double[] { 4, 0, -8 }, new double[] { vertical.a, vertical.b, vertical.c }, 1e-9);
	}

	@Test
	public void thePointOnALineAtADistanceLiesTowardsTheFirstPointWithinTheBounds() {
		RectF bounds = new RectF(0, 0, 100, 100);
		// from (0,0) to (30,40): 25 back from (30,40) is (15,20)
		PointF p = MathUtility.getLinePointb(new PointF(0, 0), new PointF(30, 40), 25, bounds);
		assertEquals(15, p.x, 0.01);
		assertEquals(20, p.y, 0.01);
		// the other way round, it lies towards (30,40)
		PointF q = MathUtility.getLinePointb(new PointF(30, 40), new PointF(0, 0), 25, bounds);
		assertEquals(15, q.x, 0.01);
		assertEquals(20, q.y, 0.01);
		// upwards to the right: (60,20) to (90,-20), 50 back from its end is (60,20)
		PointF r = MathUtility.getLinePointb(new PointF(60, 20), new PointF(90, -20), 50, bounds);
		assertEquals(60, r.x, 0.01);
		assertEquals(20, r.y, 0.01);
		// on a vertical line, up or down towards the first point
		PointF up = MathUtility.getLinePointb(new PointF(50, 0), new PointF(50, 40), 25, bounds);
		assertEquals(50, up.x, 0.01);
		assertEquals(15, up.y, 0.01);
		// 25 back from (50,40) towards (50,80) gives y = 65.
		PointF down = MathUtility.getLinePointb(new PointF(50, 80), new PointF(50, 40), 25, bounds);
		assertEquals(65, down.y, 0.01);
		// a point beyond the bounds is held at their edge
		PointF s = MathUtility.getLinePointb(new PointF(0, 0), new PointF(30, 40), 100, bounds);
		assertEquals(0, s.x, 0.01);
		assertEquals(0, s.y, 0.01);
	}
}
