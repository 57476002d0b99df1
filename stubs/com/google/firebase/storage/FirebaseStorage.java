/*
 * Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage), which no
 * registry serves: the bucket is the local folder that the system property storage.dir names
 * (target/storage by default), holding only the members that this app calls.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Every bucket URL maps to the same local folder. */
    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference(new File(System.getProperty("storage.dir", "target/storage")));
    }
}
