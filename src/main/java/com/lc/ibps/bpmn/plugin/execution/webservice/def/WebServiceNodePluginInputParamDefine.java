/*
 * One input parameter: its name, its source type (fixed, var or script in the tests), a Y or N
 * required flag held as text, and the raw value, variable name or script.
 */
package com.lc.ibps.bpmn.plugin.execution.webservice.def;

public class WebServiceNodePluginInputParamDefine {
	private String name;
	private String type;
	private String required;
	private String value;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getRequired() {
		return required;
	}

	public String getValue() {
		return value;
	}
}
