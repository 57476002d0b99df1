/* Stand-in for the lovely-dialog library: see AbstractLovelyDialog. */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class LovelyChoiceDialog extends AbstractLovelyDialog<LovelyChoiceDialog> {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    public LovelyChoiceDialog(Context context) {
        super(context);
    }

    /** A tap on an item hands it to the listener and closes the dialog. */
    public <T> LovelyChoiceDialog setItems(ArrayAdapter<T> adapter, OnItemSelectedListener<T> listener) {
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            listener.onItemSelected(position, adapter.getItem(position));
            dialog.dismiss();
        });
        body.addView(list);
        return this;
    }
}
