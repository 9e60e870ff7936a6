/*
 * The request methods that RemoteServiceCall's sendRequest can be given.
 */
package cn.ixronex.android.rpc;

public enum HttpMethod {
    POST, GET, DELETE, PUT, HEADER
}
