/* Stand-in for Firebase App Indexing (not served): a user action on a page of the app. */
package com.google.firebase.appindexing;

public class Action {
    public final String type, name, url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }
}
