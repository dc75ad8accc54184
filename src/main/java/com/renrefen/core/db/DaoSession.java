/*
 * Builds one greenDAO session that holds a ProposalDao and a MessageDao. Each works from its own
 * copy of the shared config for its DAO class, with its own identity scope, and is registered
 * under the Proposal or Message entity class.
 */
package com.renrefen.core.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig proposalDaoConfig;
    private final DaoConfig messageDaoConfig;

    private final ProposalDao proposalDao;
    private final MessageDao messageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the config stored in the shared map. The
        // map must hold an entry for each DAO class, or clone is called on null.
        proposalDaoConfig = daoConfigMap.get(ProposalDao.class).clone();
        proposalDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        proposalDao = new ProposalDao(proposalDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);

        registerDao(Proposal.class, proposalDao);
        registerDao(Message.class, messageDao);
    }
    
    /**
     * Empties both identity scopes so that later loads build fresh entity objects.
     */
    public void clear() {
        proposalDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
    }

    public ProposalDao getProposalDao() {
        return proposalDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

}
