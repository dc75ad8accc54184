/*
 * Carries the three sign-in strings as a plain bean that Jackson maps by getter and setter names.
 * ignoreUnknown lets extra keys in incoming JSON be skipped rather than cause a read error.
 */
package com.renrefen.core.api.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Sign-in request; provider is one of the Constants.PROVIDER_ values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthRequestDTO {

	private String username;
	private String password;
	private String provider;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

}
