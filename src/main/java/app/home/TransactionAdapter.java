/*
 * Feeds a list view of transaction rows. Each row is a HashMap<String,String> whose "iddata",
 * "kode", "waktu", "status" and "jumlah" values fill five text views. getView reuses the recycled
 * row view when one is given and then styles it. A row whose "iddata" is "showmore" becomes a
 * centered plain entry; any other row gets a status color and a background chosen by position.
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

public class TransactionAdapter extends BaseAdapter  {
    private final Activity activity;
    private final ArrayList items;
    /**
     * Static, so all instances share it, and each constructor call replaces it with one from its
     * own activity.
     */
    private static LayoutInflater inflater=null;

    public TransactionAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Tests the lowest bit: 2 gives false and 7 gives true.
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
     * centering rules of txtkode so that these do not carry over from the row shown before.
     */
    public View getView(final int position, View vi, ViewGroup parent) {
        View view=vi;
        TextView txtkode,txtwaktu,txtstatus,txtiddata,txtjumlah;
        int bg=0;
        if(vi==null)
            view = inflater.inflate(R.layout.member_row_trans, null);
        View rbg=view.findViewById(R.id.transbg);
        rbg.setPadding(rbg.getPaddingLeft(), rbg.getPaddingTop(), rbg.getPaddingRight(), rbg.getPaddingBottom());
        txtiddata=view.findViewById(R.id.transkode);
        txtkode = view.findViewById(R.id.transkdtrans);
        txtwaktu = view.findViewById(R.id.transwaktu);
        txtstatus = view.findViewById(R.id.transstamp);
        txtjumlah = view.findViewById(R.id.transnilai);
        // Unchecked cast: every element must be a HashMap<String,String>, and a missing key gives
        // a null value.
        HashMap<String, String> row = (HashMap<String, String>) items.get(position);
        txtiddata.setText(row.get("iddata"));
        txtkode.setText(row.get("kode"));
        txtwaktu.setText(row.get("waktu"));
        txtstatus.setText(row.get("status"));
        txtjumlah.setText(row.get("jumlah"));
        if("showmore".equals(row.get("iddata"))) {
            txtkode.setGravity(Gravity.CENTER);
            txtkode.setTextColor(ContextCompat.getColor(activity, R.color.text));
            txtkode.setTypeface(null, Typeface.NORMAL);
            rbg.setBackgroundResource(R.drawable.common_full_open_on_phone);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtkode.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            txtkode.setLayoutParams(layoutParams);
        } else {
            // Only the exact strings "Open" (green, bold) and "Cancel" (red, bold) are matched;
            // any other status, null included, is orange and normal weight.
            if("Open".equals(row.get("status")))  {
                txtstatus.setTextColor(ContextCompat.getColor(activity, R.color.green));
                txtstatus.setTypeface(null, Typeface.BOLD);
            } else if("Cancel".equals(row.get("status")))   {
                txtstatus.setTextColor(ContextCompat.getColor(activity, R.color.red));
                txtstatus.setTypeface(null, Typeface.BOLD);
            } else  {
                txtstatus.setTextColor(ContextCompat.getColor(activity, R.color.orange));
                txtstatus.setTypeface(null, Typeface.NORMAL);
            }
            // Odd positions get site_card_item_bg_on_phone and even ones site_card_item_bg, so
            // position 3 takes the first and position 4 the second.
            if(isOdd(position))
                bg=R.drawable.site_card_item_bg_on_phone;
            else
                bg=R.drawable.site_card_item_bg;
            rbg.setBackgroundResource(bg);
            txtkode.setTextColor(ContextCompat.getColor(activity, R.color.orange));
            txtkode.setTypeface(null, Typeface.BOLD);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtkode.getLayoutParams();
            // Passing 0 as the subject removes the centering that the showmore branch added to
            // views recycled from such a row.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            txtkode.setLayoutParams(layoutParams);
        }
        return view;
    }

}
