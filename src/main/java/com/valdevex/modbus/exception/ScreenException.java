/*
 * Checked exception with no added state, created either bare or with a message.
 */
package com.valdevex.modbus.exception;

public class ScreenException extends Exception {
	private static final long serialVersionUID = 1L;

	public ScreenException() {
	}

	public ScreenException(String msg) {
		super(msg);
	}
}
