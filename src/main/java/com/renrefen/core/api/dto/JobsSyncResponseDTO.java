/*
 * Bundles the jobs returned by a sync with their job profiles, two integer-to-integer maps and a
 * credit count; callers pull each job's profiles out of the single flat profile list with
 * getJobProfiles.
 */
package com.renrefen.core.api.dto;

import com.renrefen.core.models.Job;
import com.renrefen.core.models.JobProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/*
 * JSON response to syncing jobs, with all the additional data we need.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobsSyncResponseDTO {

	/**
	 * Collections start empty, so a reply that omits one yields an empty list or map rather than
	 * null, unless the JSON sets it to null explicitly.
	 */
	private List<Job> jobs = new ArrayList<Job>();
	private List<JobProfile> profiles = new ArrayList<JobProfile>();

	private Map<Integer, Integer> posSalaries = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> jobRejections = new HashMap<Integer, Integer>();

	/**
	 * Primitive, so it reads as 0 when the reply leaves it out.
	 */
	private int credits;

	public List<Job> getJobs() {
		return jobs;
	}

	public void setJobs(List<Job> jobs) {
		this.jobs = jobs;
	}

	public List<JobProfile> getProfiles() {
		return profiles;
	}

	/**
	 * Kept out of JSON; scans every profile and keeps those whose job id equals jobId, e.g.
	 * profiles for jobs 3, 5 and 3 asked with 3 give the first and third, and no match gives an
	 * empty list.
	 */
	@JsonIgnore
	public List<JobProfile> getJobProfiles(long jobId) {
		List<JobProfile> jobProfiles = new ArrayList<JobProfile>();
		for (JobProfile jobProfile : profiles) {
			if(jobProfile.getJobId() == jobId) jobProfiles.add(jobProfile);
		}
		
		return jobProfiles;
	}
	
	public void setProfiles(List<JobProfile> profiles) {
		this.profiles = profiles;
	}

	public Map<Integer, Integer> getPosSalaries() {
		return posSalaries;
	}

	public void setPosSalaries(Map<Integer, Integer> posSalaries) {
		this.posSalaries = posSalaries;
	}

	public Map<Integer, Integer> getJobRejections() {
		return jobRejections;
	}

	public void setJobRejections(Map<Integer, Integer> jobRejections) {
		this.jobRejections = jobRejections;
	}

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

}
