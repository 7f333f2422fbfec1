/*
 * Takes a snapshot of the active network's type, subtype, connection and roaming state as text
 * lines when the adapter is built, and shows each line as a padded TextView row. The list does not
 * change if the network changes later.
 */
package com.ss.android.application.app.debug.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's network state, one line per item.
 */
public class DebugNetAdapter extends RecyclerView.Adapter<DebugNetAdapter.LineHolder> {

    static class LineHolder extends RecyclerView.ViewHolder {
        LineHolder(TextView view) {
            super(view);
        }
    }

    private final List<String> lines = new ArrayList<>();

    public DebugNetAdapter(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both lead to the single No
        // active network line.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            lines.add("No active network");
        } else {
            lines.add("Type: " + info.getTypeName());
            lines.add("Subtype: " + info.getSubtypeName());
            lines.add("Connected: " + info.isConnected());
            lines.add("Roaming: " + info.isRoaming());
        }
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 12 dp converted to pixels, used as the row's padding on all four sides.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new LineHolder(view);
    }

    /**
     * The holder's view is always the TextView made in onCreateViewHolder, so the cast holds.
     */
    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        ((TextView) holder.itemView).setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }
}
