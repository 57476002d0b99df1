/* Stand-in for Cloud Storage for Firebase: see FirebaseStorage. */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(new File(file, pathString));
    }

    /** Copies the object into the given file; the task fails when the object does not exist. */
    public Task<File> getFile(File destination) {
        if (!file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist: " + file));
        try {
            Files.copy(file.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(destination);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
