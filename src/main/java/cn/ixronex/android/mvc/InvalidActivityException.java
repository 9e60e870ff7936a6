/*
 * Unchecked exception with the four usual constructors, each passing its message and cause
 * straight to RuntimeException.
 */
package cn.ixronex.android.mvc;

public class InvalidActivityException extends RuntimeException {
	private static final long serialVersionUID = 7497505263096868352L;

	public InvalidActivityException() {
		super();
	}

	public InvalidActivityException(String message) {
		super(message);
	}

	public InvalidActivityException(Throwable tr) {
		super(tr);
	}

	public InvalidActivityException(String message, Throwable tr) {
		super(message, tr);
	}

}
