/*
 * Cubic easing: each method maps time t within duration d to a value going from b to b + c.
 */
package cn.ixronex.android.widgets.imageview.easing;

public class Cubic implements Easing {

    @Override
    public double easeOut(double t, double b, double c, double d) {
        // Here t/d - 1 runs from -1 to 0; at half time (-0.5)^3 + 1 = 0.875, so 87.5% of c.
        return ((t = t / d - 1) * t * t + 1) * c + b;
    }

    @Override
    public double easeIn(double t, double b, double c, double d) {
        return c * (t /= d) * t * t + b;
    }

    @Override
    public double easeInOut(double t, double b, double c, double d) {
        double result = 0;
        if ((t /= d / 2) < 1) {
            result = c / 2 * t * t * t + b;
        } else {
            result = c / 2 * ((t -= 2) * t * t + 2) + b;
        }
        return result;
    }
}
