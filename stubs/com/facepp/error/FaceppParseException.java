// Stand-in for the Face++ SDK, which no registry serves: the exception its requests throw.
package com.facepp.error;

public class FaceppParseException extends Exception {

	public FaceppParseException(String message) {
		super(message);
	}
}
