/*
 * Single-method contract: implementers provide a no-argument dispose() that returns nothing.
 */
package cn.ixronex.android.widgets.imageview.utils;

public interface IDisposable {

    public void dispose();
}
