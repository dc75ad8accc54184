/*
 * Request body for a message exchange, carrying the user's new outgoing messages, the timestamp of
 * the last message received, a trigger string and a settings version. Setters return this so a
 * request can be built in one chain.
 */
package com.renrefen.core.api.dto;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MsgRequestDTO {

	/**
	 * No default list is created, so this is null until set.
	 */
	List<MessageDTO> newMessagesFromMe;
	Long lastReceivedTimestamp;
	String trigger;
	/**
	 * Held as a Long here, while SettingsDTO carries its version as an Integer.
	 */
	Long settingsVersion;

	public List<MessageDTO> getNewMessagesFromMe() {
		return newMessagesFromMe;
	}

	public MsgRequestDTO setNewMessagesFromMe(List<MessageDTO> newMessagesFromMe) {
		this.newMessagesFromMe = newMessagesFromMe;
		return this;
	}

	public Long getLastReceivedTimestamp() {
		return lastReceivedTimestamp;
	}

	public MsgRequestDTO setLastReceivedTimestamp(Long lastReceivedTimestamp) {
		this.lastReceivedTimestamp = lastReceivedTimestamp;
		return this;
	}

	public String getTrigger() {
		return trigger;
	}

	public MsgRequestDTO setTrigger(String trigger) {
		this.trigger = trigger;
		return this;
	}
	
	public Long getSettingsVersion() {
		return settingsVersion;
	}

	public MsgRequestDTO setSettingsVersion(Long settingsVersion) {
		this.settingsVersion = settingsVersion;
		return this;
	}

}
