/* Stand-in for Firebase App Indexing (not served): the app index, kept here by URL. */
package com.google.firebase.appindexing;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAppIndex {
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    public final Map<String, Indexable> entries = new LinkedHashMap<>();

    public static synchronized FirebaseAppIndex getInstance() {
        return INSTANCE;
    }

    /** Adds the entries, or refreshes those whose URL is already indexed. */
    public synchronized void update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            entries.put(indexable.url, indexable);
        }
    }
}
