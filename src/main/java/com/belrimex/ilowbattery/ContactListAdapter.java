/*
 * List adapter that shows each contact string in a row built from the fila_lista layout, and gives
 * empty-string entries the last_line icon.
 */
package com.belrimex.ilowbattery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ContactListAdapter extends ArrayAdapter<String>{

        private final Activity context;
        private ArrayList<String> listContacts=new ArrayList<String>();
        private ImageView icon;

        //Constructor
        public ContactListAdapter(Activity context, ArrayList<String>listaContacts) {
            super(context,R.layout.fila_lista , listaContacts);
            this.context=context;
            // The same list object is passed to the superclass and kept here, so getView reads
            // from the list whose entries the adapter counts.
            this.listContacts=listaContacts;

        }

        //Method to build each row of the list.
        @Override
        public View getView(int posicion, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            // A new row is inflated on every call and the passed view is not reused, so no state
            // carries over from earlier rows.
            View rowView=  inflater.inflate(R.layout.fila_lista, null, true);

            //Column 1
            TextView txtTitle = (TextView) rowView.findViewById(R.id.texto_principal);
            txtTitle.setText(listContacts.get(posicion));

            //An empty entry marks the last line
            if("".equals(listContacts.get(posicion))){
                // One icon field is shared across calls; after each call it holds the image view
                // of the most recent empty row.
                icon = (ImageView) rowView.findViewById(R.id.icon);
                icon.setImageResource(R.drawable.last_line);
            }
            return rowView;
        };
}
