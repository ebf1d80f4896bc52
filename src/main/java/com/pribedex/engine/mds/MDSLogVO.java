package com.pribedex.engine.mds;

/**
 * One row of TAP_C_META_LOG.
 */
public class MDSLogVO {
    private String id;
    private String metaStatusId;
    private String metaAppOrder;
    private String freqId;
    private String lockId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMetaStatusId() {
        return metaStatusId;
    }

    public void setMetaStatusId(String metaStatusId) {
        this.metaStatusId = metaStatusId;
    }

    public String getMetaAppOrder() {
        return metaAppOrder;
    }

    public void setMetaAppOrder(String metaAppOrder) {
        this.metaAppOrder = metaAppOrder;
    }

    public String getFreqId() {
        return freqId;
    }

    public void setFreqId(String freqId) {
        this.freqId = freqId;
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }
}
