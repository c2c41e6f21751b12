/* Stand-in for Firebase App Indexing (not served): records the actions that the app starts and ends. */
package com.google.firebase.appindexing;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    public final List<Action> started = new ArrayList<>();
    public final List<Action> ended = new ArrayList<>();

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public void start(Action action) {
        started.add(action);
    }

    public void end(Action action) {
        ended.add(action);
    }
}
