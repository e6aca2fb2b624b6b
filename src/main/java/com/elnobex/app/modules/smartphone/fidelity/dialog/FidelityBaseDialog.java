/*
 * Base for the fidelity dialogs, holding the context and caller view that their constructors
 * assign; openKeyboard needs both set before it runs.
 */
package com.elnobex.app.modules.smartphone.fidelity.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class FidelityBaseDialog extends DialogFragment {
    private InputMethodManager mInputMethodManager;
    protected Context mContext;
    protected View mCallerView;

    public void openKeyboard() {
        // Fetched once on first use, then reused.
        if(mInputMethodManager==null)
            mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // This toggles the keyboard, so calling it while the keyboard is already up hides it.
        mInputMethodManager.toggleSoftInputFromWindow(mCallerView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * mContext must be an Activity, or the cast throws.
     */
    public void closeKeyboard()
    {
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

}
