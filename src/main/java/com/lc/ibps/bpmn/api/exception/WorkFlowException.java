/*
 * Unchecked workflow error that keeps the underlying cause, such as a failed service call in the
 * tests.
 */
package com.lc.ibps.bpmn.api.exception;

public class WorkFlowException extends RuntimeException {
	public WorkFlowException(String message, Throwable cause) {
		super(message, cause);
	}
}
