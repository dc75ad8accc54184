package com.renrefen.core.stores;

import android.content.Context;
import android.util.Log;

import com.renrefen.core.Constants;
import com.renrefen.core.api.API;
import com.renrefen.core.api.dto.ProposalDTO;
import com.renrefen.core.api.dto.ProposalStateDTO;
import com.renrefen.core.db.DaoSession;
import com.renrefen.core.db.Proposal;
import com.renrefen.core.db.ProposalDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * ProposalStore handles proposal data manipulation from multiple sources like local
 * SQLite database and remote API calls.
 *
 * Proposal states: 0 pending, 1 accepted, 2 rejected.
 * Sync states: 0 received from server, 1 not synced, 2 syncing, 3 synced.
 */
public abstract class ProposalStore extends DatabaseStore {

    // Preferences name keys.
    private static final String PREF_ACCEPTED = "pref.accepted";
    private static final String PREF_REJECTED = "pref.rejected";

    // Pull trigger will occur if database size falls to or below this value.
    private static final int PULL_SIZE_TRIGGER = 5;

    // API access to the data source.
    private API mApi;

    // Flag that checks if app is in foreground which means that we can't create notifications
    private boolean mInForeground = false;

    /**
     * Constructs ProposalStore calling its parent constructor and API instance.
     *
     * @param context Application context.
     * @param api API instance.
     */
    public ProposalStore(Context context, API api) {
        super(context, "proposals");
        mApi = api;
    }

    /**
     * Sets credentials token for an authenticated session.
     *
     * @param token Credentials token to sign requests.
     */
    public void setApiToken(String token) {
        // A null token is ignored and any token already set stays in use.
        if (mApi != null && token != null)
            mApi.setApiToken(token);
    }

    /**
     * Gets the Proposal instance by selecting its related identification.
     *
     * @param id Unique key identification.
     * @return Proposal instance for the given identification.
     */
    public Proposal getById(long id) {
        DaoSession daoSession = getDaoMaster().newSession();
        ProposalDao proposalsDao = daoSession.getProposalDao();
        List<Proposal> result = proposalsDao.queryBuilder().where(ProposalDao.Properties.Id.eq(id)).list();
        // Returns null when no row has this id.
        return result.size() > 0? result.get(0): null;
    }


    /**
     * List all proposals that have pending state.
     *
     * @return A list of proposals.
     */
    public List<Proposal> getProposals() {
        DaoSession daoSession = getDaoMaster().newSession();
        ProposalDao proposalsDao = daoSession.getProposalDao();
        Calendar now = Calendar.getInstance();
        QueryBuilder<Proposal> qb = proposalsDao.queryBuilder();
        // Pending means state 0 with a due date not before now, so expired pending rows are left
        // out here and in size().
        return qb.where(
                ProposalDao.Properties.State.eq(0),
                ProposalDao.Properties.JobDueDate.ge(now.getTime())).list();
    }

    /**
     * Size of proposals that have pending state.
     *
     * @return Number of proposals.
     */
    public long size() {
        DaoSession daoSession = getDaoMaster().newSession();
        ProposalDao proposalsDao = daoSession.getProposalDao();
        Calendar now = Calendar.getInstance();
        QueryBuilder<Proposal> qb = proposalsDao.queryBuilder();
        return qb.where(
                ProposalDao.Properties.State.eq(0),
                ProposalDao.Properties.JobDueDate.ge(now.getTime())).count();
    }

    /**
     * List all records that have not a pending state.
     *
     * @return A list of proposals.
     */
    public List<Proposal> getHistory() {
        DaoSession daoSession = getDaoMaster().newSession();
        ProposalDao proposalsDao = daoSession.getProposalDao();
        Calendar now = Calendar.getInstance();
        QueryBuilder<Proposal> qb = proposalsDao.queryBuilder();
        // Accepted rows are listed regardless of due date, rejected rows only while their due date
        // has not passed, oldest first.
        return qb.whereOr(
                ProposalDao.Properties.State.eq(1),
                qb.and(
                    ProposalDao.Properties.State.eq(2),
                    ProposalDao.Properties.JobDueDate.ge(now.getTime())
                )
        ).orderAsc(ProposalDao.Properties.Timestamp).list();
    }

    /**
     * List all records that are on accepted state.
     *
     * @return A list of proposals.
     */
    public List<Proposal> getHistoryAccepted() {
        DaoSession daoSession = getDaoMaster().newSession();
        ProposalDao proposalsDao = daoSession.getProposalDao();
        QueryBuilder<Proposal> qb = proposalsDao.queryBuilder();
        return qb.where(ProposalDao.Properties.State.eq(1))
            .orderAsc(ProposalDao.Properties.Timestamp).list();
    }

    /**
     * List all records that are on rejected state.
     *
     * @return A list of proposals.
     */
    public List<Proposal> getHistoryRejected() {
        DaoSession daoSession = getDaoMaster().newSession();
        ProposalDao proposalsDao = daoSession.getProposalDao();
        Calendar now = Calendar.getInstance();
        QueryBuilder<Proposal> qb = proposalsDao.queryBuilder();
        return qb.where(
                ProposalDao.Properties.State.eq(2),
                ProposalDao.Properties.JobDueDate.ge(now.getTime())
        ).orderAsc(ProposalDao.Properties.Timestamp).list();
    }


    /**
     * List all records that are on a specific state.
     *
     * @param state Record state.
     * @return A list of proposals.
     */
    public List<Proposal> getByState(int state) {
        // Only states 1 and 2 are handled; any other value returns null rather than an empty list.
        if (state == 1) {
            return getHistoryAccepted();
        } else if (state == 2) {
            return getHistoryRejected();
        }

        return null;
    }

    /**
     * Deletes all records that are not active and have rejected state.
     */
    public void cleanInactiveProposals() {
        DaoSession daoSession = getDaoMaster().newSession();
        ProposalDao proposalsDao = daoSession.getProposalDao();
        Calendar now = Calendar.getInstance();
        QueryBuilder<Proposal> qb = proposalsDao.queryBuilder();
        // Removes rejected proposals whose due date has passed, the same rows getHistory already
        // leaves out.
        List<Proposal> proposals = qb.where(
            ProposalDao.Properties.State.eq(2),
            ProposalDao.Properties.JobDueDate.lt(now.getTime())).list();

        for (Proposal p: proposals) {
            proposalsDao.delete(p);
        }
    }

    /**
     * Count how many proposals have a specific state.
     *
     * @return A hash map in which its keys are states and value as counter of proposals.
     */
    public Map<String, Integer> getCountByState() {
        Map<String, Integer> data = new HashMap<>();
        // Counts come from getHistory, so expired rejected rows are not counted.
        List<Proposal> history = getHistory();
        int accepted = 0;
        int rejected = 0;
        for (Proposal prop: history) {
            if (prop.getState() == 1) accepted++;
            else if (prop.getState() == 2) rejected++;
        }
        data.put("accepted", accepted);
        data.put("rejected", rejected);
        return data;
    }

    /**
     * Update a proposal instance on application local database marking it as not synced
     * for further actions.
     *
     * @param proposal Proposal instance to be updated.
     */
    public void save(Proposal proposal) {
        DaoSession daoSession = getDaoMaster().newSession();
        ProposalDao proposalsDao = daoSession.getProposalDao();
        // Not synced (1) makes the next push send this row.
        proposal.setSyncState(1);
        proposalsDao.update(proposal);
    }

    /**
     * Create a proposal instance on application local database.
     *
     * @param proposalDTO Proposal data transfer object from remote data source.
     */
    public void insert(ProposalDTO proposalDTO) {
        DaoSession daoSession = getDaoMaster().newSession();
        ProposalDao proposalsDao = daoSession.getProposalDao();

        Proposal proposal = new Proposal();
        // The local key is the server id.
        proposal.setId((long) proposalDTO.getId());
        proposal.setState(proposalDTO.getState());
        // Records from the server start in sync state 0, so push never selects them.
        proposal.setSyncState(0);
        proposal.setTimestamp(proposalDTO.getTimestamp());

        proposal.setJobSummary(proposalDTO.getJob().getSummary());
        proposal.setJobDescription(proposalDTO.getJob().getDescription());
        proposal.setJobSalary(proposalDTO.getJob().getSalary());
        proposal.setJobActive(proposalDTO.getJob().isActive());
        proposal.setJobDueDate(proposalDTO.getJob().getDueDate());
        proposal.setJobStartDate(proposalDTO.getJob().getStartDate());
        proposal.setJobPositionId(proposalDTO.getJob().getPosition().getId());
        proposal.setJobPositionName(proposalDTO.getJob().getPosition().getName());
        // Location is optional and its fields stay unset without it; job, position and company are
        // read without null checks.
        if (proposalDTO.getJob().getLocation() != null) {
            proposal.setJobLocationId(proposalDTO.getJob().getLocation().getId());
            proposal.setJobLocationName(proposalDTO.getJob().getLocation().getName());
        }
        // Picture URLs are kept as one comma-separated string, e.g. two URLs become "a,b".
        String joinedUrls = StringUtils.join(proposalDTO.getJob().getPictures(), ',');
        proposal.setJobPics(joinedUrls);

        proposal.setCompanyId(proposalDTO.getCompany().getId());
        proposal.setCompanyName(proposalDTO.getCompany().getName());
        proposal.setCompanyDescription(proposalDTO.getCompany().getDescription());

        // Insert errors, such as a proposal already stored under the same id, are logged and
        // skipped so the rest of the batch still loads.
        try {
            proposalsDao.insert(proposal);
        } catch (Exception e) {
            Log.e(Constants.LOGTAG, e.getMessage(), e);
        }
    }

    /**
     * Synchronizes all not synced proposals from local data source to remote data source, if
     * some error has occurred, each failed proposal entity will be rolled back as not synced,
     * if some change have been made, the store will be notified about the data state changed.
     */
    public void push() {
        DaoSession daoSession = getDaoMaster().newSession();
        ProposalDao proposalsDao = daoSession.getProposalDao();
        // Changes are sent oldest first by timestamp.
        List<Proposal> proposals = proposalsDao.queryBuilder()
                .where(ProposalDao.Properties.SyncState.eq(1))
                .orderAsc(ProposalDao.Properties.Timestamp).list();

        List<ProposalStateDTO> states = new ArrayList<>();

        for (Proposal proposal : proposals) {
            states.add(new ProposalStateDTO(proposal.getId(), proposal.getState()));
            // Rows marked syncing (2) no longer match the not synced query above, so a push
            // running at the same time does not send them again.
            proposal.setSyncState(2);
            proposalsDao.update(proposal);
        }

        // With nothing to sync, no request is made and no event is posted.
        if (states.size() > 0) {
            try {
                Response response = mApi.getSyncService().syncProposals(states);
                for (Proposal proposal: proposals) {
                    // Any status other than 200 returns the whole batch to not synced (1) so the
                    // next push resends it; an exception does the same below.
                    proposal.setSyncState(response.getStatus() == HttpURLConnection.HTTP_OK ? 3 : 1);
                    proposalsDao.update(proposal);
                }
            } catch (Exception e) {
                for (Proposal proposal: proposals) {
                    proposal.setSyncState(1);
                    proposalsDao.update(proposal);
                }
            }

            notifyDataStateChanged();
        }
    }

    /**
     * Deletes every record from local database and client store state as its restarted.
     */
    public void reset() {
        DaoSession daoSession = getDaoMaster().newSession();
        ProposalDao proposalsDao = daoSession.getProposalDao();
        proposalsDao.deleteAll();
        // A zero timestamp makes the next pull request records from the start.
        setTimestamp(0);
        // Drops entities cached in this session after the bulk delete.
        daoSession.clear();
    }

    /**
     * A lazy pull strategy to request records from remote data source API excluding
     * loaded records on the local store.
     *
     * @see #pull(boolean, String)
     */
    public void pull(String trace) {
        pull(false, trace);
    }

    /**
     * A lazy pull strategy to request records from remote data source API excluding
     * loaded records on the local store. This method will only pull records if minimum
     * threshold of minimum records are stored on the local database or if a forced request
     * is desired at all.
     *
     * @param force Flag that overrides the minimum limit threshold for awaiting record amount
     *              on client store.
     * @param trace Information about how this action is being carried and what to process to other
     *              services at backend server.
     */
    public void pull(boolean force, String trace) {
        // A non-forced pull runs only when 5 or fewer pending, non-expired proposals remain; with
        // 6 it returns before any loading event is posted.
        if (!force && size() > PULL_SIZE_TRIGGER) {
            return;
        }

        notifyLoading();

        // The last stored timestamp is sent so the server can leave out records already loaded.
        mApi.getProposalsService().getProposals(getTimestamp(), trace, new Callback<List<ProposalDTO>>() {

            @Override
            public void success(List<ProposalDTO> proposals, Response response) {
                // The timestamp cursor only moves forward: an empty or older batch leaves it as
                // is. For example, stored 100 and a batch with 90 and 120 stores 120.
                long lastTimestamp = getTimestamp();
                for (ProposalDTO proposalDTO: proposals) {
                    insert(proposalDTO);
                    lastTimestamp = Math.max(lastTimestamp, proposalDTO.getTimestamp());
                }
                setTimestamp(lastTimestamp);
                // Finish loading is posted before counters are refreshed and any notification is
                // created.
                notifyFinishLoading();

                // Counters are recomputed from local history after every successful pull,
                // replacing the values that accept and reject adjusted.
                Map<String, Integer> counts = getCountByState();
                setPreferenceLong(PREF_ACCEPTED, counts.get("accepted"));
                setPreferenceLong(PREF_REJECTED, counts.get("rejected"));

                // A notification is created only while the app is not in foreground and the batch
                // brought at least one record.
                if (!mInForeground && proposals.size() > 0) {
                    onCreateNotification();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure, only the failure event is posted; finish loading is not, and the
                // timestamp cursor stays unchanged.
                notifyFailure();
            }
        });
    }

    /**
     * Gets stored preference value for accepted proposals.
     *
     * @return Total count of accepted proposal records.
     */
    public long getAcceptedCount() {
        return getPreferenceLong(PREF_ACCEPTED, 0);
    }

    /**
     * Gets stored preference value for rejected proposals.
     *
     * @return Total count of rejected proposal records.
     */
    public long getRejectedCount() {
        return getPreferenceLong(PREF_REJECTED, 0);
    }

    /**
     * Switches a proposal state to accepted and increment the counter stored in local
     * preferences.
     *
     * @param proposal Proposal entity.
     */
    public void accept(Proposal proposal) {

        // Counters change only when the state actually changes; leaving rejected also takes one
        // off the rejected counter.
        if (proposal.getState() != 1) {
            setPreferenceLong(PREF_ACCEPTED, getAcceptedCount() + 1);

            if (proposal.getState() == 2) {
                setPreferenceLong(PREF_REJECTED, getRejectedCount() - 1);
            }

            proposal.setState(1);
            save(proposal);

            // Accepting lowers the pending count, so this may refill the queue once 5 or fewer
            // remain.
            pull("refresh-prefetch");
        }
    }

    /**
     * Switches a proposal state to rejected and increment the counter stored in local
     * preferences.
     *
     * @param proposal Proposal entity.
     */
    public void reject(Proposal proposal) {

        // Counters change only when the state actually changes; leaving accepted also takes one
        // off the accepted counter.
        if (proposal.getState() != 2) {
            setPreferenceLong(PREF_REJECTED, getRejectedCount() + 1);

            if (proposal.getState() == 1) {
                setPreferenceLong(PREF_ACCEPTED, getAcceptedCount() - 1);
            }
        }

        // The state is saved and a pull requested even when the proposal was already rejected.
        proposal.setState(2);
        save(proposal);

        pull("refresh-prefetch");
    }

    /**
     * Platform-specific method to create a notification.
     */
    public abstract void onCreateNotification();

    /**
     * Sets flag to mark foreground application.
     *
     * @param value Flag that informs if application is in foreground.
     */
    public void setInForeground(boolean value) {
        mInForeground = value;
    }
}
