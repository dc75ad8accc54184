/*
 * Reply to a message exchange: the messages addressed to this user and a SettingsDTO, each null
 * when absent from the JSON; setters return this for chaining.
 */
package com.renrefen.core.api.dto;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MsgResponseDTO {

	List<MessageDTO> newMessagesToMe;
	SettingsDTO settings;
	
	public List<MessageDTO> getNewMessagesToMe() {
		return newMessagesToMe;
	}
	public MsgResponseDTO setNewMessagesToMe(List<MessageDTO> newMessagesToMe) {
		this.newMessagesToMe = newMessagesToMe;
		return this;
	}
	public SettingsDTO getSettings() {
		return settings;
	}
	public MsgResponseDTO setSettings(SettingsDTO settings) {
		this.settings = settings;
		return this;
	}

}
