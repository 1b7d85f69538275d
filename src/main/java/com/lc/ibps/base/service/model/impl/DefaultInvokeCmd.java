/*
 * Plain mutable bean that implements InvokeCmd. Each property is a field with a getter and a
 * setter and no validation, so strings left unset stay null and soapAction defaults to false.
 */
package com.lc.ibps.base.service.model.impl;

import com.lc.ibps.base.service.api.model.InvokeCmd;

public class DefaultInvokeCmd implements InvokeCmd {
	private String address;
	private String operatorName;
	private String operatorNamespace;
	private String returnType;
	private boolean soapAction;
	/**
	 * Expected to hold a JSON object; DefaultServiceClient turns each top-level field of it into a
	 * parameter element in the SOAP body.
	 */
	private String jsonParam;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getOperatorNamespace() {
		return operatorNamespace;
	}

	public void setOperatorNamespace(String operatorNamespace) {
		this.operatorNamespace = operatorNamespace;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public boolean isSoapAction() {
		return soapAction;
	}

	public void setSoapAction(boolean soapAction) {
		this.soapAction = soapAction;
	}

	public String getJsonParam() {
		return jsonParam;
	}

	public void setJsonParam(String jsonParam) {
		this.jsonParam = jsonParam;
	}
}
