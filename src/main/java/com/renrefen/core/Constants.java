/*
 * Shared string constants: the log tag, provider and role names, and the action strings used for
 * local broadcasts; API sends ACTION_LOGIN whenever a request comes back unauthorized.
 */
package com.renrefen.core;

public class Constants {
	public static final String LOGTAG = "ubit";
	public static final String PROVIDER_TEST = "test";
	public static final String PROVIDER_UBIT = "ubit";
	public static final String PROVIDER_LINKEDIN = "linkedin";
	public static final String EMAIL_MORE_CREDITS = "credits@mail.example";
	public static final String STATE_ACCEPT = "";
	public static final String ROLE_COMPANY = "company";
	public static final String ROLE_USER = "user";

	/**
	 * A receiver only gets a broadcast if it registers with exactly the same action string.
	 */
	public static final String ACTION_LOGIN = "action.login";
	public static final String ACTION_IMAGE_UPLOADED = "action.image.uploaded"; 
	public static final String ACTION_MESSAGE_ALERT = "action.message.alert"; 
	public static final String ACTION_MESSAGE_TOAST = "action.message.toast";
	public static final String ACTION_NEW_MESSAGES = "action.new_messages";
	
}
