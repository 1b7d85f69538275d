/*
 * Gives a plugin its execution; having one method, it can be written as a lambda.
 */
package com.lc.ibps.bpmn.api.plugin.session;

public interface BpmExecutionPluginSession {

	BpmDelegateExecution getBpmDelegateExecution();
}
