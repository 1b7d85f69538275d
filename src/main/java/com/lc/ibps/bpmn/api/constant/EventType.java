/*
 * Task events a plugin context can subscribe to; the example runner runs a script task only if it
 * is subscribed to TASK_COMPLETE_EVENT.
 */
package com.lc.ibps.bpmn.api.constant;

public enum EventType {
	TASK_COMPLETE_EVENT, TASK_POST_CREATE_EVENT, TASK_POST_COMPLETE_EVENT
}
