/*
 * Fills a ListView with member rows, each a HashMap<String,String> inflated into
 * listviewmember_isi. All text fields are set from the map first. Then "status" picks the note
 * color, and "iddata" decides between a "showmore" row and a normal one. A showmore row hides the
 * upline and markup sections and shows the reseller code centred on a black background. Normal
 * rows restore those sections, alternate backgrounds by position and reset twCode's styling.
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

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ResellerAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList items;
    private static LayoutInflater inflater=null;

    public ResellerAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Lowest-bit test: position 0 is even, so the first normal row gets grey.
     */
    boolean isOddRow(int index) {
        return (index & 0x01) != 0;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position, not the row map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.listviewmember_isi, null);
        }

        View profileView = convertView.findViewById(R.id.vwProfile);

        TextView twCode = convertView.findViewById(R.id.twCode);
        TextView twNama = convertView.findViewById(R.id.twNama);
        TextView twSaldo = convertView.findViewById(R.id.twSaldo);
        TextView twUpline = convertView.findViewById(R.id.twUpline);
        TextView twMarkup = convertView.findViewById(R.id.twMarkup);
        TextView twDownline = convertView.findViewById(R.id.twDownline);
        TextView twKeterangan = convertView.findViewById(R.id.twKeterangan);

        TextView twShowMore = convertView.findViewById(R.id.twShowMore);

        TextView twLeft = convertView.findViewById(R.id.twLeft);

        profileView.setPadding(profileView.getPaddingLeft(), profileView.getPaddingTop(), profileView.getPaddingRight(), profileView.getPaddingBottom());

        // Every text is set before branching, so a recycled view never keeps an earlier row's text
        // in any field.
        HashMap<String, String> semuadata = (HashMap<String, String>) items.get(position);
        twCode.setText(semuadata.get("kodereseller"));
        twShowMore.setText(semuadata.get("kodereseller"));
        twLeft.setText(semuadata.get("iddata"));
        twNama.setText(semuadata.get("nama"));
        twSaldo.setText(semuadata.get("saldo"));
        twUpline.setText(semuadata.get("upline"));
        twMarkup.setText(semuadata.get("markup"));
        twDownline.setText(semuadata.get("downline"));
        twKeterangan.setText(semuadata.get("keterangan"));

        // Only status "1" gets the success color; any other value, including a missing one, gets
        // danger.
        if("1".equals(semuadata.get("status"))){
            twKeterangan.setTextColor(ContextCompat.getColor(activity, R.color.FontColorSuccess));
        }
        else {
            twKeterangan.setTextColor(ContextCompat.getColor(activity, R.color.FontColorDanger));
        }

        // The three sections hidden here are shown again in the else branch, since convertView may
        // come from a normal row and the other way round.
        if("showmore".equals(semuadata.get("iddata"))){

            convertView.findViewById(R.id.rlDataUpline).setVisibility(View.GONE);
            convertView.findViewById(R.id.rlUpline).setVisibility(View.GONE);
            convertView.findViewById(R.id.rlDataMarkup).setVisibility(View.GONE);
            twShowMore.setVisibility(View.VISIBLE);

            twShowMore.setGravity(Gravity.CENTER);
            twShowMore.setTextColor(ContextCompat.getColor(activity, R.color.FontColorShowMore));
            twShowMore.setTypeface(null, Typeface.NORMAL);
            profileView.setBackgroundResource(R.drawable.listview_black_item);
        }
        else {
            int backgroundRes;
            if(isOddRow(position)){
                // Example: positions 0, 1, 2 get grey, plain, grey.
                backgroundRes = R.drawable.listview_item;
            }
            else {
                backgroundRes = R.drawable.listview_grey_item;
            }
            profileView.setBackgroundResource(backgroundRes);

            convertView.findViewById(R.id.rlDataUpline).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.rlUpline).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.rlDataMarkup).setVisibility(View.VISIBLE);
            twShowMore.setVisibility(View.GONE);

            twCode.setTextColor(ContextCompat.getColor(activity, R.color.FontColorPrimary));
            twCode.setTypeface(null, Typeface.BOLD);

            // twCode must sit directly in a RelativeLayout for this cast. Passing 0 removes each
            // centring rule, so twCode falls back to its remaining layout rules.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)twCode.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            twCode.setLayoutParams(layoutParams);
        }

        return convertView;
    }

}
