/*
 * Static helpers for a GET with query parameters and a form-encoded POST using Apache HttpClient.
 * Both build a request and pass it to execute, which opens a fresh default client, sets the
 * headers, and rejects any non-2xx status with an HttpResponseException that carries the status
 * and reason. execute then decodes the body with the result charset. A null charset name falls
 * back to UTF-8, both for encoding parameters and for decoding the answer.
 */
package com.lc.ibps.components.httpclient.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class ApacheHttpClient {

	public static String doGet(String url, Map<String, String> params, String charset, String resultCharset,
			Header[] headers) throws Exception {
		// Query parameters are percent-encoded in the given charset, so the value x y&z becomes
		// x+y%26z.
		URIBuilder uri = new URIBuilder(url).setCharset(charset(charset));
		if (params != null) {
			// The map's iteration order decides the parameter order, and a null map sends no
			// query.
			params.forEach(uri::addParameter);
		}
		return execute(new HttpGet(uri.build()), headers, resultCharset);
	}

	public static String doPost(String url, List<NameValuePair> params, String charset, String resultCharset,
			Header[] headers) throws IOException {
		HttpPost post = new HttpPost(url);
		if (params != null) {
			// Without params the POST has no body at all; form values use the same encoding as the
			// GET query.
			post.setEntity(new UrlEncodedFormEntity(params, charset(charset)));
		}
		return execute(post, headers, resultCharset);
	}

	private static String execute(HttpUriRequest request, Header[] headers, String resultCharset) throws IOException {
		// setHeaders replaces any headers already on the request with the given array.
		request.setHeaders(headers);
		// The client and the response are both closed when the method ends, so the body must be
		// read inside this block.
		try (CloseableHttpClient client = HttpClients.createDefault();
				CloseableHttpResponse response = client.execute(request)) {
			int status = response.getStatusLine().getStatusCode();
			// Integer division keeps only 200 to 299: 204 / 100 is 2 and 302 / 100 is 3, so a 3xx
			// that reaches here counts as a failure.
			if (status / 100 != 2) {
				throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
			}
			// EntityUtils prefers the charset the response declares and uses this one only when
			// none is named.
			return EntityUtils.toString(response.getEntity(), charset(resultCharset));
		}
	}

	private static Charset charset(String name) {
		// Charset.forName throws for an unknown name, while null maps to UTF-8.
		return Charset.forName(name == null ? "UTF-8" : name);
	}
}
