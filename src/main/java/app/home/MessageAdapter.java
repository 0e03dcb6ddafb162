/*
 * Renders a message list in a ListView, one HashMap<String,String> per row inflated into
 * listviewpesan_isi. A "showmore" row shows only its centred "kode" text on a black background.
 * Any other row becomes a bubble: "outbox" messages sit at the start with the secondary
 * background, and all others sit at the end. Those use an error background and show vwCola when
 * status is "9". Because rows are recycled, each bind rewrites gravity, alignment rules, padding
 * and backgrounds rather than relying on the layout's defaults.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList items;
    /**
     * Static and shared by every instance; each constructor replaces it.
     */
    private static LayoutInflater inflater=null;

    public MessageAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position rather than the row map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Every layout change made for one row kind is undone or overwritten for the others, because
     * convertView may have been bound to a different kind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.listviewpesan_isi, null);
        }

        TextView twLeft = convertView.findViewById(R.id.twLeft);
        TextView twCenter = convertView.findViewById(R.id.twCenter);
        TextView twRight = convertView.findViewById(R.id.twRight);
        TextView twCode = convertView.findViewById(R.id.twCode);

        LinearLayout linearLayout = convertView.findViewById(R.id.vwMessage);
        LinearLayout linearLayoutData = convertView.findViewById(R.id.vwData);

        LinearLayout vwCola = convertView.findViewById(R.id.vwCola);

        View rowView = convertView.findViewById(R.id.vwProfile);

        rowView.setPadding(rowView.getPaddingLeft(), rowView.getPaddingTop(), rowView.getPaddingRight(), rowView.getPaddingBottom());

        HashMap<String, String> semuadata = (HashMap<String, String>)items.get(position);
        // twLeft gets iddata, twCenter the date ("tgl") and twRight the message ("pesan");
        // showmore rows hide them through the data block.
        twLeft.setText(semuadata.get("iddata"));
        twCenter.setText(semuadata.get("tgl"));
        twRight.setText(semuadata.get("pesan"));

        if("showmore".equals(semuadata.get("iddata"))){
            twCode.setGravity(Gravity.CENTER);
            twCode.setText(semuadata.get("kode"));
            twCode.setTextColor(ContextCompat.getColor(activity, R.color.FontColorShowMore));
            twCode.setTypeface(null, Typeface.NORMAL);
            rowView.setBackgroundResource(R.drawable.listview_black_item);

            // twCode's params are cast to RelativeLayout.LayoutParams, so twCode must be a direct
            // child of a RelativeLayout or the cast throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)twCode.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            twCode.setLayoutParams(layoutParams);

            twCode.setVisibility(View.VISIBLE);
            linearLayoutData.setVisibility(View.GONE);
        }
        else {
            twCode.setVisibility(View.GONE);
            linearLayoutData.setVisibility(View.VISIBLE);
            // Only jenis "outbox" is drawn at the start. Any other jenis, including a missing one,
            // takes the else branch and is drawn at the end.
            if("outbox".equals(semuadata.get("jenis"))){
                vwCola.setVisibility(View.GONE);

                linearLayout.setBackgroundResource(R.drawable.txt_message_bg_sec);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)linearLayout.getLayoutParams();
                layoutParams.gravity = Gravity.START;
                linearLayout.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParamsData = (RelativeLayout.LayoutParams)linearLayoutData.getLayoutParams();
                // addRule with 0 removes the ALIGN_PARENT_RIGHT rule an earlier bind may have set.
                // With both sides aligned, RelativeLayout would stretch the block across the
                // parent.
                layoutParamsData.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParamsData.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                linearLayoutData.setLayoutParams(layoutParamsData);

                LinearLayout.LayoutParams layoutParamsTime = (LinearLayout.LayoutParams) twCenter.getLayoutParams();
                layoutParamsTime.gravity = Gravity.START;
                twCenter.setLayoutParams(layoutParamsTime);

                LinearLayout.LayoutParams layoutParamsStatus = (LinearLayout.LayoutParams) twRight.getLayoutParams();
                layoutParamsStatus.gravity = Gravity.START;
                twRight.setLayoutParams(layoutParamsStatus);

                // Padding is asymmetric: 15 on the left and 13 on the right here, mirrored to 13
                // and 15 in the other branch.
                int pleft = activity.getResources().getDimensionPixelSize(R.dimen.padding_15dp);
                int ptop = activity.getResources().getDimensionPixelSize(R.dimen.padding_4dp);
                int pright = activity.getResources().getDimensionPixelSize(R.dimen.padding_13dp);
                int pbottom = activity.getResources().getDimensionPixelSize(R.dimen.padding_4dp);
                twRight.setPadding(pleft, ptop, pright, pbottom);
            }
            else {
                // Status "9" gives the error bubble and shows vwCola; every other status uses the
                // normal bubble and hides vwCola.
                if("9".equals(semuadata.get("status"))){
                    linearLayout.setBackgroundResource(R.drawable.txt_message_bg_error);
                    vwCola.setVisibility(View.VISIBLE);
                }
                else {
                    linearLayout.setBackgroundResource(R.drawable.txt_message_bg);
                    vwCola.setVisibility(View.GONE);
                }

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)linearLayout.getLayoutParams();
                layoutParams.gravity = Gravity.END;
                linearLayout.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParamsData = (RelativeLayout.LayoutParams)linearLayoutData.getLayoutParams();
                // Mirror of the outbox rule swap: the left rule is cleared before the right one is
                // added.
                layoutParamsData.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParamsData.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                linearLayoutData.setLayoutParams(layoutParamsData);

                LinearLayout.LayoutParams layoutParamsTime = (LinearLayout.LayoutParams) twCenter.getLayoutParams();
                layoutParamsTime.gravity = Gravity.END;
                twCenter.setLayoutParams(layoutParamsTime);

                LinearLayout.LayoutParams layoutParamsStatus = (LinearLayout.LayoutParams) twRight.getLayoutParams();
                layoutParamsStatus.gravity = Gravity.END;
                twRight.setLayoutParams(layoutParamsStatus);

                int pleft = activity.getResources().getDimensionPixelSize(R.dimen.padding_13dp);
                int ptop = activity.getResources().getDimensionPixelSize(R.dimen.padding_4dp);
                int pright = activity.getResources().getDimensionPixelSize(R.dimen.padding_15dp);
                int pbottom = activity.getResources().getDimensionPixelSize(R.dimen.padding_4dp);
                twRight.setPadding(pleft, ptop, pright, pbottom);
            }
            // Clears the black showmore background that a recycled row may still carry.
            rowView.setBackgroundResource(0);
        }
        return convertView;
    }
}
