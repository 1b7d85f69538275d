/*
 * End-to-end tests of the service-call node, run through ProcessEngineExample against a local JDK
 * HTTP server. The server echoes each request: a plain request gets back its method plus the body
 * or raw query. A SOAP envelope gets a reply whose values are the flattened name=value; parameters
 * and the SOAPAction header, or on /fail a Fault that carries those parameters, answered with
 * status 500. Each test writes a node definition to a temporary JSON file and checks either the
 * variable stored under the output key or the exception raised.
 */
package com.lc.ibps.bpmn.plugin.execution.webservice.plugin;

import static org.junit.jupiter.api.Assertions.*;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.api.exception.WorkFlowException;
import com.lc.ibps.bpmn.example.ProcessEngineExample;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;

import org.junit.jupiter.api.*;

class WebServiceTaskPluginTest {
	/**
	 * The key under which the answer is stored, built from the runner's default instance ID 1001
	 * and its node ID Task1.
	 */
	private static final String OUTPUT = "flowOutput_1001_Task1";
	private static String url;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into url after start; the
		// server is never stopped.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			boolean fail = exchange.getRequestURI().getPath().equals("/fail");
			// The answer mirrors the request, so a GET with query a=1 answers "GET a=1" and a POST
			// answers with its body.
			String answer = exchange.getRequestMethod() + " " + (body.isEmpty() ? exchange.getRequestURI().getRawQuery() : body);
			if (body.contains("Envelope")) {
				// The first regex turns each leaf element into name=text; and the second strips
				// the remaining tags, so an envelope around <m:add><x>1</x></m:add> yields x=1;.
				// Escaped text stays escaped, so a&lt;b is echoed back as entity text, which the
				// client parser decodes to a<b.
				String params = body.replaceAll("<(\\w+)>([^<]*)</\\w+>", "$1=$2;").replaceAll("<[^>]*>", "");
				answer = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
						+ (fail ? "<s:Fault><faultstring>" + params + "</faultstring></s:Fault>" : "<r><v>" + params
								+ "</v><v>" + exchange.getRequestHeaders().getFirst("SOAPAction") + "</v></r>")
						+ "</s:Body></s:Envelope>";
			}
			// A length of 0 means the body is streamed in chunks; /fail answers 500 whether or not
			// the request was SOAP.
			exchange.sendResponseHeaders(fail ? 500 : 200, 0);
			exchange.getResponseBody().write(answer.getBytes("UTF-8"));
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private Map<String, Object> run(Map<String, Object> definition) throws Exception {
		// Each run gets a fresh .json temp file, so the runner treats it as a service-call node,
		// along with fresh variables n = 4 and one business object under order.
		Path file = Files.writeString(Files.createTempFile("node", ".json"), JacksonUtil.toJsonString(definition));
		return ProcessEngineExample.run(file.toFile(), new HashMap<>(Map.of("n", 4)), Map.of("order", new DataObjectModel()));
	}

	/** method也作webservice的returnType；参数格式：名称,类型,必填,值 */
	private static Map<String, Object> node(String serviceType, String method, String path, String... params) {
		// The limit of four parts lets a value contain commas and keeps an empty trailing value,
		// so "e,fixed,N," gives value "" and ",fixed,Y,1" gives an empty name.
		List<Map<String, String>> inputParams = new ArrayList<>();
		for (String param : params) {
			String[] p = param.split(",", 4);
			inputParams.add(Map.of("name", p[0], "type", p[1], "required", p[2], "value", p[3]));
		}
		// Every node targets operation add in namespace urn:t/, sends a SOAPAction header, and
		// sets ignoreException to N.
		return new HashMap<>(Map.of("serviceType", serviceType, "url", url + path, "method", method, "ignoreException",
				"N", "operation", "add", "namespace", "urn:t/", "returnType", method, "soapAction", true,
				"inputParams", inputParams));
	}

	@Test
	void restCallSendsBuiltParametersAndStoresTheAnswer() throws Exception {
		// The script b is evaluated with n = 4, giving 40, and the fixed value x y&z is
		// form-encoded as x+y%26z in both the query and the POST body.
		for (String method : List.of("GET", "POST")) {
			Map<String, Object> variables = run(node("RESTful", method, "/", "a,fixed,Y,x y&z", "b,script,Y,n * 10"));
			assertEquals(method + " a=x+y%26z&b=40", variables.get(OUTPUT));
		}
	}

	@Test
	void parameterRules() throws Exception {
		// The script sees the business-object map as boMap, the task command as taskCmd and each
		// map entry by its own name, so order is the same object as boMap.order; an optional empty
		// fixed value is still sent, as e=.
		Map<String, Object> variables = run(node("restful", "POST", "/", "v,var,Y,n",
				"s,script,N,order.is(boMap.order) && taskCmd != null", "e,fixed,N,"));
		assertEquals("POST v=4&s=true&e=", variables.get(OUTPUT));

		// Each case has one bad parameter: an empty name, a var naming a missing variable, a
		// script with no text, and the unknown type sql. Each must raise BaseException with the
		// matching state even for webservice nodes whose call would otherwise succeed.
		Map<StateEnum, String> errors = Map.of(StateEnum.ERROR_SERVICE_PARAMETER_NAME_EMPTY, ",fixed,Y,1",
				StateEnum.ERROR_SERVICE_PARAMETER_VALUE, "p,var,Y,null",
				StateEnum.ERROR_SERVICE_PARAMETER_VARIABLE_EMPTY, "p,script,Y,",
				StateEnum.ERROR_SERVICE_PARAMETER_TYPE_EMPTY, "p,sql,Y,1");
		for (Map.Entry<StateEnum, String> error : errors.entrySet()) {
			BaseException e = assertThrows(BaseException.class, () -> run(node("webservice", "", "/", error.getValue())));
			assertEquals(error.getKey().getCode(), e.getState());
		}
	}

	@Test
	void failedCallThrowsOnlyWhenNotIgnored() throws Exception {
		// A 500 answer and the unsupported PUT both end in the call-exception state, with the
		// target URL in the message.
		for (String method : List.of("GET", "PUT")) {
			BaseException e = assertThrows(BaseException.class, () -> run(node("restful", method, "/fail")));
			assertEquals(StateEnum.ERROR_SERVICE_CALL_EXCEPTION.getCode(), e.getState());
			assertTrue(e.getMessage().contains(url + "/fail"));
		}
		// With the ignoreException key removed the failure is swallowed and nothing is stored, as
		// happens for the unknown service type ftp.
		Map<String, Object> ignored = node("restful", "GET", "/fail");
		ignored.remove("ignoreException");
		assertFalse(run(ignored).containsKey(OUTPUT));
		assertFalse(run(node("ftp", "GET", "/")).containsKey(OUTPUT));
	}

	@Test
	void webServiceCallStoresTheAnswer() throws Exception {
		// The echo returns the flattened parameters, so a<b survives XML escaping and n + 1
		// evaluates to 5; list returns both values including the quoted SOAPAction "urn:t/add",
		// and void stores nothing.
		assertEquals("x=a<b;y=5;", run(node("webservice", "string", "/", "x,fixed,Y,a<b", "y,script,Y,n + 1")).get(OUTPUT));
		assertEquals(List.of("x=1;", "\"urn:t/add\""), run(node("webservice", "list", "/", "x,fixed,Y,1")).get(OUTPUT));
		assertFalse(run(node("webservice", "void", "/", "x,fixed,Y,1")).containsKey(OUTPUT));
		// A SOAP fault raises WorkFlowException wrapping the client's exception, whose message is
		// the address and whose cause holds the faultstring.
		WorkFlowException e = assertThrows(WorkFlowException.class, () -> run(node("webservice", "", "/fail", "x,fixed,Y,1")));
		assertEquals(url + "/fail", e.getCause().getMessage());
		assertEquals("x=1;", e.getCause().getCause().getMessage());
	}
}
