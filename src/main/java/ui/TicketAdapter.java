/*
 * Adapts a list of row maps to ticket rows: each position is one HashMap of text fields. A row
 * whose iddata is "showmore" shows the smallbutton string as a centered title, with its other
 * texts hidden.
 */
package ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

/** The complaint tickets: title, message, time and status; the "showmore" row loads the next page. */
public class TicketAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * A raw list that must hold HashMap<String,String> elements, or getView throws
     * ClassCastException; it is the caller's own list, so changes to it show after
     * notifyDataSetChanged.
     */
    private final ArrayList items;

    public TicketAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * The position is used as the id, so ids shift when rows are inserted or removed.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // Row views are reused, so the text, gravity and visibility below are set on every call,
        // undoing whatever a reused showmore or ticket row left behind.
        if (view == null) view = activity.getLayoutInflater().inflate(R.layout.listviewtiket_isi, parent, false);
        TextView judul = view.findViewById(R.id.tiketJudul);
        TextView pesan = view.findViewById(R.id.tiketPesan);
        TextView waktu = view.findViewById(R.id.tiketWaktu);
        TextView status = view.findViewById(R.id.tiketStatus);
        HashMap<String, String> row = (HashMap<String, String>) items.get(position);
        boolean showMore = "showmore".equals(row.get("iddata"));
        judul.setText(showMore ? activity.getString(R.string.smallbutton) : row.get("judul"));
        judul.setGravity(showMore ? Gravity.CENTER : Gravity.START);
        pesan.setText(row.get("isipesan"));
        waktu.setText(row.get("waktu"));
        status.setText(row.get("status"));
        // Hides the message, time and status for the showmore row and shows them again for a
        // ticket row.
        int details = showMore ? View.GONE : View.VISIBLE;
        pesan.setVisibility(details);
        waktu.setVisibility(details);
        status.setVisibility(details);
        return view;
    }
}
