// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.exception;

public class MLException extends Exception {
	private final StatusCode statusCode;

	public MLException(StatusCode statusCode, String message, Throwable cause) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public MLException(String message, Throwable cause) {
		this(null, message, cause);
	}

	/**
	 * The status given, or null where none was.
	 */
	public StatusCode getStatusCode() {
		return statusCode;
	}
}
