package cn.ixronex.android.rpc;

/**
 * The server answered with an HTTP status that is not accepted as success.
 */
public class RemoteServerException extends RpcException {
    private static final long serialVersionUID = 1L;

    public RemoteServerException(int httpStatus) {
        super("Remote server returned HTTP status " + httpStatus);
    }
}
