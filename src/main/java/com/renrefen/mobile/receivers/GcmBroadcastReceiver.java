/*
 * Handles incoming push messages according to their "type" extra. A "chat" push starts an
 * immediate message sync, but only when the user is authenticated and the message store is not
 * already long polling. A "proposals" push pulls proposals from the proposal store. Send-error and
 * deleted notices, intents with no extras and any other type cause no action.
 */
package com.renrefen.mobile.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.renrefen.mobile.UBIT;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        String messageType = gcm.getMessageType(intent);

        if (extras != null && !extras.isEmpty()) {

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // Both branches pass "push" as the source label, to syncNow here and to pull
                // below.
                if ("chat".equals(extras.getString("type"))) {

                    if (UBIT.isAuthenticated() && !UBIT.getMessageStore().isLongPooling()) {
                        UBIT.getMessageStore().syncNow("push");
                    }

                }

                else if ("proposals".equals(extras.getString("type"))) {

                    UBIT.getProposalStore().pull(true, "push");

                }

            }

        }

    }

}
