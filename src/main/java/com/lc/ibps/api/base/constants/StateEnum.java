/*
 * Error states that pair a numeric code with a message text, where some texts carry %s
 * placeholders for formatting.
 */
package com.lc.ibps.api.base.constants;

public enum StateEnum {
	ERROR_SERVICE_REQUEST_TYPE_NOT_SUPPORTED_CURPOSTGET(6010001, "只支持POST和GET请求"),
	ERROR_SERVICE_CALL_EXCEPTION(6010002, "调用服务%s异常：%s"),
	ERROR_SERVICE_PARAMETER_NAME_EMPTY(6010003, "参数名称为空"),
	ERROR_SERVICE_PARAMETER_VALUE(6010004, "参数%s的值为空"),
	ERROR_SERVICE_PARAMETER_VARIABLE_EMPTY(6010005, "参数%s的变量或脚本为空"),
	ERROR_SERVICE_PARAMETER_TYPE_EMPTY(6010006, "参数%s的类型未知");

	/**
	 * Codes run in sequence from 6010001 to 6010006, and the tests compare them with
	 * BaseException.getState.
	 */
	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
