/*
 * Carries one chat message as JSON: sender and recipient ids, body, client and conversation ids, a
 * server timestamp and a job id. Each setter returns the object so calls can be chained, except
 * setJobId.
 */
package com.renrefen.core.api.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageDTO {

	String fromId;
	String toId;
	String body;

	/**
	 * Boxed ids and timestamp stay null when the JSON omits them.
	 */
	Long clientId;
	Long conversationId;

	Long serverTimestamp;
	
	Long jobId;

	public String getFromId() {
		return fromId;
	}

	public MessageDTO setFromId(String fromId) {
		this.fromId = fromId;
		return this;
	}

	public String getToId() {
		return toId;
	}

	public MessageDTO setToId(String toId) {
		this.toId = toId;
		return this;
	}

	public String getBody() {
		return body;
	}

	public MessageDTO setBody(String body) {
		this.body = body;
		return this;
	}

	public Long getClientId() {
		return clientId;
	}

	public MessageDTO setClientId(Long clientId) {
		this.clientId = clientId;
		return this;
	}

	public Long getServerTimestamp() {
		return serverTimestamp;
	}

	public MessageDTO setServerTimestamp(Long serverTimestamp) {
		this.serverTimestamp = serverTimestamp;
		return this;
	}

	public Long getConversationId() {
		return conversationId;
	}

	public MessageDTO setConversationId(Long conversationId) {
		this.conversationId = conversationId;
		return this;
	}

	public Long getJobId() {
		return jobId;
	}

	/**
	 * Returns void, so in a chain of setters it can only come last.
	 */
	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

}
