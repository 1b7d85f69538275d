/*
 * Runs one workflow node without a full engine and returns the resulting process variables. main
 * reads the node file and an optional JSON file of variables, then prints the result as JSON. run
 * seeds an instance ID, registers a task-finish command under it, wraps the variable map in a
 * BpmDelegateExecution, and starts a Spring context that holds the script engine, the SOAP client
 * and both plugins. A file ending in .xml is a script task parsed through TaskscriptPluginContext;
 * any other file is read as JSON into a WebServiceNodePluginDefine and run by
 * WebServiceTaskPlugin.
 */
package com.lc.ibps.bpmn.example;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.service.handler.impl.DefaultServiceClient;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.plugin.runtime.IRuntimePlugin;
import com.lc.ibps.bpmn.api.plugin.session.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.plugin.session.BpmExecutionPluginSession;
import com.lc.ibps.bpmn.plugin.execution.webservice.def.WebServiceNodePluginDefine;
import com.lc.ibps.bpmn.plugin.execution.webservice.plugin.WebServiceTaskPlugin;
import com.lc.ibps.bpmn.plugin.task.script.context.TaskscriptPluginContext;
import com.lc.ibps.bpmn.plugin.task.script.plugin.TaskScriptPlugin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** 流程引擎的替身：运行一个节点，打印流程变量 */
public class ProcessEngineExample {

	public static void main(String[] args) {
		try {
			// args[0] is the node definition and args[1] an optional JSON object of starting
			// variables; with no arguments the index error is caught below and the process exits
			// with status 1.
			Map<String, Object> variables = args.length > 1
					? new ObjectMapper().readValue(new File(args[1]), HashMap.class) : new HashMap<>();
			System.out.println(JacksonUtil.toJsonString(run(new File(args[0]), variables, Map.of())));
		} catch (Exception e) {
			// Prints the message of every exception in the cause chain, outermost first, so a
			// wrapped service address and its SOAP fault both appear.
			for (Throwable t = e; t != null; t = t.getCause()) {
				System.err.println(t.getMessage());
			}
			System.exit(1);
		}
	}

	public static Map<String, Object> run(File definition, Map<String, Object> variables,
			Map<String, DataObjectModel> boInstDataMap) throws Exception {
		// The tests expect output under flowOutput_1001_Task1, which matches this default ID and
		// the node ID returned below.
		variables.putIfAbsent("instanceId_", "1001");
		// The command is registered before the plugin runs so the plugin can find it by instance
		// ID; the service-call test's scripts see it as taskCmd and its map as boMap. A non-string
		// instanceId_ fails the cast.
		BpmnContextUtil.setActionCmd((String) variables.get("instanceId_"), (TaskFinishCmd) () -> boInstDataMap);
		// getVariables returns a copy, so plugins can add entries such as execution without
		// touching the real map; only setVariable writes through to it.
		BpmDelegateExecution execution = new BpmDelegateExecution() {
			public Map<String, Object> getVariables() {
				return new HashMap<>(variables);
			}

			public void setVariable(String name, Object value) {
				variables.put(name, value);
			}

			// The null default keeps a missing variable null rather than turning it into the text
			// "null".
			public String getVariableString(String name) {
				return Objects.toString(variables.get(name), null);
			}

			// The same node ID is used for every run.
			public String getNodeId() {
				return "Task1";
			}
		};
		// Try-with-resources closes the context after the single execution, and the plugins'
		// @Resource fields are filled from the classes registered here.
		try (AnnotationConfigApplicationContext spring = new AnnotationConfigApplicationContext(
				GroovyScriptEngine.class, DefaultServiceClient.class, WebServiceTaskPlugin.class, TaskScriptPlugin.class)) {
			// The file name alone chooses the node kind: .xml means a script task, and anything
			// else means a service-call definition in JSON.
			boolean script = definition.getName().endsWith(".xml");
			TaskscriptPluginContext context = new TaskscriptPluginContext();
			// A script context that is not subscribed to TASK_COMPLETE_EVENT runs nothing, leaving
			// the variables changed only by instanceId_.
			if (script && !context.getEventTypeList().contains(EventType.TASK_COMPLETE_EVENT)) {
				return variables;
			}
			Class<?> pluginClass = script ? context.getPluginClass() : WebServiceTaskPlugin.class;
			// For a script, the DOM root element goes to the context's parse method; for a service
			// call, Jackson fills the definition's fields from the JSON keys.
			Object pluginDef = script
					? context.parse(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(definition).getDocumentElement())
					: new ObjectMapper().readValue(definition, WebServiceNodePluginDefine.class);
			((IRuntimePlugin) spring.getBean(pluginClass)).execute((BpmExecutionPluginSession) () -> execution, pluginDef);
		}
		// Returns the caller's own map, which now holds whatever setVariable stored.
		return variables;
	}
}
