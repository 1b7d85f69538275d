/*
 * Sources a parameter value can come from; getCode lowercases the constant name, so SCRIPT yields
 * script.
 */
package com.lc.ibps.api.base.constants;

public enum SourceEnum {
	FIXED, VAR, SCRIPT;

	public String getCode() {
		return name().toLowerCase();
	}
}
