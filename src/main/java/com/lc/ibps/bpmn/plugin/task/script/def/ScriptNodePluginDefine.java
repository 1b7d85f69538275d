/*
 * Holds the Groovy source for a script task; in the tests it is the text content of the XML root,
 * nested element text included.
 */
package com.lc.ibps.bpmn.plugin.task.script.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

public class ScriptNodePluginDefine implements IBpmPluginDefine {
	private String script;

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}
}
