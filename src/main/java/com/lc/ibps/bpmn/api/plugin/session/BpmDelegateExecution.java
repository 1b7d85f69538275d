/*
 * What a plugin sees of a running execution: its variables, a way to set one, a read as a string,
 * and the current node ID.
 */
package com.lc.ibps.bpmn.api.plugin.session;

import java.util.Map;

public interface BpmDelegateExecution {

	Map<String, Object> getVariables();

	void setVariable(String name, Object value);

	String getVariableString(String name);

	String getNodeId();
}
