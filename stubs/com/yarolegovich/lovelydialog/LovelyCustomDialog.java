/* Stand-in for the lovely-dialog library: see AbstractLovelyDialog. */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;

public class LovelyCustomDialog extends AbstractLovelyDialog<LovelyCustomDialog> {

    public LovelyCustomDialog(Context context) {
        super(context);
    }

    public LovelyCustomDialog setView(View view) {
        body.addView(view);
        return this;
    }
}
