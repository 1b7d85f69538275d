/*
 * Evaluates a Groovy script with the given map as its variable binding and returns the result as a
 * string, or null when the script yields null. A fresh GroovyShell is built per call, so calls
 * share nothing except through the map.
 */
package com.lc.ibps.base.core.engine.script;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.Map;
import java.util.Objects;

public class GroovyScriptEngine {

	public String executeString(String script, Map<String, Object> variables) {
		return Objects.toString(new GroovyShell(new Binding(variables)).evaluate(script), null);
	}
}
