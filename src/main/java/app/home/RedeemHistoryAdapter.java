/*
 * Feeds a list view of redeem-history rows. Each row is a HashMap<String,String> whose "hadiah",
 * "tgl_tukar", "poin", "kodedata" and "keterangan" values fill five text views. getView reuses the
 * recycled row view when one is given and then styles it. A row whose "kodedata" is "showmore"
 * becomes a centered plain entry; any other row is colored by its "selesai" status and striped by
 * position.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

public class RedeemHistoryAdapter extends BaseAdapter  {
    private final Activity activity;
    private final ArrayList items;
    /**
     * Static, so all instances share it, and each constructor call replaces it with one from its
     * own activity.
     */
    private static LayoutInflater inflater=null;

    public RedeemHistoryAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Tests the lowest bit: 4 gives false and 5 gives true.
     */
    boolean isOdd(int position){
        return (position &1) != 0;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the row map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A reused view keeps earlier styling, so each branch sets the row background and the
     * centering rules of txtnama so that these do not carry over from the row shown before.
     */
    public View getView(final int position, View vi, ViewGroup parent) {
        View view=vi;
        TextView txtnama,txtjenis,txttgl,txtkode,txtjumlah;
        int bg=0;
        if(vi==null)
            view = inflater.inflate(R.layout.member_row_redeem, null);
        View rbg=view.findViewById(R.id.transbg);
        txtnama = view.findViewById(R.id.rednama);
        txtjenis = view.findViewById(R.id.redjenis);
        txtkode = view.findViewById(R.id.redkode);
        txttgl = view.findViewById(R.id.redtgl);
        txtjumlah = view.findViewById(R.id.redjml);
        // Unchecked cast: every element must be a HashMap<String,String>, and a missing key gives
        // a null value.
        HashMap<String, String> row = (HashMap) items.get(position);
        String stat = row.get("selesai");
        rbg.setPadding(rbg.getPaddingLeft(), rbg.getPaddingTop(), rbg.getPaddingRight(), rbg.getPaddingBottom());
        txtnama.setText(row.get("hadiah"));
        txttgl.setText(row.get("tgl_tukar"));
        txtjumlah.setText(row.get("poin"));
        txtkode.setText(row.get("kodedata"));
        txtjenis.setText(row.get("keterangan"));
        int statusColor=0;
        if("showmore".equals(row.get("kodedata"))) {
            txtnama.setGravity(Gravity.CENTER);
            txtnama.setTextColor(ContextCompat.getColor(activity, R.color.text));
            txtnama.setTypeface(null, Typeface.NORMAL);
            rbg.setBackgroundResource(R.drawable.common_full_open_on_phone);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtnama.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            txtnama.setLayoutParams(layoutParams);
        } else {
            // Status "0" gets the notice background and blue type text, "1" gets green, and any
            // other value, null included, gets red. The last two put site_card_item_bg on even
            // positions and clear the background of odd ones, because resource 0 removes it.
            if("0".equals(stat)) {
                rbg.setBackgroundResource(R.drawable.list_notice);
                statusColor=R.color.blue;
            } else {
                if ("1".equals(stat)) {
                    statusColor=R.color.green;
                    if(isOdd(position))
                        bg=0;
                    else
                        bg=R.drawable.site_card_item_bg;
                } else {
                    statusColor=R.color.red;
                    if(isOdd(position))
                        bg=0;
                    else
                        bg=R.drawable.site_card_item_bg;
                }
                rbg.setBackgroundResource(bg);
            }
            txtjenis.setTextColor(ContextCompat.getColor(activity, statusColor));
            txtnama.setTextColor(ContextCompat.getColor(activity, R.color.orange));
            txtnama.setTypeface(null, Typeface.BOLD);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtnama.getLayoutParams();
            // Passing 0 as the subject removes the centering that the showmore branch added to
            // views recycled from such a row.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            txtnama.setLayoutParams(layoutParams);
        }
        return view;
    }

}
