/*
 * Service kinds; getCode gives each constant's name in lowercase, so RESTFUL yields restful.
 */
package com.lc.ibps.api.base.constants;

public enum ServiceEnum {
	RESTFUL, WEBSERVICE;

	public String getCode() {
		return name().toLowerCase();
	}
}
