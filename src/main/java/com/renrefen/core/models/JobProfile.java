/*
 * Links a profile to a job by jobId, with an unread flag, and is read from JSON with unknown keys
 * skipped. Identity depends only on id: equals and hashCode ignore jobId, unread and the nested
 * profile.
 */
package com.renrefen.core.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A seeker's profile on a job. Equal when the ids are equal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobProfile {

    private Long id;
    /**
     * A primitive long, so JSON without jobId leaves it at 0.
     */
    private long jobId;
    private boolean unread;
    private Profile profile;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    @Override
    public boolean equals(Object object) {
        // Two profiles with ids 5 and 5 are equal whatever their other fields hold. If this
        // profile's id is null, the result is false even when the object is compared with itself.
        return object instanceof JobProfile && id != null && id.equals(((JobProfile) object).getId());
    }

    @Override
    public int hashCode() {
        // Equal objects always share a non-null id and so the same hash. Every null-id profile
        // hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
