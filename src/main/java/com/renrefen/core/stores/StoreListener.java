package com.renrefen.core.stores;

/**
 * Communication interface standard to handle different callbacks from stores service.
 */
public interface StoreListener {

    /**
     * Callback to warn user that model started to fetch data.
     */
    public void onLoading();

    /**
     * Callback to warn user that model has finished to fetch data.
     */
    public void onFinishLoading();

    /**
     * Callback to warn user that model data has changed.
     */
    public void onDataChanged();

    /**
     * Callback to warn user that model data state has changed.
     */
    public void onDataStateChanged();

    /**
     * Callback to warn user that some error occurred.
     */
    public void onFailure();
}
