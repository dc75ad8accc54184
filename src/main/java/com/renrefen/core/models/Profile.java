/*
 * Holds a user profile as read from and written to JSON: identity and contact fields, salary,
 * birth date, and lists of positions, skills, locations and experiences. The getters hand out the
 * live lists, so adding to a returned list changes the profile. getExperienceById searches the
 * experiences list and is kept out of the JSON.
 */
package com.renrefen.core.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Profile {

    private Integer id;
    private String fullname;
    private String email;
    private String pictureUrl;
    /**
     * Boxed, so a salary absent from the JSON stays null rather than 0.
     */
    private Integer salary;
    private Date dateOfBirth;

    /**
     * Each list starts empty, so a profile whose JSON lacks a list still gives an empty list
     * unless a setter stores null.
     */
    private List<Position> positions = new ArrayList<Position>();
    private List<Skill> skills = new ArrayList<Skill>();
    private List<Location> locations = new ArrayList<Location>();
    private List<Experience> experiences = new ArrayList<Experience>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Integer getSalary() {
        return salary;
    }

    public void setSalary(Integer salary) {
        this.salary = salary;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public void setPositions(List<Position> positions) {
        this.positions = positions;
    }

    public List<Skill> getSkills() {
        return skills;
    }

    public void setSkills(List<Skill> skills) {
        this.skills = skills;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    public List<Experience> getExperiences() {
        return experiences;
    }

    public void setExperiences(List<Experience> experiences) {
        this.experiences = experiences;
    }

    /**
     * Returns null when no experience has that id.
     */
    @JsonIgnore
    public Experience getExperienceById(int eid) {
        // Linear scan in list order; the first experience whose id matches wins, so a duplicate id
        // further on is never returned.
        for (Experience e : experiences) {
            if (e.getId() == eid) {
                return e;
            }
        }
        return null;
    }
}
