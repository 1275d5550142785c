package com.jalsator.app;

import android.app.Dialog;
import android.content.Context;

/**
 * Base dialog for the app. Like the other bases, it injects its own dependencies when built, so
 * the application context must be a BaseApplication.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {

        super(context, themeResId);

        ((BaseApplication) context.getApplicationContext()).setupDependencies(this);
    }
}
