/*
 * Contract for a task plugin context: which events it reacts to, which runtime plugin class
 * executes it, and how its definition is read from an XML element or from JSON, plus a title and
 * XML and JSON text.
 */
package com.lc.ibps.bpmn.plugin.core.context;

import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.runtime.IRuntimePlugin;

import java.util.List;

import org.w3c.dom.Element;

public abstract class AbstractBpmTaskPluginContext {

	public abstract List<EventType> getEventTypeList();

	public abstract Class<? extends IRuntimePlugin<?, ?, ?>> getPluginClass();

	public abstract IBpmPluginDefine parse(Element element);

	public abstract String getPluginXml();

	public abstract String getJson();

	protected abstract IBpmPluginDefine parseJson(String pluginJson);

	protected abstract IBpmPluginDefine parseElement(Element element);

	public abstract String getTitle();

	protected abstract IBpmPluginDefine parsePlugin(String pluginJson);
}
