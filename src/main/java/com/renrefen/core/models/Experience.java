/*
 * Holds one work experience entry as a Jackson bean: a title, a company name and a start and end
 * date. Unknown JSON keys are skipped. The id is generated when the object is built, so an
 * instance made in code already has a non-null id before any setId call; reading JSON with an id
 * key replaces it.
 */
package com.renrefen.core.models;

import java.util.Date;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Experience {

    /**
     * Like CompanyPicture's, a random UUID's hash until set.
     */
    private Integer id = UUID.randomUUID().hashCode();
    private String title;
    private String companyName;
    /**
     * Neither date is checked against the other here, so an end date before the start date is
     * stored as given.
     */
    private Date startDate;
    private Date endDate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
