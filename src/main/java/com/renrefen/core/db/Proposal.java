/*
 * Holds one proposal row as a flat entity. The job, its position and location, and the company are
 * spread into separate columns instead of nested objects. Every field is boxed, so null can stand
 * for a missing value. Three constructors let a caller make an empty entity, a key-only one, or a
 * fully filled one. isInSync derives its answer from syncState alone.
 */
package com.renrefen.core.db;

/**
 * Entity mapped to table PROPOSAL.
 */
public class Proposal {

    /**
     * Null until assigned; a key-only or fully built entity gets it from its constructor.
     */
    private Long id;
    private Long timestamp;
    private Integer state;
    private Integer syncState;
    /**
     * Held as an Integer, while the proposal id is a Long.
     */
    private Integer jobId;
    private String jobSummary;
    private String jobDescription;
    private Integer jobSalary;
    /**
     * A Boolean, not a boolean, so it has three values: true, false, or null when never set.
     */
    private Boolean jobActive;
    /**
     * Both job dates are java.util.Date objects, held by reference; the getters return the stored
     * object itself.
     */
    private java.util.Date jobStartDate;
    private java.util.Date jobDueDate;
    /**
     * Job pictures are held as one String rather than a list, so any splitting or parsing is left
     * to the caller.
     */
    private String jobPics;
    /**
     * Position, location and company are kept as separate id and name fields instead of as
     * objects.
     */
    private Integer jobPositionId;
    private String jobPositionName;
    private Integer jobLocationId;
    private String jobLocationName;
    private Integer companyId;
    private String companyName;
    private String companyDescription;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public Proposal() {
    }

    /**
     * Sets only the key; every other field stays null.
     */
    public Proposal(Long id) {
        this.id = id;
    }

    /**
     * The arguments come in the same order as the fields are declared. A change to the field list
     * must change this signature and every caller too.
     */
    public Proposal(Long id, Long timestamp, Integer state, Integer syncState, Integer jobId, String jobSummary, String jobDescription, Integer jobSalary, Boolean jobActive, java.util.Date jobStartDate, java.util.Date jobDueDate, String jobPics, Integer jobPositionId, String jobPositionName, Integer jobLocationId, String jobLocationName, Integer companyId, String companyName, String companyDescription) {
        this.id = id;
        this.timestamp = timestamp;
        this.state = state;
        this.syncState = syncState;
        this.jobId = jobId;
        this.jobSummary = jobSummary;
        this.jobDescription = jobDescription;
        this.jobSalary = jobSalary;
        this.jobActive = jobActive;
        this.jobStartDate = jobStartDate;
        this.jobDueDate = jobDueDate;
        this.jobPics = jobPics;
        this.jobPositionId = jobPositionId;
        this.jobPositionName = jobPositionName;
        this.jobLocationId = jobLocationId;
        this.jobLocationName = jobLocationName;
        this.companyId = companyId;
        this.companyName = companyName;
        this.companyDescription = companyDescription;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getSyncState() {
        return syncState;
    }

    public void setSyncState(Integer syncState) {
        this.syncState = syncState;
    }

    public Integer getJobId() {
        return jobId;
    }

    public void setJobId(Integer jobId) {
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

    public Integer getJobSalary() {
        return jobSalary;
    }

    public void setJobSalary(Integer jobSalary) {
        this.jobSalary = jobSalary;
    }

    public Boolean getJobActive() {
        return jobActive;
    }

    public void setJobActive(Boolean jobActive) {
        this.jobActive = jobActive;
    }

    public java.util.Date getJobStartDate() {
        return jobStartDate;
    }

    public void setJobStartDate(java.util.Date jobStartDate) {
        this.jobStartDate = jobStartDate;
    }

    public java.util.Date getJobDueDate() {
        return jobDueDate;
    }

    public void setJobDueDate(java.util.Date jobDueDate) {
        this.jobDueDate = jobDueDate;
    }

    public String getJobPics() {
        return jobPics;
    }

    public void setJobPics(String jobPics) {
        this.jobPics = jobPics;
    }

    public Integer getJobPositionId() {
        return jobPositionId;
    }

    public void setJobPositionId(Integer jobPositionId) {
        this.jobPositionId = jobPositionId;
    }

    public String getJobPositionName() {
        return jobPositionName;
    }

    public void setJobPositionName(String jobPositionName) {
        this.jobPositionName = jobPositionName;
    }

    public Integer getJobLocationId() {
        return jobLocationId;
    }

    public void setJobLocationId(Integer jobLocationId) {
        this.jobLocationId = jobLocationId;
    }

    public String getJobLocationName() {
        return jobLocationName;
    }

    public void setJobLocationName(String jobLocationName) {
        this.jobLocationName = jobLocationName;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyDescription() {
        return companyDescription;
    }

    public void setCompanyDescription(String companyDescription) {
        this.companyDescription = companyDescription;
    }

    /**
     * True while the row's change has not reached the server: sync state 1 (not synced) or 2
     * (syncing).
     */
    public boolean isInSync() {
        // syncState is checked for null first, because comparing a null Integer with 1 would unbox
        // it and throw. Traced: null gives false, 0 gives false, 1 gives true, 2 gives true and 3
        // gives false.
        return syncState != null && (syncState == 1 || syncState == 2);
    }

}
