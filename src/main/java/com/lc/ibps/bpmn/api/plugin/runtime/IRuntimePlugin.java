/*
 * Generic plugin that runs against a session S with a definition D and returns R.
 */
package com.lc.ibps.bpmn.api.plugin.runtime;

public interface IRuntimePlugin<S, D, R> {

	R execute(S pluginSession, D pluginDef);
}
