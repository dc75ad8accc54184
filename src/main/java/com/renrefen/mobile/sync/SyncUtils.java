package com.renrefen.mobile.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Static helper methods for working with the authenticated account
 * and initiating a manual sync when desired.
 */
public class SyncUtils {

    private static final long SYNC_FREQUENCY = 60 * 60;  // 1 hour (in seconds)
    private static final String PREF_SETUP_COMPLETE = "setup_complete";
    /**
     * Sync requests reach only an adapter registered for this authority and the account's type.
     */
    private static final String CONTENT_AUTHORITY = "com.renrefen.content";

    /**
     * Create an entry for this application in the system account list, if it isn't already there.
     *
     * @param context Context
     */
    public static void createSyncAccount(Context context) {

        // Create account, if it's missing. (Either first run, or user has deleted account.)
        boolean newAccount = false;
        // Read before the account work. The flag is written when the account is new or the flag is
        // not yet set.
        boolean setupComplete = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_SETUP_COMPLETE, false);

        // Get an instance of the Android account manager
        Account account = GenericAccountService.GetAccount();
        AccountManager accountManager =
                (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        // Returns false when the account already exists, so this branch runs only when the account
        // is first added.
        if (accountManager.addAccountExplicitly(account, null, null)) {

            // The account is marked syncable only here. Periodic and manual syncs depend on this
            // having run for the account.
            ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY, true);
            ContentResolver.addPeriodicSync(account, CONTENT_AUTHORITY, new Bundle(), SYNC_FREQUENCY);

            newAccount = true;

        }
        else {

            if (account != null) {
                // Adding a periodic sync with the same account, authority and extras replaces its
                // period instead of adding a second one, so repeat calls keep a single schedule.
                ContentResolver.addPeriodicSync(account, CONTENT_AUTHORITY, new Bundle(), SYNC_FREQUENCY);
            }

        }

        // Remember that setup has been done for a new account or cleared local data.
        if (newAccount || !setupComplete) {

            // commit writes synchronously on the calling thread.
            PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(PREF_SETUP_COMPLETE, true).commit();

        }
    }

    /**
     * Manually trigger a sync cycle.
     *
     * Schedule an immediate sync, using our self-defined account.
     */
    public static void triggerRefresh() {

        Bundle b = new Bundle();
        // Disable sync backoff and ignore "do not download in background" setting.
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // Expedited places the request ahead of other pending syncs.
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

        // Needs createSyncAccount to have run first, since that adds the account and marks it
        // syncable.
        ContentResolver.requestSync(
                GenericAccountService.GetAccount(),        // Sync account
                CONTENT_AUTHORITY,                         // Content authority
                b);                                        // Extras

    }

}
