/*
 * Runs a service-call step in a process: the node definition's service type selects either a
 * RESTful call over HTTP (POST or GET) or a webservice call through the injected ServiceClient.
 * Both paths build request parameters from the node's input parameter definitions. Fixed values
 * are used as written, while variable or script values are run through the Groovy engine against
 * the execution's variables plus the action command and form data. A non-empty result is stored in
 * an execution variable keyed by instance id and node id so later steps can read it. A webservice
 * fault always throws, while REST errors throw only when the ignore option is "N".
 */
package com.lc.ibps.bpmn.plugin.execution.webservice.plugin;

import com.lc.ibps.api.base.constants.ServiceEnum;
import com.lc.ibps.api.base.constants.SourceEnum;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.service.api.handler.ServiceClient;
import com.lc.ibps.base.service.api.model.InvokeCmd;
import com.lc.ibps.base.service.api.model.InvokeResult;
import com.lc.ibps.base.service.model.impl.DefaultInvokeCmd;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.exception.WorkFlowException;
import com.lc.ibps.bpmn.api.plugin.define.IBpmExecutionPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmExecutionPluginSession;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractBpmExecutionPlugin;
import com.lc.ibps.bpmn.plugin.execution.webservice.def.WebServiceNodePluginDefine;
import com.lc.ibps.bpmn.plugin.execution.webservice.def.WebServiceNodePluginInputParamDefine;
import com.lc.ibps.components.httpclient.http.ApacheHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * webservice服务类型节点插件
 */
public class WebServiceTaskPlugin extends AbstractBpmExecutionPlugin {

	private static final Logger logger = LoggerFactory.getLogger(WebServiceTaskPlugin.class);
	@Resource
	private GroovyScriptEngine groovyScriptEngine;
	@Resource
    private ServiceClient serviceClient;

	@Override
	public Void execute(BpmExecutionPluginSession pluginSession, IBpmExecutionPluginDefine pluginDef) {
        WebServiceNodePluginDefine webServiceDef = (WebServiceNodePluginDefine) pluginDef;
        String serviceType = webServiceDef.getServiceType();
        // The service type is compared case-insensitively; any other value, including null,
        // matches neither branch, so no call is made and the method just returns null.
        if (ServiceEnum.RESTFUL.getCode().equalsIgnoreCase(serviceType)) {
        	handleRest(pluginSession,webServiceDef);
		}else if (ServiceEnum.WEBSERVICE.getCode().equalsIgnoreCase(serviceType)) {
			handleWebservice(pluginSession,webServiceDef);
		}
 		return null;
	}

	/**
	 * 处理webservice
	 * @param webServiceDef
	 */
	private void handleWebservice(BpmExecutionPluginSession pluginSession,WebServiceNodePluginDefine webServiceDef) {
        InvokeCmd invokeCmd = new DefaultInvokeCmd();
        invokeCmd.setAddress(webServiceDef.getUrl());
        invokeCmd.setOperatorName(webServiceDef.getOperation());
        invokeCmd.setReturnType(webServiceDef.getReturnType());
        invokeCmd.setSoapAction(webServiceDef.isSoapAction());
        invokeCmd.setOperatorNamespace(webServiceDef.getNamespace());
        // Parameters travel as one JSON object of name to string value; with no input parameters
        // getGetParams yields an empty map rather than null.
        String methodParams=buildParamJson(pluginSession,webServiceDef.getInputParams());
        invokeCmd.setJsonParam(methodParams);
        InvokeResult invokeResult = serviceClient.invoke(invokeCmd);
        
        handleWebserviceResult(invokeResult,pluginSession,webServiceDef);
        
	}
	private String buildParamJson(BpmExecutionPluginSession pluginSession,List<WebServiceNodePluginInputParamDefine> inputParams){
		Map<String, String>params=getGetParams(pluginSession, inputParams);
		return JacksonUtil.toJsonString(params);
	}
	/**
	 * 处理webservice调用结果
	 * @param invokeResult
	 * @param pluginSession
	 * @param webServiceDef
	 */
	private void handleWebserviceResult(InvokeResult invokeResult, BpmExecutionPluginSession pluginSession,
			WebServiceNodePluginDefine webServiceDef) {
		// A fault becomes a WorkFlowException that carries the reported exception;
		// there is no ignore option on this path.
		if (invokeResult.isFault()) {
			throw new WorkFlowException("调用webservice异常：",invokeResult.getException());
		}
		
		// A void operation has nothing to store, so no output variable is written in that case.
		if (invokeResult.isVoid()) {
            return;
        }
		Object obj = null;
        // List results are stored as the list itself, and every other result as the single
        // returned object.
        if (invokeResult.isList()) {
        	obj = invokeResult.getList();
        }else {
        	obj = invokeResult.getObject();
		}
        
        if (logger.isDebugEnabled()) {
            logger.debug("invoke result => {}", obj);
        }
        
        // The output key joins the "instanceId_" variable and the node id, e.g. instance 1001 at
        // node Task1 gives "flowOutput_1001_Task1"; the REST path uses the same key format.
        String instId=pluginSession.getBpmDelegateExecution().getVariableString("instanceId_");
		String nodeId=pluginSession.getBpmDelegateExecution().getNodeId();
		pluginSession.getBpmDelegateExecution().setVariable("flowOutput_" + instId + "_" + nodeId, obj);
	}

	/**
	 * 处理restful
	 * @param webServiceDef
	 */
	private void handleRest(BpmExecutionPluginSession pluginSession,WebServiceNodePluginDefine webServiceDef) {
		// 返回结果
		Object result = null;
		// HTTP请求头
		Header[] headers = null;
		// 获取请求地址
		String url = webServiceDef.getUrl();
	 	// 获取服务类型
		String method = webServiceDef.getMethod();
		try {
			//针对post方式，解析参数为List<NameValuePair>
			if (HttpMethod.POST.name().equalsIgnoreCase(method)) {
				List<NameValuePair> nameValuePairs =getNameValuePair(pluginSession, webServiceDef.getInputParams());
				// POST sends the parameters as name-value pairs; with no input parameters
				// getNameValuePair returns null and that null is passed on.
				result = ApacheHttpClient.doPost(url, nameValuePairs, null, null, headers);
			} else if (HttpMethod.GET.name().equalsIgnoreCase(method)) {
				// 获取url拼接参数
				Map<String, String> paramMap = getGetParams(pluginSession,webServiceDef.getInputParams());
				// GET receives the same parameters as a name-to-value map; a repeated name keeps
				// only its last value.
				result = ApacheHttpClient.doGet(url, paramMap, null, null, headers);
			} else {
				// This throw is inside the try, so an unsupported method is also caught below and
				// obeys the ignore setting.
				throw new BaseException(
						StateEnum.ERROR_SERVICE_REQUEST_TYPE_NOT_SUPPORTED_CURPOSTGET.getCode(),
						StateEnum.ERROR_SERVICE_REQUEST_TYPE_NOT_SUPPORTED_CURPOSTGET.getText());
			}
		} catch (Exception e) {
			// Any ignore value other than "N", including null, swallows the error; result then
			// stays null and handleRestResult stores nothing.
			if ("N".equals(webServiceDef.getIgnoreException())) {
				// 处理方式为N：抛出异常
				throw new BaseException(StateEnum.ERROR_SERVICE_CALL_EXCEPTION.getCode(),
						String.format(StateEnum.ERROR_SERVICE_CALL_EXCEPTION.getText(), url, e), url, e);
			}
		}
		
		handleRestResult(pluginSession,result);
		
	}

	/**
	 * 处理restful调用结果
	 * @param result
	 */
	private void handleRestResult(BpmExecutionPluginSession pluginSession,Object result) {
		// An empty or null result, such as from an ignored failure, leaves the output variable
		// unset.
		if(BeanUtils.isEmpty(result)){
			return;
		}
		if (logger.isDebugEnabled()) {
            logger.debug("invoke result => {}", result);
        }
		
		
        String instId=pluginSession.getBpmDelegateExecution().getVariableString("instanceId_");
		String nodeId=pluginSession.getBpmDelegateExecution().getNodeId();
		pluginSession.getBpmDelegateExecution().setVariable("flowOutput_" + instId + "_" + nodeId, result);
	}

	/**
	 * 获取get方式参数
	 */
	private Map<String, String> getGetParams(BpmExecutionPluginSession pluginSession,List<WebServiceNodePluginInputParamDefine> inputParams) {
		// Always returns a map, never null, so callers can pass it on without a null check.
		Map<String, String> params = new HashMap<String, String>();
		List<NameValuePair>nameValuePairs=getNameValuePair(pluginSession, inputParams);
		if(BeanUtils.isNotEmpty(nameValuePairs)){
			for (NameValuePair nameValuePair : nameValuePairs) {
				params.put(nameValuePair.getName(), nameValuePair.getValue());
			}
		}
		return params;
	}
	/**
	 * Returns null when there are no definitions; otherwise every definition must have a name and
	 * a type of fixed, variable or script, or a BaseException is thrown and no pair list is
	 * returned.
	 */
	private List<NameValuePair> getNameValuePair(BpmExecutionPluginSession pluginSession,List<WebServiceNodePluginInputParamDefine> inputParams){
		if(BeanUtils.isEmpty(inputParams)){
			return null;
		}
		List<NameValuePair>nameValuePairs=new ArrayList<>();
		// These holders are reused and overwritten on every iteration; nothing carries over
		// between parameters.
		String name="";
		String required="";
		String type="";
		String value="";
		for (WebServiceNodePluginInputParamDefine inputParam : inputParams) {
			name=inputParam.getName();
			if(BeanUtils.isEmpty(name)){
				throw new BaseException(
						StateEnum.ERROR_SERVICE_PARAMETER_NAME_EMPTY.getCode(),
						StateEnum.ERROR_SERVICE_PARAMETER_NAME_EMPTY.getText());
			}
			type = inputParam.getType();
			required = inputParam.getRequired();
			value = inputParam.getValue();
			// Type matching ignores case; a fixed value that is not required but empty is sent as
			// an empty string.
			if (SourceEnum.FIXED.getCode().equalsIgnoreCase(type)) {
				// 固定值
				if ("Y".equals(required.toString()) && BeanUtils.isEmpty(value)) {
					// 必填，参数值为空
					throw new BaseException(
							StateEnum.ERROR_SERVICE_PARAMETER_VALUE.getCode(),
							String.format(StateEnum.ERROR_SERVICE_PARAMETER_VALUE.getText(), name),
							new Object[] {name });
				}
				value = BeanUtils.isEmpty(value) ? "" : value;
			} else if (SourceEnum.VAR.getCode().equalsIgnoreCase(type) || SourceEnum.SCRIPT.getCode().equalsIgnoreCase(type) ) {
				// 参数类型为变量或脚本
				if (BeanUtils.isEmpty(value)) {
					// 变量名为空
					throw new BaseException(
							StateEnum.ERROR_SERVICE_PARAMETER_VARIABLE_EMPTY.getCode(),
							String.format(StateEnum.ERROR_SERVICE_PARAMETER_VARIABLE_EMPTY.getText(), name),
							new Object[] { name });
				}
				// The variable map is rebuilt for each such parameter, and the value text is run
				// as a Groovy script for both variable and script types, its string result
				// replacing the value.
				Map<String, Object> variables = getVarMap(pluginSession);
				value=groovyScriptEngine.executeString(value, variables);
				// The required check applies to the evaluated result, not the expression, so a
				// non-empty expression that yields empty still fails.
				if ("Y".equals(required.toString()) && BeanUtils.isEmpty(value)) {
					// 变量值为空
					throw new BaseException(StateEnum.ERROR_SERVICE_PARAMETER_VALUE.getCode(),
							String.format(StateEnum.ERROR_SERVICE_PARAMETER_VALUE.getText(), name),
							new Object[] { name });
				}
				// 值为空白处理
				value =StringUtil.isEmpty(value)?"":value;
				
			}else {
				// 参数类型为空
				throw new BaseException(
						StateEnum.ERROR_SERVICE_PARAMETER_TYPE_EMPTY.getCode(),
						String.format(StateEnum.ERROR_SERVICE_PARAMETER_TYPE_EMPTY.getText(), name),
						new Object[] { name });
			}
			// Pairs are appended in definition order, which is the order POST sends them.
			nameValuePairs.add(new BasicNameValuePair(name, value));
		}
		return nameValuePairs;
	}
	/**
	 * 获取变量数据
	 * @param pluginSession
	 * @return
	 */
	private Map<String, Object> getVarMap(BpmExecutionPluginSession pluginSession) {
		Map<String, Object> maps = pluginSession.getBpmDelegateExecution().getVariables();
		String instId = (String) maps.get("instanceId_");
		// The action command is looked up by the instance id held in the execution's variables.
		ActionCmd cmd = BpmnContextUtil.getActionCmd(instId);
		// 将指令缓存设置到流程变量中
		if (cmd instanceof TaskFinishCmd) {
			// Scripts see the command as "taskCmd" only when it is a task-finish command.
			maps.put("taskCmd", cmd);
		}
		// 将表单数据存到流程变量中
		Map<String, DataObjectModel> boMap = cmd.getBoInstDataMap();
		if (BeanUtils.isNotEmpty(boMap)) {
			// 注意：表单变量要在taskCmd之后放入
			maps.putAll(boMap);
			maps.put("boMap", boMap);
		}
		return maps;
	}
}
