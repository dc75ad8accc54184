/*
 * Robolectric tests for the local DAOs on the test application's database. Jobs keep their
 * position. Job profiles are found by job and profile id and counted as unread. Queued uploads are
 * listed per company in insertion order with a pending state. Proposals are filtered on the job's
 * active flag. JobsDao.getJobs separates active jobs from inactive or overdue ones.
 */
package com.renrefen.core.database;

import android.content.Context;

import com.renrefen.core.models.CompanyPicture;
import com.renrefen.core.models.Job;
import com.renrefen.core.models.JobProfile;
import com.renrefen.core.models.Position;
import com.renrefen.core.models.Profile;
import com.renrefen.core.models.Proposal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalTablesTest {

    /**
     * Milliseconds per day. The L suffix makes the last multiplication long, giving 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets the due date relative to the current time. For example, dueInDays = -1 gives a date one
     * day in the past.
     */
    private static Job job(long id, boolean active, long dueInDays) {
        Job job = new Job();
        job.setId(id);
        job.setActive(active);
        job.setDueDate(new Date(System.currentTimeMillis() + dueInDays * DAY));
        return job;
    }

    @Test
    public void tablesKeepJobsProfilesUploadsAndProposals() {
        JobsDao jobs = new JobsDao(context);
        Job job = job(1, true, 30);
        Position position = new Position();
        position.setId(3);
        job.setPosition(position);
        jobs.insert(job);
        assertEquals(Integer.valueOf(3), jobs.getById(1).getPosition().getId());

        JobProfilesDao profiles = new JobProfilesDao(context);
        JobProfile jobProfile = new JobProfile();
        jobProfile.setId(7L);
        jobProfile.setJobId(1);
        jobProfile.setUnread(true);
        jobProfile.setProfile(new Profile());
        jobProfile.getProfile().setId(11);
        profiles.insert(jobProfile);
        assertEquals(Integer.valueOf(11), profiles.getJobProfile(1, 11).getProfile().getId());
        assertEquals(1, profiles.getUnreadCount(1));

        FileUploadDao files = new FileUploadDao(context);
        // insert creates and returns a CompanyPicture for the company id. Two entries go to
        // company 5 and one to company 6, so only two come back for 5, the first one inserted
        // first.
        CompanyPicture first = files.insert(5);
        files.insert(5);
        files.insert(6);
        List<CompanyPicture> queued = files.getByCompanyId(5);
        assertEquals(2, queued.size());
        assertEquals(first.getId(), queued.get(0).getId());
        assertEquals(Integer.valueOf(CompanyPicture.STATE_PENDING), queued.get(0).getState());

        ProposalsDao proposals = new ProposalsDao(context);
        for (int id = 1; id <= 2; id++) {
            Proposal proposal = new Proposal();
            proposal.setId(id);
            // Only proposal 1 belongs to an active job, so getActive returns just that one.
            proposal.setJobActive(id == 1);
            proposals.insert(proposal);
        }
        List<Proposal> active = proposals.getActive();
        assertEquals(1, active.size());
        assertEquals(1, active.get(0).getId());
    }

    @Test
    public void jobsSplitIntoActiveAndInactiveOrExpired() {
        JobsDao jobs = new JobsDao(context);
        jobs.insert(job(1, true, 30));
        jobs.insert(job(2, false, 30));
        // Job 3 is marked active but fell due yesterday, so getJobs(false) lists it after the
        // inactive job 2.
        jobs.insert(job(3, true, -1));
        List<Job> active = jobs.getJobs(true);
        assertEquals(1, active.size());
        assertEquals(Long.valueOf(1), active.get(0).getId());
        List<Job> inactive = jobs.getJobs(false);
        assertEquals(2, inactive.size());
        assertEquals(Long.valueOf(2), inactive.get(0).getId());
        assertEquals(Long.valueOf(3), inactive.get(1).getId());
    }
}
