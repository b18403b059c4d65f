/*
 * Checked exception that carries an application error code, an HTTP status and a debug message,
 * plus an optional wrapped exception. The debug message also becomes the standard Throwable
 * message.
 */
package iotp.model.exception;

import iotp.model.utils.Logging;

public class IOTPException extends Exception {
	private static final long serialVersionUID = -7370705176180066798L;
	private int code;
	private int httpCode;
	private String debugMessage;
	private Exception innerEx;

	public IOTPException(int code, int httpCode, String debugMessage, Exception ex) {
		super(debugMessage);
		this.code = code;
		this.httpCode = httpCode;
		this.debugMessage = debugMessage;
		this.innerEx = ex;
		// Every construction logs the message at once, so creating one writes a log entry even if
		// it is never thrown.
		Logging.exception("Exception :"+debugMessage);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public String getDebugMessage() {
		return debugMessage;
	}

	public void setDebugMessage(String debugMessage) {
		this.debugMessage = debugMessage;
	}

	public Exception getInnerEx() {
		return this.innerEx;
	}

	public void setInnerEx(Exception innerEx) {
		this.innerEx = innerEx;
	}
}
