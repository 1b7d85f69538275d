/*
 * Unchecked exception that carries a numeric state code alongside its message; getState returns
 * that code.
 */
package com.lc.ibps.base.core.exception;

public class BaseException extends RuntimeException {
	private final int state;

	public BaseException(int state, String message, Object... args) {
		super(message);
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
