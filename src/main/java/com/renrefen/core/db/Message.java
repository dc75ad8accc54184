/*
 * Holds one message record: from and to ids, body, creation and server timestamps, the
 * conversation it belongs to, a viewed flag and a sync state. It has plain getters and setters and
 * no logic.
 */
package com.renrefen.core.db;

public class Message {

    /**
     * Every field is a boxed type, so any of them may be null. Code that unboxes getViewed or
     * getSyncState into a primitive throws NullPointerException when the value is unset.
     */
    private Long id;
    private Integer fromId;
    private Integer toId;
    private String body;
    private Long creationTimestamp;
    private Long serverTimestamp;
    private Long conversationId;
    private Boolean viewed;
    private Integer syncState;

    /**
     * The three sync codes are plain ints. Nothing in this class checks that syncState holds one
     * of them, and a new Message has a null syncState until one is set.
     */
    public static final int SYNC_PENDING = 0;
    public static final int SYNC_SEND = 1;
    public static final int SYNC_DONE = 2;




    public Message() {
    }

    public Message(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional and several share a type, so swapping fromId and toId, or the two
     * timestamps, compiles without error.
     */
    public Message(Long id, Integer fromId, Integer toId, String body, Long creationTimestamp, Long serverTimestamp, Long conversationId, Boolean viewed, Integer syncState) {
        this.id = id;
        this.fromId = fromId;
        this.toId = toId;
        this.body = body;
        this.creationTimestamp = creationTimestamp;
        this.serverTimestamp = serverTimestamp;
        this.conversationId = conversationId;
        this.viewed = viewed;
        this.syncState = syncState;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFromId() {
        return fromId;
    }

    public void setFromId(Integer fromId) {
        this.fromId = fromId;
    }

    public Integer getToId() {
        return toId;
    }

    public void setToId(Integer toId) {
        this.toId = toId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Long getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(Long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public Long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(Long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public Long getConversationId() {
        return conversationId;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    public Boolean getViewed() {
        return viewed;
    }

    public void setViewed(Boolean viewed) {
        this.viewed = viewed;
    }

    public Integer getSyncState() {
        return syncState;
    }

    public void setSyncState(Integer syncState) {
        this.syncState = syncState;
    }
}
