/*
 * Numeric error codes as int constants, one per kind of failure, counting up from 100.
 */
package com.renrefen.core;

public class ErrorCodes {

	public static final int GENERIC = 100;
	public static final int LINKEDIN = 101;
	public static final int REG_USER_EXISTS = 102;
	public static final int NO_CREDITS = 103;
	public static final int INVALID_USERNAME = 104;
	public static final int INVALID_PASSWORD = 105;

}
