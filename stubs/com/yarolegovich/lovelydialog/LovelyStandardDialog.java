/* Stand-in for the lovely-dialog library: see AbstractLovelyDialog. */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

/** Up to three buttons, always in the order neutral, negative, positive. */
public class LovelyStandardDialog extends AbstractLovelyDialog<LovelyStandardDialog> {

    public enum ButtonLayout { HORIZONTAL, VERTICAL }

    private final Button neutral = addButton();
    private final Button negative = addButton();
    private final Button positive = addButton();

    public LovelyStandardDialog(Context context) {
        this(context, ButtonLayout.VERTICAL);
    }

    public LovelyStandardDialog(Context context, ButtonLayout layout) {
        super(context);
        if (layout == ButtonLayout.HORIZONTAL) buttons.setOrientation(LinearLayout.HORIZONTAL);
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        int color = ContextCompat.getColor(context, colorRes);
        for (Button button : new Button[]{neutral, negative, positive}) button.setTextColor(color);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int stringRes, View.OnClickListener listener) {
        setButton(positive, stringRes, listener);
        return this;
    }

    public LovelyStandardDialog setNegativeButton(int stringRes, View.OnClickListener listener) {
        setButton(negative, stringRes, listener);
        return this;
    }

    public LovelyStandardDialog setNeutralButton(int stringRes, View.OnClickListener listener) {
        setButton(neutral, stringRes, listener);
        return this;
    }
}
