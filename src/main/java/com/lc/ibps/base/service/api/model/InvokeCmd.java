/*
 * Mutable description of a web service call: the endpoint address, the operation name and
 * namespace, the expected return type, whether to send a SOAPAction header, and the parameters as
 * a JSON object string.
 */
package com.lc.ibps.base.service.api.model;

public interface InvokeCmd {

	String getAddress();

	void setAddress(String address);

	String getOperatorName();

	void setOperatorName(String operatorName);

	String getOperatorNamespace();

	void setOperatorNamespace(String operatorNamespace);

	String getReturnType();

	void setReturnType(String returnType);

	boolean isSoapAction();

	void setSoapAction(boolean soapAction);

	String getJsonParam();

	void setJsonParam(String jsonParam);
}
