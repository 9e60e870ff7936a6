package cn.ixronex.android.lang;

/**
 * Unchecked wrapper for a failure that the caller is not expected to recover from.
 */
public class SystemException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SystemException(Throwable tr) {
		super(tr);
	}
}
