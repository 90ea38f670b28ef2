/*
 * Geometry helpers over Android point and rectangle types: an inclusive point-in-rectangle test, a
 * point-in-polygon test that sums signed angles, the A, B, C coefficients of the line through two
 * points, and getLinePointb. getLinePointb uses those coefficients to find the point on that line
 * at a given distance from the second point, on the first point's side, clamped to a rectangle.
 * The methods are static and keep no state; the only shared value is the angle tolerance.
 */
package com.beltezo.android.commonandroid.util;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * 数值工具类
 */
public class MathUtility {

    /**
     * 判断点是否在矩形内
     * @param x 点的横坐标
     * @param y 点的纵坐标
     * @param r 矩形
     * @return true表示在矩形内（含边界）
     */
    public static boolean isPointInRect(double x, double y, Rect r){
        // Compares doubles with the Rect's int edges, so a point exactly on an edge, e.g. x ==
        // r.right, counts as inside.
        return x >= r.left &&
                x <= r.right &&
                y >= r.top &&
                y <= r.bottom;
    }

    /**
     * Tolerance in radians when comparing the summed angle in isPointInPolygon with 2π.
     */
    private static final double EPSINON = 0.001;

    /***
     * 判断一个点是否在多边形内
     * 以该点为顶点，累加相邻两个多边形顶点所张的有向角度，总和为±2π时表示在多边形内
     * @param x 点的横坐标
     * @param y　点的纵坐标
     * @param pRegion　多边形的点列表
     * @return　true表示在多边形内，false表示在多边形外
     */
    public static boolean isPointInPolygon(double x, double y, List<PointF> pRegion) {
        // The sum is kept in float, and EPSINON absorbs the rounding that builds up over many
        // vertices.
        float angle = 0;

        // An empty list skips the loop and leaves the sum at 0, so the result is false; a single
        // vertex gives one zero term and also false.
        int region_size = pRegion.size();
        for (int i = 0; i < region_size; i++) {
            int index1 = i % region_size;
            // The modulo wraps the last vertex to the first so the closing edge is counted; i %
            // region_size is just i.
            int index2 = (i + 1) % region_size;
            PointF p1 = new PointF(pRegion.get(index1).x, pRegion.get(index1).y);
            PointF p2 = new PointF(pRegion.get(index2).x, pRegion.get(index2).y);
            // atan2 gives the direction from the test point to each vertex in (-π, π]. Example:
            // square (0,0),(1,0),(1,1),(0,1) and point (0.5,0.5) give three terms of -π/2 plus
            // 3π/2 folded to -π/2, sum -2π, so the point is inside.
            float angle1 = (float) Math.atan2(p1.y - y, p1.x - x);
            float angle2 = (float) Math.atan2(p2.y - y, p2.x - x);
            // Folding into [-π, π] keeps the smaller turn between the two directions, with its
            // sign, so that a concave polygon's turns back cancel out. Example: a difference of
            // 1.5π counts as -0.5π.
            double tmpangle = angle1 - angle2;
            if (tmpangle > Math.PI) {
                tmpangle = tmpangle - Math.PI * 2;
            } else if (tmpangle < -Math.PI) {
                tmpangle = tmpangle + Math.PI * 2;
            }
            angle += tmpangle;
        }

        // An inside point sums to ±2π by the winding direction, an outside one to 0. A point on a
        // vertex gives a 0 term, so the result can go either way.
        return Math.abs(Math.abs(angle) - Math.PI * 2) <= EPSINON;
    }

    /***
     * 直线方程 Ax+By+C=0 的参数
     */
    public static class Param {
        /**
         * Coefficients are package-private and are read directly by getLinePointb.
         */
        double a;
        double b;
        double c;

        public Param(double _a, double _b, double _c) {
            a = _a;
            b = _b;
            c = _c;
        }
    }

    /***
     * 计算方程A,B,C值
     * @param pnt1　第一个点
     * @param pnt2　第二个点
     * @return　直线方程的A,B,C值
     */
    public static Param calParam(PointF pnt1, PointF pnt2) {
        double x1, y1, x2, y2;

        x1 = pnt1.x;
        y1 = pnt1.y;
        x2 = pnt2.x;
        y2 = pnt2.y;
        double a, b, c;
        // a and b are the direction from pnt1 to pnt2 turned by 90 degrees, and c makes both
        // points satisfy a·x+b·y+c=0; c works out to x2·y1 − x1·y2.
        a = y2 - y1;
        b = x1 - x2;
        c = (x2 - x1) * y1 - (y2 - y1) * x1;
        // The sign is normalised so b ≥ 0, or a ≥ 0 when b is 0, giving the same coefficients
        // whichever point comes first. Example: (0,0) and (2,1) give 1, -2, 0, flipped to -1, 2,
        // 0; identical points give 0, 0, 0.
        if (b < 0) {
            a *= (-1);
            b *= (-1);
            c *= (-1);
        } else if (b == 0) {
            if (a < 0) {
                a *= (-1);
                c *= (-1);
            }
        }
        Param param = new Param(a, b, c);
        return param;
    }

    /***
     * 求直线上到pnt2的距离为radius的点，并限制在rect2内
     * @param pnt1 直线上的第一个点
     * @param pnt2 直线上的第二个点
     * @param radius 所求点到pnt2的距离
     * @param rect2 限制范围
     * @return　所求的点，没有时返回null
     */
    public static PointF getLinePointb(
            PointF pnt1,
            PointF pnt2,
            double radius,
            RectF rect2) {
        PointF point = null;
        // pnt2 is the centre of the circle and radius its radius; candidates are where that circle
        // meets the line.
        MathUtility.Param param = MathUtility.calParam(pnt1, pnt2);
        // Substitutes y=-(a·x+c)/b into the circle centred on pnt2 to get a quadratic in x. A
        // vertical line (b=0) has no such form: its two points are pnt2 moved by ±radius in y.
        boolean vertical = param.b == 0 && param.a != 0;
        // The coefficients are A=1+a²/b², B=2(a/b)(c/b+y2)−2·x2 and C=x2²+(c/b+y2)²−r². With b=0
        // they come out infinite or NaN; identical input points make the discriminant NaN, the
        // test fails and null is returned.
        float a = (float) (1 + param.a * param.a / (param.b * param.b)),
                b = (float) (2 * (param.a / param.b) * (param.c / param.b + pnt2.y) - 2 * pnt2.x),
                c = (float) (pnt2.x * pnt2.x + (param.c / param.b + pnt2.y) * (param.c / param.b + pnt2.y) - radius * radius);
        // 判别式小于0（或无效）时直线与圆无交点
        if (vertical || b * b - 4 * a * c >= 0) {
            // The + root is tried first and the − root after it; each is kept only if it lies on
            // pnt1's side of pnt2.
            float x = (float) ((-b + Math.sqrt(b * b - 4 * a * c)) / (2 * a));
            float y = (float) (-param.a * x / param.b - param.c / param.b);
            if (vertical) {
                x = pnt2.x;
                y = (float) (pnt2.y + radius);
            }
            // The four branches pick the quadrant of pnt1 relative to pnt2 and accept a candidate
            // lying toward pnt1. Example: pnt1=(0,0), pnt2=(4,0), radius 1 give A=1, B=-8, C=15
            // and roots x=5 and x=3; 5 fails x ≤ 4, so the second pass returns (3,0).
            if (pnt2.x >= pnt1.x && pnt2.y <= pnt1.y) {
                if (x <= pnt2.x && y >= pnt2.y) {

                    // Clamping to rect2 can move the point off the line and change its distance
                    // from pnt2.
                    if (x < rect2.left) {
                        x = rect2.left;
                    } else if (x > rect2.right) {
                        x = rect2.right;
                    }
                    if (y < rect2.top) {
                        y = rect2.top;
                    } else if (y > rect2.bottom) {
                        y = rect2.bottom;
                    }
                    point = new PointF(x, y);
                    return point;
                }
            } else if (pnt2.x >= pnt1.x && pnt2.y >= pnt1.y) {
                if (x <= pnt2.x && y <= pnt2.y) {
                    if (x < rect2.left) {
                        x = rect2.left;
                    } else if (x > rect2.right) {
                        x = rect2.right;
                    }
                    if (y < rect2.top) {
                        y = rect2.top;
                    } else if (y > rect2.bottom) {
                        y = rect2.bottom;
                    }
                    point = new PointF(x, y);
                    return point;
                }
            } else if (pnt2.x <= pnt1.x && pnt2.y >= pnt1.y) {
                if (x >= pnt2.x && y <= pnt2.y) {
                    if (x < rect2.left) {
                        x = rect2.left;
                    } else if (x > rect2.right) {
                        x = rect2.right;
                    }
                    if (y < rect2.top) {
                        y = rect2.top;
                    } else if (y > rect2.bottom) {
                        y = rect2.bottom;
                    }
                    point = new PointF(x, y);
                    return point;
                }
            } else {
                if (x >= pnt2.x && y >= pnt2.y) {
                    if (x < rect2.left) {
                        x = rect2.left;
                    } else if (x > rect2.right) {
                        x = rect2.right;
                    }
                    if (y < rect2.top) {
                        y = rect2.top;
                    } else if (y > rect2.bottom) {
                        y = rect2.bottom;
                    }
                    point = new PointF(x, y);
                    return point;
                }
            }
            // Reached only when the first candidate lay on the far side of pnt2; for a vertical
            // line this candidate is at pnt2.y − radius.
            x = (float) ((-b - Math.sqrt(b * b - 4 * a * c)) / (2 * a));
            y = (float) (-param.a * x / param.b - param.c / param.b);
            if (vertical) {
                x = pnt2.x;
                y = (float) (pnt2.y - radius);
            }
            if (pnt2.x >= pnt1.x && pnt2.y <= pnt1.y) {
                if (x <= pnt2.x && y >= pnt2.y) {
                    if (x < rect2.left) {
                        x = rect2.left;
                    } else if (x > rect2.right) {
                        x = rect2.right;
                    }
                    if (y < rect2.top) {
                        y = rect2.top;
                    } else if (y > rect2.bottom) {
                        y = rect2.bottom;
                    }
                    point = new PointF(x, y);
                    return point;
                }
            } else if (pnt2.x >= pnt1.x && pnt2.y >= pnt1.y) {
                if (x <= pnt2.x && y <= pnt2.y) {
                    if (x < rect2.left) {
                        x = rect2.left;
                    } else if (x > rect2.right) {
                        x = rect2.right;
                    }
                    if (y < rect2.top) {
                        y = rect2.top;
                    } else if (y > rect2.bottom) {
                        y = rect2.bottom;
                    }
                    point = new PointF(x, y);
                    return point;
                }
            } else if (pnt2.x <= pnt1.x && pnt2.y >= pnt1.y) {
                if (x >= pnt2.x && y <= pnt2.y) {
                    if (x < rect2.left) {
                        x = rect2.left;
                    } else if (x > rect2.right) {
                        x = rect2.right;
                    }
                    if (y < rect2.top) {
                        y = rect2.top;
                    } else if (y > rect2.bottom) {
                        y = rect2.bottom;
                    }
                    point = new PointF(x, y);
                    return point;
                }
            } else {
                if (x >= pnt2.x && y >= pnt2.y) {
                    if (x < rect2.left) {
                        x = rect2.left;
                    } else if (x > rect2.right) {
                        x = rect2.right;
                    }
                    if (y < rect2.top) {
                        y = rect2.top;
                    } else if (y > rect2.bottom) {
                        y = rect2.bottom;
                    }
                    point = new PointF(x, y);
                    return point;
                }
            }


        }

        // Still null when neither candidate lay on pnt1's side or when the discriminant test
        // failed.
        return point;
    }
}
