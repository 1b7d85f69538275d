/*
 * Base for execution plugins that fixes the session to BpmExecutionPluginSession, the definition
 * to IBpmExecutionPluginDefine and the result to Void, so execute returns null.
 */
package com.lc.ibps.bpmn.plugin.core.runtime;

import com.lc.ibps.bpmn.api.plugin.define.IBpmExecutionPluginDefine;
import com.lc.ibps.bpmn.api.plugin.runtime.IRuntimePlugin;
import com.lc.ibps.bpmn.api.plugin.session.BpmExecutionPluginSession;

public abstract class AbstractBpmExecutionPlugin
		implements IRuntimePlugin<BpmExecutionPluginSession, IBpmExecutionPluginDefine, Void> {
}
