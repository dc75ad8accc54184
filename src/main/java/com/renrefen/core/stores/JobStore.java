/*
 * Keeps a local copy of jobs and their job profiles in step with the server, and answers reads
 * from the local DAOs. pull() asks the job service for changes since the stored timestamp. Its
 * callback upserts each job through save(), which fills a missing location from the company's
 * location. It then upserts profiles while keeping their local unread flag, stores salary,
 * rejection and credit figures in preferences, advances the timestamp and notifies listeners.
 * mPooling lets only one pull run at a time. reset() clears both tables and the timestamp, so the
 * next pull starts from zero.
 */
package com.renrefen.core.stores;

import android.content.Context;

import com.renrefen.core.api.API;
import com.renrefen.core.api.dto.JobsSyncResponseDTO;
import com.renrefen.core.database.JobProfilesDao;
import com.renrefen.core.database.JobsDao;
import com.renrefen.core.models.Company;
import com.renrefen.core.models.Job;
import com.renrefen.core.models.JobProfile;
import com.renrefen.core.models.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class JobStore extends DatabaseStore {

    /**
     * Preference keys under which pull() stores the server's per-position salaries, per-job
     * rejection counts and remaining credits, and whether a first sync is still pending.
     */
    private final static String SALARIES_BY_POSITION = "salaries_by_position";
    private final static String JOBS_REJECTIONS = "job_rejections";
    private final static String CREDITS = "credits";
    private final static String FIRST_SYNC = "first_sync";
    private API mApi;
    private JobsDao mJobsDao;
    private JobProfilesDao mJobProfilesDao;
    private CompanyStore mCompanyStore;
    private AppDataStore mAppDataStore;
    /**
     * Held in memory only; it is not persisted, and reset() clears it.
     */
    private Job mSelectedJob = null;
    /**
     * True while a pull request is in flight; both callbacks set it back to false, and any pull()
     * call made in between is dropped.
     */
    private boolean mPooling = false;

    /**
     * Builds its own DAOs and helper stores from the given context; only the API object is passed
     * in.
     */
    public JobStore(Context context, API api) {
        super(context, "jobs");
        mApi = api;
        mJobsDao = new JobsDao(context);
        mJobProfilesDao = new JobProfilesDao(context);
        mAppDataStore = new AppDataStore(context);
        mCompanyStore = new CompanyStore(context);
    }

    public void setApiToken(String token) {
        mApi.setApiToken(token);
    }

    public Job getById(long id) {
        return mJobsDao.getById(id);
    }

    public List<Job> getJobs() {
        return mJobsDao.getAll();
    }

    public List<Job> getJobs(boolean active) {
        return mJobsDao.getJobs(active);
    }

    public void update(Job job) {
        mJobsDao.update(job.getId(), job);
    }

    public void insert(Job job) {
        mJobsDao.insert(job);
    }

    public List<JobProfile> getJobProfiles(Job job) {
        return getJobProfiles(job.getId());
    }

    /**
     * Ids come in the order the DAO returns the profiles; the list is empty when the job has none.
     */
    public List<Long> getJobProfileIds(Job job) {
        List<Long> ids = new ArrayList<Long>();
        List<JobProfile> jobProfiles = getJobProfiles(job);
        for (JobProfile jobProfile : jobProfiles) {
            ids.add(jobProfile.getId());
        }
        return ids;
    }

    public List<JobProfile> getJobProfiles(long jobId) {
        return mJobProfilesDao.getByJobId(jobId);
    }

    public JobProfile getJobProfile(long jobId, long profileId) {
        return mJobProfilesDao.getJobProfile(jobId, profileId);
    }

    public int getUnreadJobProfilesCount(Job job) {
        return mJobProfilesDao.getUnreadCount(job.getId());
    }

    /**
     * Sets the flag on the caller's object as well as in the table, so the caller sees the change
     * without reloading.
     */
    public void maskAsReaded(JobProfile jobProfile) {
        jobProfile.setUnread(false);
        mJobProfilesDao.update(jobProfile.getId(),jobProfile);
    }

    public JobProfile getJobProfile(long id) {
        return mJobProfilesDao.getById(id);
    }

    /**
     * Upsert. A job with no location takes the company's stored location, but only when the
     * company has a location id that AppDataStore can resolve; otherwise it stays without one.
     */
    public void save(Job job) {
        if (job.getLocation() == null) {
            Company company = mCompanyStore.getCompany();
            if (company.getLocationId() != null) {
                Location loc = mAppDataStore.get().getLocationById(company.getLocationId());
                if (loc != null) {
                    job.setLocation(loc);
                }
            }
        }
        // A job with a null id, or with an id not yet in the table, is inserted; only an existing
        // row is updated.
        if (job.getId() != null && getById(job.getId()) != null) {
            update(job);
        } else {
            insert(job);
        }
    }

    /**
     * Timestamp 0 makes the next pull fetch everything. FIRST_SYNC true makes isFirstSync report
     * true until that pull succeeds or fails.
     */
    public void reset() {
        setSelectedJob(null);
        mJobsDao.deleteAll();
        mJobProfilesDao.deleteAll();
        setTimestamp(0L);
        setPreferenceBoolean(FIRST_SYNC, true);
        notifyDataChanged();
    }

    public void pull() {
        pull(false);
    }

    /**
     * Called only after a successful pull(true). Keys are the ids of the jobs in that response;
     * values are the number of newly inserted profiles for each.
     */
    public abstract void onNotifyJobUpdates(Map<Long, Integer> updates);

    public void pull(final boolean notify) {
        // A call made while a pull is running returns without doing anything, and notifyLoading is
        // not fired either.
        if (!mPooling) {
            mPooling = true;
            notifyLoading();
            mApi.getJobService().getJobs(getTimestamp(), new Callback<JobsSyncResponseDTO>() {
                @Override
                public void success(JobsSyncResponseDTO result, Response response) {
                    // Starting from the stored value means the timestamp only moves forward; e.g.
                    // stored 500 and jobs at 300 and 700 give 700.
                    long lastTimestamp = getTimestamp();
                    Map<Long, Integer> updates = new HashMap<Long, Integer>();
                    List<Job> jobs = result.getJobs();
                    for (Job job : jobs) {
                        save(job);
                        lastTimestamp = Math.max(lastTimestamp, job.getTimestamp());
                        // Each job in the response gets an entry of 0, so that new profiles can be
                        // counted against it below.
                        updates.put(job.getId(),0);
                    }
                    List<JobProfile> resultJobProfiles = result.getProfiles();
                    for (JobProfile jobProfile : resultJobProfiles) {
                        JobProfile instance = null;
                        // Looks for the profile among the stored ones of the same job; indexOf
                        // relies on JobProfile.equals, so that method decides what counts as the
                        // same profile.
                        List<JobProfile> currentJobProfiles = mJobProfilesDao.getByJobId(jobProfile.getJobId());
                        int index = currentJobProfiles.indexOf(jobProfile);
                        if (index >= 0) {
                            instance = currentJobProfiles.get(index);
                        }
                        if (instance != null) {
                            // For an existing profile the server copy replaces the row but keeps
                            // the local unread flag, so profiles already read stay read.
                            jobProfile.setUnread(instance.isUnread());
                            mJobProfilesDao.update(jobProfile.getId(),jobProfile);
                        } else {
                            // A new profile is unread. It is counted only if its job also came in
                            // this response, so profiles of other jobs are stored but not
                            // reported.
                            jobProfile.setUnread(true);
                            mJobProfilesDao.insert(jobProfile);
                            if (updates.containsKey(jobProfile.getJobId())) {
                                updates.put(jobProfile.getJobId(),updates.get(jobProfile.getJobId()) + 1);
                            }
                        }
                    }
                    setPreferenceMap(SALARIES_BY_POSITION, result.getPosSalaries());
                    setPreferenceMap(JOBS_REJECTIONS, result.getJobRejections());
                    setPreferenceInt(CREDITS, result.getCredits());
                    setPreferenceBoolean(FIRST_SYNC, false);
                    // Stored after all rows are saved, so the next pull asks only for changes
                    // after the newest job seen here.
                    setTimestamp(lastTimestamp);
                    notifyDataChanged();
                    notifyFinishLoading();
                    if (notify) {
                        onNotifyJobUpdates(updates);
                    }
                    // Released only at the end of the callback, so a pull() started from a
                    // listener notified above is ignored.
                    mPooling = false;
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed sync also ends the first-sync state, so isFirstSync turns false
                    // even though nothing was stored; the timestamp stays as it was.
                    setPreferenceBoolean(FIRST_SYNC, false);
                    notifyFailure();
                    mPooling = false;
                }
            });
        }
    }

    /**
     * Returns 0 until a pull has stored a value.
     */
    public Integer getCredits() {
        return getPreferenceInt(CREDITS, 0);
    }

    public void setCredits(Integer credits) {
        setPreferenceInt(CREDITS, credits);
    }

    /**
     * True before any pull has succeeded or failed, and again after reset().
     */
    public boolean isFirstSync() {
        return getPreferenceBoolean(FIRST_SYNC, true);
    }

    public Map<Integer, Integer> getSalaryByPositions() {
        return getPreferenceMap(SALARIES_BY_POSITION);
    }

    /**
     * Looks the position up by its decimal string, e.g. position 3 under key "3". Returns null
     * when no salaries are stored or the position is missing.
     */
    public Integer getAvgSalary(int posId) {
        Map<Integer, Integer> salaries = getPreferenceMap(SALARIES_BY_POSITION);
        return salaries != null ? salaries.get(String.valueOf(posId)) : null;
    }

    /**
     * Same lookup by decimal string as getAvgSalary. Returns null when no rejections are stored or
     * the job has no entry.
     */
    public Integer getJobRejections(long jobId) {
        Map<Integer, Integer> map = getPreferenceMap(JOBS_REJECTIONS);
        return map != null ? map.get(String.valueOf(jobId)) : null;
    }

    /**
     * Takes a Job argument, so it overloads rather than overrides Object.finalize(). It writes
     * through the DAO directly, skipping save()'s location fill-in.
     */
    public void finalize(Job job) {
        job.setActive(false);
        mJobsDao.update(job.getId(), job);
    }

    public Job getSelectedJob() {
        return mSelectedJob;
    }

    public void setSelectedJob(Job job) {
        mSelectedJob = job;
    }

}
