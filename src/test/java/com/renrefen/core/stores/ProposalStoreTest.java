/*
 * Exercises ProposalStore directly: proposals are built from JSON into ProposalDTO, inserted
 * without the server and read back by id. The tests check the accepted and rejected counters, when
 * pull reports loading, that listeners stay per store, and how history, state lookups and cleaning
 * split proposals by state and due date.
 */
package com.renrefen.core.stores;

import android.os.Looper;

import com.renrefen.core.api.dto.ProposalDTO;
import com.renrefen.core.db.Proposal;
import com.renrefen.mobile.AppTest;
import com.renrefen.mobile.UBIT;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ProposalStoreTest extends AppTest {

    /**
     * A due date one second after the epoch, long gone by the time the tests run.
     */
    private static final long PAST = 1000L;
    /**
     * A due date the store treats as not yet passed: proposal 3 below stays in getByState and
     * survives cleaning.
     */
    private static final long FUTURE = 1909008000000L;

    /**
     * The id doubles as the timestamp, and position id 1 and company id 5 are fixed. Returns the
     * row read back from the store, not the DTO, so callers act on what was stored.
     */
    private static Proposal insert(ProposalStore store, long id, int state, long dueDate) throws Exception {
        store.insert(new ObjectMapper().readValue("{\"id\":" + id + ",\"state\":" + state + ",\"timestamp\":" + id
                + ",\"job\":{\"dueDate\":" + dueDate + ",\"position\":{\"id\":1}},\"company\":{\"id\":5}}", ProposalDTO.class));
        return store.getById(id);
    }

    private static void assertCounts(ProposalStore store, long accepted, long rejected) {
        assertEquals(accepted, store.getAcceptedCount());
        assertEquals(rejected, store.getRejectedCount());
    }

    @Test
    public void countersFollowEachStateChange() throws Exception {
        ProposalStore store = UBIT.getProposalStore();
        Proposal proposal = insert(store, 1, 0, FUTURE);
        store.accept(proposal);
        assertCounts(store, 1, 0);
        assertEquals(1, (int) store.getById(1).getSyncState());
        // Rejecting an accepted proposal moves it from the accepted count to the rejected one;
        // rejecting it again must leave both counts unchanged.
        store.reject(proposal);
        assertCounts(store, 0, 1);
        store.reject(proposal);
        assertCounts(store, 0, 1);
    }

    @Test
    public void pullsOnlyWithFiveOrFewerPendingUnlessForced() throws Exception {
        signIn("ana@example.com", "secret");
        final ProposalStore store = UBIT.getProposalStore();
        final int[] loadings = {0};
        store.setStoreListener(new SimpleStoreListener() {
            @Override
            public void onLoading() {
                loadings[0]++;
            }
        });
        for (int id = 101; id <= 105; id++) {
            insert(store, id, 0, FUTURE);
        }
        // The first pull runs with five pending; the wait expects two more from the server,
        // leaving seven, so the next unforced pull must not load.
        store.pull("test");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.size() == 7;
            }
        });
        store.pull("test");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loadings[0]);
        store.pull(true, "test");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loadings[0]);
    }

    @Test
    public void eachStoreTellsItsOwnListener() throws Exception {
        final int[] heard = {0};
        UBIT.getProposalStore().setStoreListener(new SimpleStoreListener() {
            @Override
            public void onDataChanged() {
                heard[0]++;
            }
        });
        // If listeners were shared across stores, this call would replace the proposal listener
        // and heard would stay 0.
        UBIT.getMessageStore().setStoreListener(new SimpleStoreListener());
        UBIT.getProposalStore().notifyDataChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard[0]);
    }

    @Test
    public void rejectedPastDueLeaveHistoryAndAreCleanedAcceptedStay() throws Exception {
        ProposalStore store = UBIT.getProposalStore();
        // Per the test name, state 1 is accepted and state 2 rejected; only the past-due rejected
        // one may be cleaned away.
        insert(store, 1, 1, PAST);
        insert(store, 2, 2, PAST);
        insert(store, 3, 2, FUTURE);
        assertEquals(2, store.getHistory().size());
        assertEquals(1, store.getByState(1).size());
        assertEquals(3L, (long) store.getByState(2).get(0).getId());
        assertEquals(1, (int) store.getCountByState().get("rejected"));
        store.cleanInactiveProposals();
        assertNull(store.getById(2));
        assertNotNull(store.getById(1));
        assertNotNull(store.getById(3));
    }
}
