/*
 * Holds one proposal as exchanged with the server. Its job is the Job model itself, and its
 * company is a CompanyDTO, so Jackson fills both nested objects in the same read.
 */
package com.renrefen.core.api.dto;

import com.renrefen.core.models.Job;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProposalDTO {

	private Integer id;
	/**
	 * Boxed, so a missing state reads as null.
	 */
	private Integer state;
	/**
	 * A primitive, so a payload without a timestamp leaves it at 0 instead of null.
	 */
	private long timestamp;
	private Job job;
	private CompanyDTO company;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	public CompanyDTO getCompany() {
		return company;
	}

	public void setCompany(CompanyDTO company) {
		this.company = company;
	}

}
