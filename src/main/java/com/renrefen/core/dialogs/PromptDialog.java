/*
 * Shows a one-field text prompt as a DialogFragment, optionally prefilled, and on OK passes the
 * typed text to the subclass's onResult and then dismisses itself.
 */
package com.renrefen.core.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrefen.core.R;
import com.renrefen.core.utils.ViewProxy;

public abstract class PromptDialog extends DialogFragment {
    private ViewProxy mViewProxy;
    private String mValue;

    public PromptDialog(){

    }

    /**
     * The prefill is held only in this field and applied in onCreateView.
     */
    public PromptDialog(String value){
        mValue = value;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog_prompt layout must contain the input and ok views used below.
        mViewProxy = new ViewProxy(getActivity(), R.layout.dialog_prompt);

        if(mValue !=null)
            mViewProxy.setText(R.id.input, mValue);

        mViewProxy.onClick(R.id.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onResult runs before dismiss and receives the text as typed, which may be empty.
                onResult(mViewProxy.findTextView(R.id.input).getText().toString());
                PromptDialog.this.dismiss();
            }
        });
        return mViewProxy.getView();
    }

    public abstract void onResult(String value);
}
