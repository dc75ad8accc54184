/*
 * Implements every StoreListener callback as an empty method, so a subclass can override only the
 * store events it needs.
 */
package com.renrefen.core.stores;

/**
 * Default class to mute callbacks from store.
 */
public class SimpleStoreListener implements StoreListener {
    @Override
    public void onLoading() {}

    @Override
    public void onFinishLoading() {}

    @Override
    public void onFailure() {}

    @Override
    public void onDataChanged() {}

    @Override
    public void onDataStateChanged() {

    }
}
