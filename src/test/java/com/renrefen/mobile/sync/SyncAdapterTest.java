/*
 * Checks that the package declares the sync service, the account authenticator and the content
 * provider for com.renrefen.content, and that the app account exists with automatic sync on. It
 * then calls SyncAdapter.onPerformSync directly to see which proposal states reach the server: a
 * failed push must keep the change pending, and a later successful push must mark it as sent.
 */
package com.renrefen.mobile.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renrefen.core.stores.ProposalStore;
import com.renrefen.mobile.AppTest;
import com.renrefen.mobile.UBIT;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SyncAdapterTest extends AppTest {

    private static final String AUTHORITY = "com.renrefen.content";

    @Test
    public void syncIsDeclaredAndItsAccountSetUpAtStart() {
        Context context = UBIT.getContext();
        PackageManager pm = context.getPackageManager();
        Intent sync = new Intent("android.content.SyncAdapter").setPackage(context.getPackageName());
        assertEquals(SyncService.class.getName(), pm.resolveService(sync, 0).serviceInfo.name);
        Intent auth = new Intent("android.accounts.AccountAuthenticator").setPackage(context.getPackageName());
        assertEquals(GenericAccountService.class.getName(), pm.resolveService(auth, 0).serviceInfo.name);
        assertEquals(StubProvider.class.getName(), pm.resolveContentProvider(AUTHORITY, 0).name);
        assertNotNull(Robolectric.buildService(SyncService.class).create().get().onBind(sync));

        Account account = GenericAccountService.GetAccount();
        // Exactly one account of that type exists and it equals what GetAccount returns, even
        // though this test never calls signIn.
        assertArrayEquals(new Account[]{account}, AccountManager.get(context).getAccountsByType(account.type));
        assertEquals(1, ContentResolver.getIsSyncable(account, AUTHORITY));
        assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));
    }

    private static void sync() {
        // Runs one sync on the test thread with empty extras and null as the provider client, so
        // each call finishes before the next assertion.
        new SyncAdapter(UBIT.getContext(), true).onPerformSync(GenericAccountService.GetAccount(), new Bundle(), AUTHORITY, null, new SyncResult());
    }

    @Test
    public void syncRunPushesUnsentStatesAndKeepsFailedOnesToSendAgain() throws Exception {
        signIn("ana@example.com", "secret");
        final ProposalStore store = UBIT.getProposalStore();
        store.pull(true, "test");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.size() == 2;
            }
        });
        store.accept(store.getById(1));
        String token = UBIT.getApiToken();

        // With a token the server does not accept, the push fails and proposal 1 stays at sync
        // state 1, ready to be sent again.
        UBIT.setApiToken("expired");
        sync();
        assertEquals(1, (int) store.getById(1).getSyncState());

        UBIT.setApiToken(token);
        sync();
        // With the saved token restored, the push goes through: proposal 1 moves to sync state 3,
        // while proposal 2, never decided, stays at 0.
        assertEquals(3, (int) store.getById(1).getSyncState());
        assertEquals(0, (int) store.getById(2).getSyncState());
        // Pulled again from the start, the stand-in answers the states it received.
        store.reset();
        store.pull(true, "test");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.getById(1) != null;
            }
        });
        assertEquals(1, (int) store.getById(1).getState());
    }
}
