/*
 * Checked exception that can carry an inner cause, kept in its own field and returned by
 * getInnerException.
 */
package ifsa.exceptions;

public class BAIException extends Exception {

	private Throwable fException;

	public BAIException(String message) {
		super(message);
	}

	public BAIException(String message, Throwable e) {
		super(message);
		fException = e;
	}

	public BAIException(Throwable e) {
		this(e.getMessage(), e);
	}

	public Throwable getInnerException() {
		return fException;
	}
}
