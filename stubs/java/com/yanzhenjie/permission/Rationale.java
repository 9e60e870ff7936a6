// Stand-in for the AndPermission library's Rationale: written from this app's calls.
package com.yanzhenjie.permission;

/**
 * Given to a RationaleListener: resume asks the system, cancel reports the permissions as denied.
 */
public interface Rationale {

    void resume();

    void cancel();
}
