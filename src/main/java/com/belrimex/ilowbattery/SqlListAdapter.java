/*
 * ArrayAdapter that shows each string of listSql in the nombre_contact TextView of a row inflated
 * from fila_lista_sql.
 */
package com.belrimex.ilowbattery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SqlListAdapter extends ArrayAdapter<String> {

    private ArrayList<String> listSql = new ArrayList<String>();
    private final Activity context;

    public SqlListAdapter(Activity context, ArrayList<String> listSql) {
        super(context, R.layout.fila_lista, listSql);
        this.context = context;
        this.listSql = listSql;
    }

    /**
     * Inflates a new row on every call without reusing the recycled view; with a null root the
     * attach flag has no effect.
     */
    public View getView(int posicion, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.fila_lista_sql, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.nombre_contact);
        txtTitle.setText(listSql.get(posicion));

        return rowView;

    }
}
