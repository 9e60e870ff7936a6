/*
 * Easing-curve contract with in, out and in-out forms; Cubic implements it with cubic polynomials.
 */
package cn.ixronex.android.widgets.imageview.easing;

public interface Easing {

    public double easeOut(double t, double b, double c, double d);

    public double easeIn(double t, double b, double c, double d);

    public double easeInOut(double t, double b, double c, double d);
}
