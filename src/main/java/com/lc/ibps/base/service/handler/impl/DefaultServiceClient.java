/*
 * Sends a SOAP 1.1 request over HTTP POST and turns the reply into an InvokeResult. invoke builds
 * the envelope from the command's JSON parameters, adds a SOAPAction header if asked, sends the
 * request with the JDK HttpClient, and passes the status and body bytes to result, which parses
 * the XML and extracts the values. invoke catches any exception along the way, from JSON parsing
 * to a SOAP fault, and returns it as a fault result whose message is the address and whose cause
 * is the original error.
 */
package com.lc.ibps.base.service.handler.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.service.api.handler.ServiceClient;
import com.lc.ibps.base.service.api.model.InvokeCmd;
import com.lc.ibps.base.service.api.model.InvokeResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.web.util.HtmlUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/** SOAP 1.1客户端：以HTTP POST调用webservice */
public class DefaultServiceClient implements ServiceClient {
	/**
	 * SOAP 1.1 envelope namespace, used both to write the request and to find Fault and Body in
	 * the reply.
	 */
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	@Override
	public InvokeResult invoke(InvokeCmd invokeCmd) {
		String operation = invokeCmd.getOperatorName();
		try {
			StringBuilder params = new StringBuilder();
			// Each top-level field of the JSON object becomes a child element named after its key,
			// with the text value HTML-escaped, so {"x":"a<b","y":5} gives <x>a&lt;b</x><y>5</y>.
			// Keys are written unescaped, so they must be valid XML element names.
			new ObjectMapper().readTree(invokeCmd.getJsonParam()).fields().forEachRemaining(param -> params.append('<')
					.append(param.getKey()).append('>').append(HtmlUtils.htmlEscape(param.getValue().asText(), "UTF-8"))
					.append("</").append(param.getKey()).append('>'));
			// %2$s reuses the operation name for the closing tag, and prefix m is bound to the
			// command's namespace, so operation add in namespace urn:t/ gives <m:add
			// xmlns:m="urn:t/">…</m:add>.
			String body = String.format("<soap:Envelope xmlns:soap=\"%s\"><soap:Body><m:%s xmlns:m=\"%s\">%s</m:%2$s>"
					+ "</soap:Body></soap:Envelope>", SOAP_NS, operation, invokeCmd.getOperatorNamespace(), params);
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(invokeCmd.getAddress()))
					.header("Content-Type", "text/xml; charset=UTF-8").POST(BodyPublishers.ofString(body));
			if (invokeCmd.isSoapAction()) {
				// The namespace and operation are joined directly and quoted, so urn:t/ and add
				// give "urn:t/add"; the namespace must carry its own trailing separator.
				request.header("SOAPAction", "\"" + invokeCmd.getOperatorNamespace() + operation + "\"");
			}
			// The body is read as raw bytes, so the XML parser, not the HTTP layer, decodes the
			// text.
			HttpResponse<byte[]> response = HttpClient.newHttpClient().send(request.build(), BodyHandlers.ofByteArray());
			return result(invokeCmd.getReturnType(), response.statusCode(), response.body());
		} catch (Exception e) {
			// The address becomes the message and the original error the cause; the tests read the
			// SOAP faultstring two causes down, from the workflow exception that wraps this one.
			return new InvokeResult(new Exception(invokeCmd.getAddress(), e), false, null);
		}
	}

	/**
	 * The order of checks matters. A body that is not XML raises the parse error only for a 2xx
	 * status and an HTTP status error otherwise. A Fault is reported before the status check, so a
	 * 500 reply that carries a fault surfaces its faultstring. Only after that is a non-2xx status
	 * treated as an error.
	 */
	private InvokeResult result(String returnType, int status, byte[] content) throws Exception {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(content));
		} catch (SAXException e) {
			// Integer division tests the 2xx range: 204 / 100 is 2 and 500 / 100 is 5.
			throw status / 100 == 2 ? e : new IOException("HTTP " + status);
		}
		Element fault = (Element) doc.getElementsByTagNameNS(SOAP_NS, "Fault").item(0);
		if (fault != null) {
			// Looks up the unprefixed faultstring child, whose text becomes the exception message.
			throw new Exception(fault.getElementsByTagName("faultstring").item(0).getTextContent());
		}
		if (status / 100 != 2) {
			throw new IOException("HTTP " + status);
		}
		// A void return type skips reading the Body entirely, even when it carries data.
		if ("void".equalsIgnoreCase(returnType)) {
			return new InvokeResult(null, true, null);
		}
		// getElementsByTagName("*") lists descendants in document order, so item(0) is Body's
		// first child element, the response wrapper.
		Node response = ((Element) doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0)).getElementsByTagName("*").item(0);
		List<String> values = new ArrayList<>();
		// Collects the text of each direct child element of the wrapper and skips whitespace text
		// nodes, so <r><v>x=1;</v><v>y</v></r> gives [x=1;, y].
		for (Node node = response.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				values.add(node.getTextContent());
			}
		}
		// Return type list yields all values; any other non-void type yields the first value, or
		// null when the wrapper has no child elements.
		return new InvokeResult(null, false,
				"list".equalsIgnoreCase(returnType) ? values : values.isEmpty() ? null : values.get(0));
	}
}
