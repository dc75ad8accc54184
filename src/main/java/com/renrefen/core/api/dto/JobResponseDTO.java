/*
 * Deserialized by Jackson with unknown properties ignored.
 */
package com.renrefen.core.api.dto;

import com.renrefen.core.models.Job;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/*
 * JSON response carrying a job and the remaining credits.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobResponseDTO {
	
	/**
	 * Boxed, so it stays null when the JSON carries no credits value.
	 */
	private Integer credits;
	private Job job;

	public Integer getCredits() {
		return credits;
	}

	public void setCredits(Integer credits) {
		this.credits = credits;
	}

	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}

}
