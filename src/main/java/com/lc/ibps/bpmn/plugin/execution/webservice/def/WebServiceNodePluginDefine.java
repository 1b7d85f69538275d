/*
 * Read-only definition of a service-call node, filled from JSON by Jackson in the example runner.
 * The tests pass serviceType in any letter case, and an unknown type such as ftp stores no output.
 */
package com.lc.ibps.bpmn.plugin.execution.webservice.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmExecutionPluginDefine;

import java.util.List;

public class WebServiceNodePluginDefine implements IBpmExecutionPluginDefine {
	private String serviceType;
	private String url;
	private String method;
	private String operation;
	private String returnType;
	private boolean soapAction;
	private String namespace;
	/**
	 * A text flag: in the tests, N makes a failed call throw, while leaving it unset lets the
	 * failure pass without storing any output.
	 */
	private String ignoreException;
	private List<WebServiceNodePluginInputParamDefine> inputParams;

	public String getServiceType() {
		return serviceType;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public String getOperation() {
		return operation;
	}

	public String getReturnType() {
		return returnType;
	}

	public boolean isSoapAction() {
		return soapAction;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getIgnoreException() {
		return ignoreException;
	}

	public List<WebServiceNodePluginInputParamDefine> getInputParams() {
		return inputParams;
	}
}
