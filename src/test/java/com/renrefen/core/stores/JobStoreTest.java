/*
 * Tests JobStore pulls against backend using a subclass that keeps the job-update map each pull
 * reports. answer signs in as a seeker and posts proposal states for chosen jobs through the sync
 * service. signInCompany signs in as the company, saves the company and its app data, and gives
 * the token to the store. pull clears the last report, pulls, and waits for a new one. The tests
 * check what the first pull loads and what the store derives from it, then that a failed pull
 * keeps the timestamp and a later pull reports only new profiles.
 */
package com.renrefen.core.stores;

import android.content.Context;

import com.renrefen.core.Constants;
import com.renrefen.core.api.API;
import com.renrefen.core.api.dto.AuthRequestDTO;
import com.renrefen.core.api.dto.AuthResponseDTO;
import com.renrefen.core.api.dto.ProposalDTO;
import com.renrefen.core.api.dto.ProposalStateDTO;
import com.renrefen.core.models.Company;
import com.renrefen.core.models.JobProfile;
import com.renrefen.mobile.AppTest;
import com.renrefen.mobile.UBIT;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JobStoreTest extends AppTest {

    private API api;
    private CompanyJobStore store;

    /** The company app's own store: keeps what each pull reports. */
    static class CompanyJobStore extends JobStore {
        /**
         * null until a pull reports. pull resets it so the wait sees only the new report.
         */
        Map<Long, Integer> updates;

        CompanyJobStore(Context context, API api) {
            super(context, api);
        }

        @Override
        public void onNotifyJobUpdates(Map<Long, Integer> updates) {
            this.updates = updates;
        }
    }

    /**
     * Unlike ApiTest's Result, this marks done on failure too, so get returns null instead of
     * waiting when a call fails.
     */
    static class Box<T> implements Callback<T> {
        T value;
        boolean done;

        public void success(T t, Response response) { value = t; done = true; }

        public void failure(RetrofitError error) { done = true; }

        T get() throws Exception {
            waitFor(new Callable<Boolean>() { public Boolean call() { return done; } });
            return value;
        }
    }

    @Before
    public void setUp() {
        api = new API(UBIT.getContext(), backend.getUrl(), "key");
        store = new CompanyJobStore(UBIT.getContext(), api);
    }

    private AuthResponseDTO signIn(String user) throws Exception {
        AuthRequestDTO request = new AuthRequestDTO();
        request.setUsername(user);
        request.setPassword("secret");
        request.setProvider(Constants.PROVIDER_UBIT);
        Box<AuthResponseDTO> auth = new Box<AuthResponseDTO>();
        api.getAppService().authenticate(request, auth);
        // Every call through the shared api now runs as this user until the next signIn.
        api.setApiToken(auth.get().getApiToken());
        return auth.value;
    }

    /** The seeker answers the proposals of the given jobs (job id to state) as the seeker app does. */
    private void answer(String seeker, Map<Long, Integer> states) throws Exception {
        signIn(seeker);
        Box<List<ProposalDTO>> proposals = new Box<List<ProposalDTO>>();
        api.getProposalsService().getProposals(0, "manual", proposals);
        List<ProposalStateDTO> sync = new ArrayList<ProposalStateDTO>();
        for (ProposalDTO proposal : proposals.get()) {
            // Proposals for jobs missing from the map are left unanswered.
            Integer state = states.get(proposal.getJob().getId());
            if (state != null) {
                sync.add(new ProposalStateDTO(proposal.getId().longValue(), state));
            }
        }
        Box<Response> done = new Box<Response>();
        api.getSyncService().syncProposals(sync, done);
        done.get();
    }

    private Map<Long, Integer> pull() throws Exception {
        store.updates = null;
        store.pull(true);
        waitFor(new Callable<Boolean>() { public Boolean call() { return store.updates != null; } });
        return store.updates;
    }

    private String signInCompany() throws Exception {
        AuthResponseDTO auth = signIn("empresa@example.com");
        UBIT.setCompany(new Company(auth.getCompany()));
        new AppDataStore(UBIT.getContext()).save(auth.getAppData());
        store.setApiToken(auth.getApiToken());
        return auth.getApiToken();
    }

    /**
     * Reads the arguments as id and value pairs. For example, map(1, 1, 2, 2) gives {1=1, 2=2},
     * with each value cast to int.
     */
    private static Map<Long, Integer> map(long... pairs) {
        Map<Long, Integer> map = new HashMap<Long, Integer>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], (int) pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void companyPullsJobsAndAcceptedProfiles() throws Exception {
        answer("ana@example.com", map(1, 1, 2, 2));
        signInCompany();
        // The report has an entry for each of the company's four jobs. Only job 1, answered with
        // state 1, has a non-zero value.
        assertEquals(map(1, 1, 2, 0, 3, 0, 4, 0), pull());
        assertEquals(3, store.getJobs(true).size());
        assertEquals(Integer.valueOf(2), store.getById(4).getLocation().getId());
        JobProfile ana = store.getJobProfiles(1).get(0);
        assertEquals(Integer.valueOf(11), ana.getProfile().getId());
        // The profile starts unread, and maskAsReaded brings the job's unread count to zero.
        assertEquals(1, store.getUnreadJobProfilesCount(store.getById(1)));
        store.maskAsReaded(ana);
        assertEquals(0, store.getUnreadJobProfilesCount(store.getById(1)));
        assertEquals(Integer.valueOf(10), store.getCredits());
        assertEquals(Integer.valueOf(35000), store.getAvgSalary(1));
        // Job 2, answered with state 2, shows one rejection. Job 1 has none and returns null, not
        // zero.
        assertEquals(Integer.valueOf(1), store.getJobRejections(2));
        assertNull(store.getJobRejections(1));
        // finalize moves job 2 out of the active list, so two jobs are inactive.
        store.finalize(store.getById(2));
        assertEquals(2, store.getJobs(false).size());
        store.reset();
        assertTrue(store.getJobs().isEmpty() && store.getTimestamp() == 0 && store.isFirstSync());
    }

    @Test
    public void laterPullsCountOnlyNewProfilesAndTimestampOnlyMovesForward() throws Exception {
        answer("ana@example.com", map(1, 1));
        String token = signInCompany();
        pull();
        long first = store.getTimestamp();
        // After the first pull the store's timestamp equals job 1's timestamp.
        assertEquals(store.getById(1).getTimestamp(), first);
        store.maskAsReaded(store.getJobProfile(1, 11));

        final boolean[] failed = {false};
        store.setStoreListener(new SimpleStoreListener() {
            @Override
            public void onFailure() { failed[0] = true; }
        });
        // An invalid token makes the pull fail, which the listener records.
        store.setApiToken("expired");
        store.pull(true);
        waitFor(new Callable<Boolean>() { public Boolean call() { return failed[0]; } });
        assertEquals(first, store.getTimestamp());

        // answer signs the shared api in as another seeker, so the company token is set back on
        // the store before the next pull.
        answer("luis@example.com", map(1, 1));
        store.setApiToken(token);
        // Only the new profile is counted. Profile 11 stays read and profile 12 arrives unread.
        assertEquals(map(1, 1), pull());
        assertFalse(store.getJobProfile(1, 11).isUnread());
        assertTrue(store.getJobProfile(1, 12).isUnread());
        assertTrue(store.getTimestamp() > first);
    }
}
