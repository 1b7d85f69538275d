/*
 * Single-method contract that turns an InvokeCmd describing a remote call into an InvokeResult.
 */
package com.lc.ibps.base.service.api.handler;

import com.lc.ibps.base.service.api.model.InvokeCmd;
import com.lc.ibps.base.service.api.model.InvokeResult;

public interface ServiceClient {

	InvokeResult invoke(InvokeCmd invokeCmd);
}
