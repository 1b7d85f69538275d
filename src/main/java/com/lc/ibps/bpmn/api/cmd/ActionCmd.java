/*
 * Action command that exposes a map from string keys to business-object data models.
 */
package com.lc.ibps.bpmn.api.cmd;

import com.lc.ibps.base.bo.model.DataObjectModel;

import java.util.Map;

public interface ActionCmd {

	Map<String, DataObjectModel> getBoInstDataMap();
}
