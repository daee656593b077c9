package com.renbera.lthz.dial;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Dialog whose content is a single layout resource chosen when it is constructed.
 */
public class CustomDialog extends Dialog {
    private Context context;
    private int resId;

    public CustomDialog(Context context, int themeRes) {
        this(context,themeRes,0);
    }

    public CustomDialog(Context context, int themeRes,int resId) {
        super(context, themeRes);
        this.context = context;
        this.resId = resId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Inflated on first creation when a layout was given; else the caller sets the content.
        if (resId != 0) {
            setContentView( resId );
        }
    }
}
