/* Stand-in for the lovely-dialog library: see AbstractLovelyDialog. */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

public class LovelyTextInputDialog extends AbstractLovelyDialog<LovelyTextInputDialog> {

    public interface OnTextInputConfirmListener {
        void onTextInputConfirmed(String text);
    }

    private final EditText input;
    private final Button confirm;

    public LovelyTextInputDialog(Context context) {
        super(context);
        input = new EditText(context);
        body.addView(input);
        confirm = addButton();
    }

    public LovelyTextInputDialog setHint(int stringRes) {
        input.setHint(stringRes);
        return this;
    }

    public LovelyTextInputDialog setConfirmButtonColor(int color) {
        confirm.setTextColor(color);
        return this;
    }

    public LovelyTextInputDialog setConfirmButton(int stringRes, OnTextInputConfirmListener listener) {
        setButton(confirm, stringRes, view -> listener.onTextInputConfirmed(input.getText().toString()));
        return this;
    }
}
