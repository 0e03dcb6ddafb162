/*
 * Binds a list of frequency labels to RecyclerView rows and reports taps through OnSelect. The
 * highlighted row is the one whose position equals selectedIndex, marked through the view's
 * selected state during binding. A caller that changes the index must therefore have the rows
 * rebound before the highlight moves.
 */
package com.quasarix.otoreport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The frequency tabs of the schedule dialog; the selected one is highlighted. */
public class FrequencyAdapter extends RecyclerView.Adapter<FrequencyAdapter.Holder> {

    public interface OnSelect {
        void onSelect(int position, String label, View view);
    }

    private final ArrayList<String> labels;
    private final OnSelect listener;
    /**
     * Defaults to 0, so the first label is highlighted until another index is set.
     */
    private int selectedIndex;

    public FrequencyAdapter(ArrayList<String> labels, OnSelect listener) {
        this.labels = labels;
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(View view) {
            super(view);
            label = view.findViewById(R.id.frequencyLabel);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frekuensi, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String label = labels.get(position);
        holder.label.setText(label);
        holder.label.setSelected(position == selectedIndex);
        // The position is read at tap time, so it stays current after the rows move; the label is
        // the one bound here.
        holder.itemView.setOnClickListener(v -> listener.onSelect(holder.getAdapterPosition(), label, v));
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }
}
