/* Stand-in for Firebase App Indexing (not served): one entry of the app index. */
package com.google.firebase.appindexing;

public class Indexable {
    public final String name, text, url;

    public Indexable(String name, String text, String url) {
        this.name = name;
        this.text = text;
        this.url = url;
    }
}
