/*
 * Tuning values carried in MsgResponseDTO: a retry limit, two timeouts, a pull timer and a version
 * number. Every field is a boxed Integer, so each is null when the JSON leaves it out and callers
 * must check before unboxing. Setters return this so several can be set in one chain.
 */
package com.renrefen.core.api.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingsDTO {

	Integer maxRetries;
	Integer shortTimeoutSeconds;
	Integer longTimeoutSeconds;
	Integer pullTimerSeconds;
	Integer version;

	public Integer getMaxRetries() {
		return maxRetries;
	}

	public SettingsDTO setMaxRetries(Integer maxRetries) {
		this.maxRetries = maxRetries;
		return this;
	}

	public Integer getShortTimeoutSeconds() {
		return shortTimeoutSeconds;
	}

	public SettingsDTO setShortTimeoutSeconds(Integer shortTimeoutSeconds) {
		this.shortTimeoutSeconds = shortTimeoutSeconds;
		return this;
	}

	public Integer getLongTimeoutSeconds() {
		return longTimeoutSeconds;
	}

	public SettingsDTO setLongTimeoutSeconds(Integer longTimeoutSeconds) {
		this.longTimeoutSeconds = longTimeoutSeconds;
		return this;
	}

	public Integer getPullTimerSeconds() {
		return pullTimerSeconds;
	}

	public SettingsDTO setPullTimerSeconds(Integer pullTimerSeconds) {
		this.pullTimerSeconds = pullTimerSeconds;
		return this;
	}

	public Integer getVersion() {
		return version;
	}
	public SettingsDTO setVersion(Integer version) {
		this.version = version;
		return this;
	}



}
