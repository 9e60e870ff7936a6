package cn.ixronex.android.lang;

/**
 * Unchecked; the request did not connect in time.
 */
public class RequestTimeoutException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RequestTimeoutException(Throwable tr) {
		super(tr);
	}
}
