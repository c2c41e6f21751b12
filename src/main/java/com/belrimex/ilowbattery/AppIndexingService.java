/*
 * Publishes thirteen fixed note documents to Firebase App Indexing, each tied to a web URL. All
 * documents share one name and carry a short English or Spanish text. Their URLs cover the site
 * root and the privacy page under http and https, with and without the www host, most with a
 * Spanish variant marked by an i=es query. The documents are built in order into one list and sent
 * in a single update call. As an IntentService, the work runs on its worker thread for each intent
 * received, and the intent's contents are never read.
 */
package com.belrimex.ilowbattery;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Indexables;

import java.util.ArrayList;

public class AppIndexingService extends IntentService {
    /**
     * IntentService uses the name passed to super for its worker thread.
     */
    public AppIndexingService() {
        super("AppIndexingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
            //Add indexable note documents for the app's web pages.
            ArrayList<Indexable> indexableNotes = new ArrayList<>();
            // First group, https on the www host: the root and the privacy page in English, then
            // the same pair with the Spanish query.
            Indexable noteToIndex = Indexables.noteDigitalDocumentBuilder()
                    .setName("ILowBattery")
                    .setText("Notify your contacts when your phone is running out of power.")
                    .setUrl("https://www.battery-alert.example/")
                    .build();
            indexableNotes.add(noteToIndex);

            // Each document pairs one URL with its page text; the name is the same on all of them.
            Indexable noteToIndex2 = Indexables.noteDigitalDocumentBuilder()
                    .setName("ILowBattery")
                    .setText("Privacy policy")
                    .setUrl("https://www.battery-alert.example/privacy_policy.php")
                    .build();
            indexableNotes.add(noteToIndex2);

            Indexable noteToIndex3 = Indexables.noteDigitalDocumentBuilder()
                    .setName("ILowBattery")
                    .setText("Avisa a tus contactos cuando tu móvil se esté quedando sin batería.")
                    .setUrl("https://www.battery-alert.example/?i=es")
                    .build();
            indexableNotes.add(noteToIndex3);

            Indexable noteToIndex4 = Indexables.noteDigitalDocumentBuilder()
                    .setName("ILowBattery")
                    .setText("Política de privacidad")
                    .setUrl("https://www.battery-alert.example/privacy_policy.php/?i=es")
                    .build();
            indexableNotes.add(noteToIndex4);

            // The same four documents repeated for plain http on the www host.
            Indexable noteToIndex5 = Indexables.noteDigitalDocumentBuilder()
                    .setName("ILowBattery")
                    .setText("Notify your contacts when your phone is running out of power.")
                    .setUrl("http://www.battery-alert.example/")
                    .build();
            indexableNotes.add(noteToIndex5);

            Indexable noteToIndex6 = Indexables.noteDigitalDocumentBuilder()
                    .setName("ILowBattery")
                    .setText("Privacy policy")
                    .setUrl("http://www.battery-alert.example/privacy_policy.php")
                    .build();
            indexableNotes.add(noteToIndex6);

            Indexable noteToIndex7 = Indexables.noteDigitalDocumentBuilder()
                    .setName("ILowBattery")
                    .setText("Avisa a tus contactos cuando tu móvil se esté quedando sin batería.")
                    .setUrl("http://www.battery-alert.example/?i=es")
                    .build();
            indexableNotes.add(noteToIndex7);

            Indexable noteToIndex8 = Indexables.noteDigitalDocumentBuilder()
                    .setName("ILowBattery")
                    .setText("Política de privacidad")
                    .setUrl("http://www.battery-alert.example/privacy_policy.php/?i=es")
                    .build();
            indexableNotes.add(noteToIndex8);

            // Bare host without www: https gets only the English root, while http gets the full
            // set of four.
            Indexable noteToIndex9 = Indexables.noteDigitalDocumentBuilder()
                    .setName("ILowBattery")
                    .setText("Notify your contacts when your phone is running out of power.")
                    .setUrl("https://battery-alert.example/")
                    .build();
            indexableNotes.add(noteToIndex9);

            Indexable noteToIndex10 = Indexables.noteDigitalDocumentBuilder()
                    .setName("ILowBattery")
                    .setText("Notify your contacts when your phone is running out of power.")
                    .setUrl("http://battery-alert.example/")
                    .build();
            indexableNotes.add(noteToIndex10);

            Indexable noteToIndex11 = Indexables.noteDigitalDocumentBuilder()
                    .setName("ILowBattery")
                    .setText("Privacy policy")
                    .setUrl("http://battery-alert.example/privacy_policy.php")
                    .build();
            indexableNotes.add(noteToIndex11);

            Indexable noteToIndex12 = Indexables.noteDigitalDocumentBuilder()
                    .setName("ILowBattery")
                    .setText("Avisa a tus contactos cuando tu móvil se esté quedando sin batería.")
                    .setUrl("http://battery-alert.example/?i=es")
                    .build();
            indexableNotes.add(noteToIndex12);

            Indexable noteToIndex13 = Indexables.noteDigitalDocumentBuilder()
                    .setName("ILowBattery")
                    .setText("Política de privacidad")
                    .setUrl("http://battery-alert.example/privacy_policy.php/?i=es")
                    .build();
            indexableNotes.add(noteToIndex13);


        // toArray fills the array sized to the list, so update receives every document in the
        // order it was added.
        if (indexableNotes.size() > 0) {
                Indexable[] notesArr = new Indexable[indexableNotes.size()];
                FirebaseAppIndex.getInstance().update(indexableNotes.toArray(notesArr));
        }
    }
}
