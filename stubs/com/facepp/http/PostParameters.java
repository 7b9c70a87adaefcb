// Stand-in for the Face++ SDK, which no registry serves: the parameters of one request.
package com.facepp.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostParameters {

	final Map<String, String> params = new LinkedHashMap<String, String>();
	byte[] img;

	public PostParameters setImg(byte[] img) {
		this.img = img;
		return this;
	}

	public PostParameters setMode(String mode) {
		params.put("mode", mode);
		return this;
	}

	public PostParameters setAttribute(String attribute) {
		params.put("attribute", attribute);
		return this;
	}
}
