/*
 * Extends Entity with a single Message string that starts empty.
 */
package com.briletix.domain;

public class SubEntity extends Entity {
	private String Message = "";

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
