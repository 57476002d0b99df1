/*
 * Stand-in for the lovely-dialog library (com.yarolegovich), which no registry serves: a real
 * android.app.Dialog with a coloured top bar and icon, a title, a message, a body and buttons,
 * holding only the members that this app calls.
 */
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

@SuppressWarnings("unchecked")
public abstract class AbstractLovelyDialog<T extends AbstractLovelyDialog<T>> {

    protected final Context context;
    protected final Dialog dialog;
    protected final LinearLayout body;
    protected final LinearLayout buttons;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;

    AbstractLovelyDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        icon = new ImageView(context);
        icon.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(20);
        message = new TextView(context);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        for (View view : new View[]{icon, title, message, body, buttons}) {
            if (view != icon) view.setPadding(pad, pad / 2, pad, 0);
            root.addView(view);
        }
        title.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        dialog.setContentView(root);
    }

    public T setTopColorRes(int colorRes) {
        icon.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        return (T) this;
    }

    public T setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
        return (T) this;
    }

    public T setIconTintColor(int color) {
        icon.setColorFilter(color);
        return (T) this;
    }

    public T setTitle(int stringRes) {
        return setTitle(context.getString(stringRes));
    }

    public T setTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return (T) this;
    }

    public T setMessage(int stringRes) {
        return setMessage(context.getString(stringRes));
    }

    public T setMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return (T) this;
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return (T) this;
    }

    /** A hidden button, shown once setButton gives it a text. */
    Button addButton() {
        Button button = new Button(context);
        button.setVisibility(View.GONE);
        buttons.addView(button);
        return button;
    }

    /** The button runs its listener, if any, then closes the dialog. */
    void setButton(Button button, int stringRes, View.OnClickListener listener) {
        button.setText(stringRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> {
            if (listener != null) listener.onClick(view);
            dialog.dismiss();
        });
    }

    public Dialog create() {
        return dialog;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
