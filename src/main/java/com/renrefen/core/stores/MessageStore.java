/*
 * Keeps chat messages in a local database and exchanges them with the chat service. Messages
 * written by postMessage start as pending. Each sync sends all pending messages with the last
 * server timestamp, marks them done on success, inserts the messages received and advances the
 * timestamp. syncNow makes one immediate request and resumes long polling afterwards if it was
 * running; syncLongPooling chains requests back to back while polling is on. mState keeps the
 * polling loop from sending while a request is in flight, and mRequestId lets long-poll callbacks
 * discard replies to superseded requests.
 */
package com.renrefen.core.stores;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.renrefen.core.Constants;
import com.renrefen.core.api.API;
import com.renrefen.core.api.dto.MessageDTO;
import com.renrefen.core.api.dto.MsgRequestDTO;
import com.renrefen.core.api.dto.MsgResponseDTO;
import com.renrefen.core.db.DaoSession;
import com.renrefen.core.db.Message;
import com.renrefen.core.db.MessageDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class MessageStore extends DatabaseStore {

    /**
     * Values of mState; syncLongPooling sends a request only from STATE_IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SYNCHRONIZING = 1;
    private API mApi;
    private int mState = STATE_IDLE;
    /**
     * Whether the long-poll loop should go on. Clearing it lets the request in flight finish but
     * stops the chain after it.
     */
    private boolean mLongPooling = false;
    /**
     * Id of the newest request sent. Each sync overwrites it, so a callback whose id differs
     * belongs to an older request.
     */
    private String mRequestId;
    /**
     * Cached count of unviewed messages; null means it is counted again on the next read.
     */
    Integer totalUnreadCount;


    public MessageStore(Context context, API api) {
        super(context, "messages");
        mApi = api;
    }

    /**
     * A null token or a missing API is ignored, which leaves the previous token in place.
     */
    public void setApiToken(String token) {
        if (mApi != null && token != null) {
            mApi.setApiToken(token);
        }
    }


    /**
     * Returns the messages of one conversation in the order the query yields them; no sort order
     * is set.
     */
    public List<Message> getConversation(long conversationId) {
        DaoSession daoSession = getDaoMaster().newSession();
        MessageDao dao = daoSession.getMessageDao();
        QueryBuilder<Message> qb = dao.queryBuilder();
        return qb.where(MessageDao.Properties.ConversationId.eq(conversationId)).list();
    }

    /**
     * Counts from the database only when the cache is empty. postMessage does not touch the cache,
     * which stays correct because its messages are created already viewed.
     */
    public int getTotalUnreadCount() {
        if (totalUnreadCount == null) {
            updateTotalUnreadCount();
        }
        return totalUnreadCount;
    }

    private void updateTotalUnreadCount() {
        DaoSession daoSession = getDaoMaster().newSession();
        MessageDao dao = daoSession.getMessageDao();
        QueryBuilder<Message> qb = dao.queryBuilder();
        totalUnreadCount = (int) qb.where(MessageDao.Properties.Viewed.eq(false)).count();
    }

    public int getUnreadCount(long conversationId) {
        DaoSession daoSession = getDaoMaster().newSession();
        MessageDao dao = daoSession.getMessageDao();
        QueryBuilder<Message> qb = dao.queryBuilder();
        return (int) qb.where(MessageDao.Properties.ConversationId.eq(conversationId), MessageDao.Properties.Viewed.eq(false)).count();
    }

    /**
     * Newest local creation time in the conversation. It is 0 when the conversation has no
     * messages, the newest has no timestamp, or the query fails. Received messages get the
     * device's receive time as creation time, so this follows the device clock.
     */
    public long getLastTimestamp(long conversationId) {
        long lastTimestamp = 0;
        try {
            DaoSession daoSession = getDaoMaster().newSession();
            MessageDao dao = daoSession.getMessageDao();
            List<Message> result = dao.queryBuilder().where(MessageDao.Properties.ConversationId.eq(conversationId)).
                    limit(1).orderDesc(MessageDao.Properties.CreationTimestamp).list();

            if (result.size() > 0) {
                Long timestamp = result.get(0).getCreationTimestamp();
                if (timestamp != null) {
                    lastTimestamp = timestamp;
                }
            }
        } catch (Exception e) {
            Log.d(Constants.LOGTAG, e.getMessage(), e);
        }
        return lastTimestamp;
    }

    /**
     * Returns 0 for a null or empty list without querying, so no empty IN clause is built.
     */
    public int getUnreadCount(List<Long> conversationIds) {
        int count = 0;
        if (conversationIds != null && conversationIds.size() > 0) {
            DaoSession daoSession = getDaoMaster().newSession();
            MessageDao dao = daoSession.getMessageDao();
            QueryBuilder<Message> qb = dao.queryBuilder();
            count = (int) qb.where(MessageDao.Properties.Viewed.eq(false), MessageDao.Properties.ConversationId.in(conversationIds)).count();
        }
        return count;
    }


    /**
     * Counts again after deleting, so the cached total becomes 0 and not a stale figure. Timestamp
     * 0 makes the next sync treat what it receives as history.
     */
    public void reset() {
        DaoSession daoSession = getDaoMaster().newSession();
        MessageDao dao = daoSession.getMessageDao();
        dao.deleteAll();
        updateTotalUnreadCount();
        setTimestamp(0L);
        notifyDataChanged();
    }

    public boolean isLongPooling() {
        return mLongPooling;
    }

    /**
     * Stops long polling so the loop sends no further request, but a long-poll request already in
     * flight is not cancelled. trigger is passed to the server as given.
     */
    public void syncNow(String trigger) {
        // Read before stopLongPooling clears the flag, so the callbacks know whether to resume
        // polling.
        final boolean wasLongPoolingActive = mLongPooling;
        stopLongPooling();
        mState = STATE_SYNCHRONIZING;
        DaoSession daoSession = getDaoMaster().newSession();
        final MessageDao dao = daoSession.getMessageDao();
        MsgRequestDTO request = new MsgRequestDTO();
        List<MessageDTO> dtoMessages = new ArrayList<MessageDTO>();
        // Everything still pending is sent, including messages carried by an earlier request that
        // has not yet answered.
        final List<Message> messages = getPendingSync();
        for (Message message : messages) {
            dtoMessages.add(new MessageDTO().
                    setConversationId(message.getConversationId()).
                    setBody(message.getBody()).
                    setClientId(message.getId()).
                    setFromId(message.getFromId().toString()).
                    setToId(message.getToId().toString()));
        }
        request.setNewMessagesFromMe(dtoMessages);
        request.setLastReceivedTimestamp(getTimestamp());
        request.setSettingsVersion(2L);
        request.setTrigger(trigger);
        // The new id supersedes any long-poll request in flight: that request's success callback
        // sees a different mRequestId and discards its reply.
        mRequestId = UUID.randomUUID().toString();

        mApi.getChatServiceNow().sync(request, new CustomCallback<MsgResponseDTO>(mRequestId) {
            @Override
            public void success(MsgResponseDTO msgResponseDTO, Response response) {
                try {
                    for (Message msg : messages) {
                        // Only the messages sent in this request are marked done; messages posted
                        // in the meantime stay pending for the next sync.
                        msg.setSyncState(Message.SYNC_DONE);
                        dao.update(msg);
                    }

                    List<MessageDTO> dtoMessages = msgResponseDTO.getNewMessagesToMe();
                    boolean history = false;
                    long serverTimestamp = getTimestamp();
                    // Stored timestamp 0 means no sync has succeeded since start or reset, so
                    // received messages are history and stored as viewed. Starting at -1 lets any
                    // server timestamp win the max; e.g. replies at 10 and 40 store 40. With no
                    // messages, -1 is stored, and the next sync is no longer history.
                    if (serverTimestamp == 0) {
                        history = true;
                        serverTimestamp = -1;
                    }
                    for (MessageDTO dtoMessage : dtoMessages) {
                        serverTimestamp = Math.max(serverTimestamp, dtoMessage.getServerTimestamp());
                        Message message = new Message();
                        message.setViewed(history);
                        message.setConversationId(dtoMessage.getConversationId());
                        // Sender and recipient ids arrive as strings and are parsed to ints. A
                        // non-numeric id throws, and the catch below ends the callback before the
                        // timestamp is saved.
                        message.setFromId(Integer.valueOf(dtoMessage.getFromId()));
                        message.setToId(Integer.valueOf(dtoMessage.getToId()));
                        message.setBody(dtoMessage.getBody());
                        // Creation time is the local receive time; the server's time is kept in
                        // its own field.
                        message.setCreationTimestamp(System.currentTimeMillis());
                        message.setServerTimestamp(dtoMessage.getServerTimestamp());
                        dao.insert(message);
                    }

                    setTimestamp(serverTimestamp);
                    if (dtoMessages.size() > 0) {
                        updateTotalUnreadCount();
                        notifyDataChanged();
                    }
                    notifyFinishLoading();
                    mState = STATE_IDLE;
                    // Notifications are raised only for a non-history sync that did not resume
                    // long polling; while polling was on, this reply creates none.
                    if (wasLongPoolingActive) {
                        startLongPooling();
                    } else {
                        if (!history) {
                            createNotifications(dtoMessages);
                        }
                    }
                } catch (Exception e) {
                    // Any exception is logged and swallowed, and none of the steps after the
                    // failing one run.
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // mState goes back to idle and polling resumes if it was on before. Pending
                // messages stay pending and are sent again next time.
                System.err.println("chat syncnow failure: " + error);
                mState = STATE_IDLE;
                notifyFailure();
                if (wasLongPoolingActive) {
                    startLongPooling();
                }
            }
        });
    }

    public void stopLongPooling() {
        if (mLongPooling) {
            mLongPooling = false;
        }
    }

    /**
     * Sets the flag before the first request, because syncLongPooling sends only while it is true
     * and mState is idle.
     */
    public void startLongPooling() {
        if (!mLongPooling) {
            mLongPooling = true;
            syncLongPooling();
        }
    }

    /**
     * Builds the same request as syncNow with trigger "longpolling". A successful reply to the
     * current request applies its data, returns to idle and at once sends the next request, so the
     * loop runs until mLongPooling is cleared.
     */
    private void syncLongPooling() {
        if (mLongPooling && mState == STATE_IDLE) {
            mState = STATE_SYNCHRONIZING;
            DaoSession daoSession = getDaoMaster().newSession();
            final MessageDao dao = daoSession.getMessageDao();
            MsgRequestDTO request = new MsgRequestDTO();
            List<MessageDTO> dtoMessages = new ArrayList<MessageDTO>();
            final List<Message> messages = getPendingSync();
            for (Message message : messages) {
                dtoMessages.add(new MessageDTO().
                        setConversationId(message.getConversationId()).
                        setBody(message.getBody()).
                        setClientId(message.getId()).
                        setFromId(message.getFromId().toString()).
                        setToId(message.getToId().toString()));
            }
            request.setNewMessagesFromMe(dtoMessages);
            request.setLastReceivedTimestamp(getTimestamp());
            request.setSettingsVersion(2L);
            request.setTrigger("longpolling");
            mRequestId = UUID.randomUUID().toString();
            System.out.println("chat longpolling...");
            mApi.getChatServiceLongPolling().sync(request, new CustomCallback<MsgResponseDTO>(mRequestId) {
                @Override
                public void success(MsgResponseDTO msgResponseDTO, Response response) {
                    try {
                        // Ignore responses of superseded requests
                        if (mRequestId.equals(getId())) {
                            for (Message msg : messages) {
                                msg.setSyncState(Message.SYNC_DONE);
                                dao.update(msg);
                            }

                            // This path never calls createNotifications, whatever the timestamp.
                            List<MessageDTO> dtoMessages = msgResponseDTO.getNewMessagesToMe();
                            long serverTimestamp = getTimestamp();
                            boolean history = false;
                            // Same history rule as syncNow: messages received before any
                            // successful sync are stored as viewed, and -1 is the starting
                            // maximum.
                            if (serverTimestamp == 0) {
                                history = true;
                                serverTimestamp = -1;
                            }
                            for (MessageDTO dtoMessage : dtoMessages) {
                                serverTimestamp = Math.max(serverTimestamp, dtoMessage.getServerTimestamp());
                                Message message = new Message();
                                message.setViewed(history);
                                message.setConversationId(dtoMessage.getConversationId());
                                message.setFromId(Integer.valueOf(dtoMessage.getFromId()));
                                message.setToId(Integer.valueOf(dtoMessage.getToId()));
                                message.setBody(dtoMessage.getBody());
                                message.setCreationTimestamp(System.currentTimeMillis());
                                message.setServerTimestamp(dtoMessage.getServerTimestamp());
                                dao.insert(message);
                            }

                            setTimestamp(serverTimestamp);
                            if (dtoMessages.size() > 0) {
                                updateTotalUnreadCount();
                                notifyDataChanged();
                            }
                            // Idle must be set before the recursive call, because syncLongPooling
                            // sends only from STATE_IDLE.
                            mState = STATE_IDLE;
                            notifyFinishLoading();
                            syncLongPooling();
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    System.err.println("chat longpooling failure: " + error);
                    // Listeners hear of the failure even when it belongs to a superseded request.
                    notifyFailure();
                    // Retries at once, with no delay, only for the current request (syncLongPooling
                    // skips when polling is off). A superseded request leaves mState to the request
                    // that replaced it.
                    if (mRequestId.equals(getId())) {
                        mState = STATE_IDLE;
                        syncLongPooling();
                    }
                }
            });
        }
    }

    /**
     * Creates one notification per conversation, for its first message in the list; e.g. messages
     * in conversations 5, 7, 5 notify for 5 and 7 only.
     */
    public void createNotifications(List<MessageDTO> messages) {
        List<Long> ids = new ArrayList<Long>();
        for (MessageDTO msg : messages) {
            long cid = msg.getConversationId();
            if (!ids.contains(cid)) {
                ids.add(cid);
                onCreateNotification(msg);
            }
        }
    }

    public abstract void onCreateNotification(MessageDTO msg);

    /**
     * Pending messages are those created by postMessage that no successful sync has yet marked
     * done.
     */
    private List<Message> getPendingSync() {
        DaoSession daoSession = getDaoMaster().newSession();
        MessageDao dao = daoSession.getMessageDao();
        return dao.queryBuilder().where(MessageDao.Properties.SyncState.eq(Message.SYNC_PENDING)).list();
    }

    /**
     * Clears the cached unread total instead of counting again, so the next getTotalUnreadCount
     * queries the database.
     */
    public void markAsViewed(Message msg) {
        DaoSession daoSession = getDaoMaster().newSession();
        MessageDao dao = daoSession.getMessageDao();
        msg.setViewed(true);
        dao.update(msg);
        resetTotalUnreadCount();
    }

    private void resetTotalUnreadCount() {
        totalUnreadCount = null;
    }

    /**
     * Stores the message as viewed and pending. It is not sent here; it goes out with the next
     * syncNow or long-poll request.
     */
    public Message postMessage(long conversationId, int fromId, int toId, String body) {
        Message message = new Message();
        message.setViewed(true);
        message.setConversationId(conversationId);
        message.setSyncState(Message.SYNC_PENDING);
        message.setFromId(fromId);
        message.setToId(toId);
        message.setBody(body);
        message.setCreationTimestamp(System.currentTimeMillis());
        DaoSession daoSession = getDaoMaster().newSession();
        MessageDao dao = daoSession.getMessageDao();
        dao.insert(message);
        notifyDataChanged();
        return message;
    }

    /**
     * Retrofit callback that carries the request id it was created for. Long-poll callbacks
     * compare getId() with mRequestId to tell whether their request is still the newest.
     */
    public abstract class CustomCallback<T> implements Callback<T> {
        private String id;

        protected CustomCallback(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

}
