/*
 * Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), which no registry serves:
 * each document is stored as a JSON file <collection>/<document>.json under the folder that the
 * system property firestore.dir names (target/firestore by default), holding only the members
 * that this app calls.
 */
package com.google.firebase.firestore;

import java.io.File;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(new File(System.getProperty("firestore.dir", "target/firestore"), collectionPath));
    }
}
