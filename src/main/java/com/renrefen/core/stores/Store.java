package com.renrefen.core.stores;

import android.content.Context;
import android.os.Handler;

/**
 * Abstract store to enable standard communications from stores to its final consumers.
 */
public class Store {

    /**
     * Instance of store listener callback interface.
     */
    private StoreListener mStoreListener;

    /**
     * Instance of application main thread handler to deliver events to main thread.
     */
    private Handler mMainHandler;

    /**
     * Construct instance and handler using context to obtain main looper.
     *
     * @param context Context to access system services.
     */
    public Store(Context context) {
        // Bound to the main looper so events posted from any thread, such as a network callback or
        // push, reach the listener on the main thread.
        mMainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Set store usage callback listener.
     *
     * @param listener Instance of listener to access callbacks.
     */
    public void setStoreListener(StoreListener listener) {
        mStoreListener = listener;
    }

    /**
     * Deliver an event to main thread to warn user that model started to fetch data.
     */
    public void notifyLoading() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the event runs, not when it is posted; events with no
                // listener set are dropped.
                if (mStoreListener != null) {
                    mStoreListener.onLoading();
                }
            }
        });
    }

    /**
     * Deliver an event to main thread to warn user that model has finished to fetch data.
     */
    public void notifyFinishLoading() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStoreListener != null) {
                    mStoreListener.onFinishLoading();
                }
            }
        });
    }

    /**
     * Deliver an event to main thread to warn user that model data has changed.
     */
    public void notifyDataChanged() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStoreListener != null) {
                    mStoreListener.onDataChanged();
                }
            }
        });
    }

    /**
     * Deliver an event to main thread to warn user that model data state has changed.
     */
    public void notifyDataStateChanged() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStoreListener != null) {
                    mStoreListener.onDataStateChanged();
                }
            }
        });
    }

    /**
     * Deliver an event to main thread to warn user that some error occurred.
     */
    public void notifyFailure() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStoreListener != null) {
                    mStoreListener.onFailure();
                }
            }
        });
    }
}
