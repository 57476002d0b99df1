/* Stand-in for Cloud Firestore: see FirebaseFirestore. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class DocumentReference {

    private final File file;

    DocumentReference(File file) {
        this.file = file;
    }

    /** Writes the data as the whole document, replacing an earlier one. */
    public Task<Void> set(Object data) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new Gson().toJson(data).getBytes(StandardCharsets.UTF_8));
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
