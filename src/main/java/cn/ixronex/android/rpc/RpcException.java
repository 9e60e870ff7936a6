package cn.ixronex.android.rpc;

/**
 * Unchecked failure of a remote call.
 */
public class RpcException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RpcException(String message) {
        super(message);
    }
}
