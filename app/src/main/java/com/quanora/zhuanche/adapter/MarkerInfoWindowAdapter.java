/*
 * Draws a marker's info window as a single white TextView.
 */
package com.quanora.zhuanche.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

public class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private final Context context;

    public MarkerInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        TextView view = new TextView(context);
        view.setBackgroundColor(Color.WHITE);
        // Title and snippet are joined with an HTML line break and then parsed. They appear on two
        // lines, and any HTML inside them is rendered.
        view.setText(Html.fromHtml(marker.getTitle() + "<br>" + marker.getSnippet()));
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null, so the window view comes only from getInfoWindow.
        return null;
    }
}
