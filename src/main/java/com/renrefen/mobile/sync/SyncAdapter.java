/*
 * Runs the work of each sync cycle the system schedules. For an authenticated user it pushes the
 * proposal store and then, unless the message store is long polling, syncs messages with the
 * "timer" source label. Any exception is logged and swallowed, so a failed cycle still returns
 * normally and nothing is recorded in syncResult.
 */
package com.renrefen.mobile.sync;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.renrefen.core.stores.MessageStore;
import com.renrefen.mobile.UBIT;

class SyncAdapter extends AbstractThreadedSyncAdapter {

    public final static String TAG = "SyncAdapter";

    /**
     * Constructor.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    /**
     * Constructor.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {

        Log.d("ubitsync", "onPerformSync");

        try {

            if (UBIT.isAuthenticated()) {
                // Proposals are pushed first, so if push throws, the message sync is skipped for
                // this cycle.
                UBIT.getProposalStore().push();

                MessageStore messageStore = UBIT.getMessageStore();
                // Skipped while long polling, the same check the push receiver makes before a chat
                // sync.
                if (!messageStore.isLongPooling()) {
                    messageStore.syncNow("timer");
                }
                else {
                    Log.d(TAG, "chat timer skip (isLongPooling)");
                }
            }
            else {
                Log.d(TAG, "not authenticated");
            }

        }
        catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

    }

    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();
    }

}
