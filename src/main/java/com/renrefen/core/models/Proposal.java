/*
 * Carries one job proposal for display: its own id, state, sync state and timestamp, the job's
 * summary, description, salary, dates and pictures, and the position, location and company it
 * refers to. It has no JSON annotations and no equals or hashCode, so proposals compare by
 * identity. Numeric and boolean fields default to 0 or false, while strings, dates, the pictures
 * list and the three objects stay null until set.
 */
package com.renrefen.core.models;

import java.util.Date;
import java.util.List;

/**
 * A proposal row of ProposalsDao, with the job's fields copied in.
 */
public class Proposal {

    /**
     * Primitive, so an unset id reads as 0 and cannot be told apart from a real id of 0.
     */
    private long id;
    private int state;
    private int syncState;
    private long timestamp;

    /**
     * The job's own id, separate from the proposal id above.
     */
    private long jobId;
    private String jobSummary;
    private String jobDescription;
    /**
     * A plain int: a job without a salary reads as 0.
     */
    private int jobSalary;
    private boolean jobActive;
    private Date jobStartDate;
    private Date jobDueDate;
    /**
     * Not initialised, so getJobPictures returns null until setJobPictures runs; the given list is
     * kept by reference.
     */
    private List<Integer> jobPictures;

    /**
     * Whole objects rather than ids, so each proposal holds its own references to them.
     */
    private Position position;
    private Location location;
    private Company company;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public String getJobSummary() {
        return jobSummary;
    }

    public void setJobSummary(String jobSummary) {
        this.jobSummary = jobSummary;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    public int getJobSalary() {
        return jobSalary;
    }

    public void setJobSalary(int jobSalary) {
        this.jobSalary = jobSalary;
    }

    public boolean isJobActive() {
        return jobActive;
    }

    public void setJobActive(boolean jobActive) {
        this.jobActive = jobActive;
    }

    public Date getJobStartDate() {
        return jobStartDate;
    }

    public void setJobStartDate(Date jobStartDate) {
        this.jobStartDate = jobStartDate;
    }

    public Date getJobDueDate() {
        return jobDueDate;
    }

    public void setJobDueDate(Date jobDueDate) {
        this.jobDueDate = jobDueDate;
    }

    public List<Integer> getJobPictures() {
        return jobPictures;
    }

    public void setJobPictures(List<Integer> jobPictures) {
        this.jobPictures = jobPictures;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }
}
