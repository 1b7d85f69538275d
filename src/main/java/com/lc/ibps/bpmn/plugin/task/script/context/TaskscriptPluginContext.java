/*
 * Registers the task-script plugin: it names TaskScriptPlugin as the runtime class, subscribes it
 * to task complete, post-create and post-complete events, and builds its definition by taking an
 * XML element's text as the script.
 */
package com.lc.ibps.bpmn.plugin.task.script.context;

import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.runtime.IRuntimePlugin;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmTaskPluginContext;
import com.lc.ibps.bpmn.plugin.task.script.def.ScriptNodePluginDefine;
import com.lc.ibps.bpmn.plugin.task.script.plugin.TaskScriptPlugin;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class TaskscriptPluginContext extends AbstractBpmTaskPluginContext {

	@Override
	public List<EventType> getEventTypeList() {
		// A new list is built on each call, so callers may modify it without affecting later
		// calls.
		List<EventType> list = new ArrayList<EventType>();
		list.add(EventType.TASK_COMPLETE_EVENT);
		list.add(EventType.TASK_POST_CREATE_EVENT);
		list.add(EventType.TASK_POST_COMPLETE_EVENT);
		return list;
	}
	
	@Override
	public Class<? extends IRuntimePlugin<?, ?, ?>> getPluginClass() {
		return TaskScriptPlugin.class;
	}

	@Override
	public IBpmPluginDefine parse(Element element) {
		ScriptNodePluginDefine def = new ScriptNodePluginDefine();
		// getTextContent joins the text of the element and all its descendants, so nested markup
		// is flattened into the script string.
		def.setScript(element.getTextContent());
		return def;
	}

	@Override
	public String getPluginXml() {
		return null;
	}

	@Override
	public String getJson() {
		return null;
	}

	/**
	 * Only parse(Element) yields a definition; this and the other parsing hooks below return null.
	 */
	@Override
	protected IBpmPluginDefine parseJson(String pluginJson) {
		return null;
	}

	@Override
	protected IBpmPluginDefine parseElement(Element element) {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	protected IBpmPluginDefine parsePlugin(String pluginJson) {
		return null;
	}

}
