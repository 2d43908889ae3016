package com.ralderex.JavaGrinders.Utilities;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Stack;

/**
 * Convex hull of a set of points by Graham's scan: the lowest point first, the others in order of
 * their angle around it, keeping only left turns. Collinear points on the hull's edges are left
 * out.
 */
public class GrahamScan {
	private final Stack<GrahamPt2D> hull = new Stack<GrahamPt2D>();

	public GrahamScan(GrahamPt2D[] points) {
		int n = points.length;
		GrahamPt2D[] pts = points.clone();
		Arrays.sort(pts, Comparator.comparingDouble(GrahamPt2D::getY).thenComparingDouble(GrahamPt2D::getX));
		GrahamPt2D p0 = pts[0];
		// around p0 by angle; of points at one angle the nearer first
		Arrays.sort(pts, 1, n, (a, b) -> {
			double turn = GrahamPt2D.ccw(p0, a, b);
			if (turn != 0) return turn > 0 ? -1 : 1;
			return Double.compare(dist2(p0, a), dist2(p0, b));
		});
		hull.push(p0);
		for (int i = 1; i < n; i++) {
			if (pts[i].getX() == p0.getX() && pts[i].getY() == p0.getY()) continue;
			while (hull.size() > 1 && GrahamPt2D.ccw(hull.get(hull.size() - 2), hull.peek(), pts[i]) <= 0)
				hull.pop();
			hull.push(pts[i]);
		}
	}

	private static double dist2(GrahamPt2D a, GrahamPt2D b) {
		double dx = a.getX() - b.getX(), dy = a.getY() - b.getY();
		return dx * dx + dy * dy;
	}

	/** The hull's corners counter-clockwise from the lowest point, held in a Stack. */
	public Iterable<GrahamPt2D> hull() {
		return hull;
	}
}
