/*
 * Process-wide registry of action commands keyed by instance ID, backed by a concurrent map so
 * threads can register and look up without locking; registering again under the same ID replaces
 * the old command.
 */
package com.lc.ibps.bpmn.api.context;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;

import java.util.concurrent.ConcurrentHashMap;

public class BpmnContextUtil {
	private static final ConcurrentHashMap<String, ActionCmd> ACTION_CMDS = new ConcurrentHashMap<>();

	/**
	 * ConcurrentHashMap rejects null, so a null instance ID or command throws
	 * NullPointerException; entries are never removed here.
	 */
	public static void setActionCmd(String instId, ActionCmd cmd) {
		ACTION_CMDS.put(instId, cmd);
	}

	public static ActionCmd getActionCmd(String instId) {
		return ACTION_CMDS.get(instId);
	}
}
