/*
 * Adds nothing to ActionCmd, so with its single abstract method it can be written as a lambda.
 */
package com.lc.ibps.bpmn.api.cmd;

public interface TaskFinishCmd extends ActionCmd {
}
