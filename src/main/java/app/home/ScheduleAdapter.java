/*
 * Fills recycled schedule rows for a ListView from a raw list of string maps. getView reuses a
 * passed-in row when there is one, so every field is set on each call to avoid leaving a previous
 * row's text behind. A row whose "iddata" is "showmore" is drawn like the others but has its row
 * menu hidden.
 */
package app.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

/** The scheduled transactions: type, time, destination, product and state; the "showmore" row loads the next page. */
public class ScheduleAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList items;

    public ScheduleAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when the ListView has no recycled row to hand over.
        if (view == null) view = activity.getLayoutInflater().inflate(R.layout.listviewjadwal_isi, parent, false);
        // The list is untyped, so each element must be a HashMap of strings or this cast fails.
        HashMap<String, String> row = (HashMap<String, String>) items.get(position);
        boolean showMore = "showmore".equals(row.get("iddata"));
        ((TextView) view.findViewById(R.id.cardPath)).setText(row.get("iddata"));
        ((TextView) view.findViewById(R.id.cardType)).setText(row.get("jenisjadwal"));
        ((TextView) view.findViewById(R.id.cardTime)).setText(row.get("waktujadwal"));
        ((TextView) view.findViewById(R.id.cardDetail)).setText(row.get("keterangan"));
        ((TextView) view.findViewById(R.id.cardProduct)).setText(row.get("namaproduk"));
        // status "1" is active, "9" inactive, as the row menu reads it
        ((TextView) view.findViewById(R.id.cardStatus)).setText("1".equals(row.get("status")) ? activity.getString(R.string.jadwal_aktif)
                : "9".equals(row.get("status")) ? activity.getString(R.string.jadwal_nonaktif) : "");
        // INVISIBLE keeps the menu's space, so the "showmore" row stays aligned with the other
        // rows.
        view.findViewById(R.id.dotmenu).setVisibility(showMore ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
