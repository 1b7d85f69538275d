/*
 * Marker type for the definitions of execution plugins, such as the service-call node.
 */
package com.lc.ibps.bpmn.api.plugin.define;

public interface IBpmExecutionPluginDefine extends IBpmPluginDefine {
}
