/*
 * Pairs a proposal id with a state value. Unknown JSON keys are skipped on read.
 */
package com.renrefen.core.api.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A proposal's state as sent to the server on sync.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProposalStateDTO {

	private Long id;
	private Integer state;

	/**
	 * Jackson needs this no-argument constructor to build instances while reading, since the
	 * two-argument one carries no annotations.
	 */
	public ProposalStateDTO() {
	}

	public ProposalStateDTO(Long id, Integer state) {
		this.id = id;
		this.state = state;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

}
