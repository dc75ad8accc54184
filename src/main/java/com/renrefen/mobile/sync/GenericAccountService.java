/*
 * Bound Android service that gives the account framework an authenticator for one fixed local
 * account, identified by ACCOUNT_NAME and ACCOUNT_TYPE. GetAccount builds that account from the
 * two constants. onCreate creates the authenticator, and onBind hands out its binder. The
 * authenticator supports no real operations: addAccount and confirmCredentials return null, and
 * every other override throws UnsupportedOperationException.
 */
package com.renrefen.mobile.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Holds the local account that the sync framework needs. No real authentication takes place.
 */
public class GenericAccountService extends Service {

    /**
     * The account framework links accounts to this authenticator by type, so this value has to
     * match the type the app declares for the authenticator.
     */
    public static final String ACCOUNT_TYPE = "com.renrefen.account";
    public static final String ACCOUNT_NAME = "uBit";

    private Authenticator mAuthenticator;

    /**
     * Builds a new Account on each call. Account equality depends on name and type, so these
     * instances compare equal to each other and to the account once it is stored.
     */
    public static Account GetAccount() {
        return new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
    }

    @Override
    public void onCreate() {
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service lifecycle calls onCreate before onBind, so mAuthenticator is already set at
        // this point.
        return mAuthenticator.getIBinder();
    }

    public class Authenticator extends AbstractAccountAuthenticator {

        public Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // editProperties, getAuthToken, getAuthTokenLabel, updateCredentials and hasFeatures
            // all throw, so any client that reaches them through the account manager gets an error
            // instead of a result.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) throws NetworkErrorException {
            // addAccount and confirmCredentials return null instead of throwing, unlike the
            // remaining overrides.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
                throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
                throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }
    }
}
