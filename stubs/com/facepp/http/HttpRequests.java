// Stand-in for the Face++ SDK, which no registry serves: posts a request to the service and
// returns its JSON answer. The service's address is the system property facepp.server (e.g.
// http://127.0.0.1:8080/); without it every request fails as an unreachable service does.
package com.facepp.http;

import com.facepp.error.FaceppParseException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequests {

	private static final String BOUNDARY = "----FaceppBoundary";
	private final String apiKey;
	private final String apiSecret;

	/** isCN and isDebug chose the SDK's server and logging; here the setting names the server. */
	public HttpRequests(String apiKey, String apiSecret, boolean isCN, boolean isDebug) {
		this.apiKey = apiKey;
		this.apiSecret = apiSecret;
	}

	public JSONObject detectionDetect(PostParameters params) throws FaceppParseException {
		String server = System.getProperty("facepp.server");
		if (server == null) {
			throw new FaceppParseException("no facepp.server set");
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server + "detection/detect").openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			write(out, "api_key", apiKey);
			write(out, "api_secret", apiSecret);
			for (Map.Entry<String, String> param : params.params.entrySet()) {
				write(out, param.getKey(), param.getValue());
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"img\"; filename=\"img.jpg\"\r\n"
					+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			out.write(params.img);
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new FaceppParseException("detection/detect answered " + conn.getResponseCode());
			}
			Scanner answer = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new JSONObject(answer.hasNext() ? answer.next() : "");
		} catch (IOException | JSONException e) {
			throw new FaceppParseException(e.toString());
		}
	}

	private static void write(OutputStream out, String name, String value) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ value + "\r\n").getBytes("UTF-8"));
	}
}
