/*
 * Holds a job as a Jackson bean with nested Position and Location objects and lists of skills and
 * picture ids. Unknown JSON keys are skipped. Number, flag and timestamp fields are primitives, so
 * a key absent from the JSON leaves them at 0 or false rather than null. Both lists start empty.
 */
package com.renrefen.core.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Job {

    /**
     * Boxed Long, so a job without an id reads as null, unlike companyId, which defaults to 0.
     */
    private Long id;
    private String summary;
    private String description;
    /**
     * A primitive int: a missing company id becomes 0, so 0 cannot be told apart from an absent
     * value.
     */
    private int companyId;
    private int salary;
    /**
     * Defaults to false, so a payload without this key reads as an inactive job.
     */
    private boolean active;
    private Date dueDate;
    private Date startDate;
    /**
     * A primitive long that stays 0 when the JSON has no timestamp.
     */
    private long timestamp;
    private Position position;
    private Location location;
    /**
     * Starts as an empty list, so a job with no skills key still has an empty, non-null list.
     */
    private List<Skill> skills = new ArrayList<Skill>();
    private List<Integer> pictures = new ArrayList<Integer>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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

    public List<Skill> getSkills() {
        // Returns the stored list itself, so a caller who changes it changes this job's skills.
        return skills;
    }

    public void setSkills(List<Skill> skills) {
        // Stores whatever reference is given, null included, replacing the initial empty list.
        this.skills = skills;
    }

    public List<Integer> getPictures() {
        // Returns the stored list itself, so changes made by the caller show up in this job.
        return pictures;
    }

    public void setPictures(List<Integer> pictures) {
        this.pictures = pictures;
    }
}
