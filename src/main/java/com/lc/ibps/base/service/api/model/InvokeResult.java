/*
 * Immutable outcome of a service call: a non-null exception marks a fault, isVoid marks a call
 * with no return value, and object holds the payload, which is a single value or a list.
 */
package com.lc.ibps.base.service.api.model;

import java.util.List;

public class InvokeResult {
	private final Exception exception;
	private final boolean isVoid;
	private final Object object;

	public InvokeResult(Exception exception, boolean isVoid, Object object) {
		this.exception = exception;
		this.isVoid = isVoid;
		this.object = object;
	}

	public boolean isFault() {
		return exception != null;
	}

	public Exception getException() {
		return exception;
	}

	public boolean isVoid() {
		return isVoid;
	}

	public boolean isList() {
		return object instanceof List;
	}

	/**
	 * The cast is unchecked, so check isList first; a non-null payload that is not a list throws
	 * ClassCastException here.
	 */
	public List<?> getList() {
		return (List<?>) object;
	}

	public Object getObject() {
		return object;
	}
}
