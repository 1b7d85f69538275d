/*
 * Runs a script task: it takes the execution's variables, adds the execution itself under the name
 * execution, and evaluates the definition's Groovy script with that map as its binding.
 */
package com.lc.ibps.bpmn.plugin.task.script.plugin;

import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.runtime.IRuntimePlugin;
import com.lc.ibps.bpmn.api.plugin.session.BpmExecutionPluginSession;
import com.lc.ibps.bpmn.plugin.task.script.def.ScriptNodePluginDefine;

import java.util.Map;

import javax.annotation.Resource;

public class TaskScriptPlugin implements IRuntimePlugin<BpmExecutionPluginSession, IBpmPluginDefine, Void> {
	@Resource
	private GroovyScriptEngine groovyScriptEngine;

	@Override
	public Void execute(BpmExecutionPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		// In the example runner this map is a copy, so variables the script assigns stay local,
		// and the script must call execution.setVariable to change process state.
		Map<String, Object> variables = pluginSession.getBpmDelegateExecution().getVariables();
		variables.put("execution", pluginSession.getBpmDelegateExecution());
		// The script's return value is discarded. The definition must be a ScriptNodePluginDefine
		// or the cast throws ClassCastException, and Groovy errors such as
		// MissingPropertyException propagate to the caller.
		groovyScriptEngine.executeString(((ScriptNodePluginDefine) pluginDef).getScript(), variables);
		return null;
	}
}
