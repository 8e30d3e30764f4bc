/*
 * Supplies WheelView rows as text views filled from a subclass's getItemText and getItemsCount. A
 * row is either a bare TextView or an inflated layout whose text view is found by id. A small
 * observer list lets notifyDataChanged tell a registered wheel to rebuild.
 */
package com.evterel.component.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWheelTextAdapter {

    protected Context context;
    private int itemResource;
    private int itemTextResource;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected BaseWheelTextAdapter(Context context) {
        this.context = context;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    public View getItem(int index, ViewGroup parent) {
        View view = itemResource == 0 ? new TextView(context)
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        // With no text resource id, the row view itself must be a TextView, so an inflated layout
        // needs a TextView root unless setItemTextResource is called.
        TextView text = itemTextResource == 0 ? (TextView) view : view.findViewById(itemTextResource);
        // Indices outside 0 to count-1, which a non-cyclic wheel asks for near its ends, show
        // empty text instead of reaching getItemText.
        text.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
        return view;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    public void notifyDataChanged() {
        // Iterates a copy so an observer may unregister during its callback.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
