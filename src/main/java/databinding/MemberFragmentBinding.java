/*
 * Inflates member_fragment and keeps each of its views in a public final field found once by id;
 * it is built through inflate, and getRoot returns the view to show.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quasarix.otoreport.R;

/** View binding of layout member_fragment.xml. */
public final class MemberFragmentBinding {
    private final View rootView;
    /**
     * Typed as a plain View, so a view of any type with this id fits.
     */
    public final View contentContainer;
    /**
     * The buttons, each a LinearLayout bound to the id of the same name.
     */
    public final LinearLayout btnOffday;
    public final LinearLayout btnHardware;
    public final LinearLayout btnPersenan;
    public final LinearLayout btnSms;
    public final LinearLayout btnKolega;
    public final LinearLayout btnReward;
    public final LinearLayout btnIssue;
    public final LinearLayout btnOmzet;
    public final LinearLayout btnLokasi;
    public final LinearLayout btnSite;
    public final LinearLayout btnStock;
    public final LinearLayout btnTransfer;
    public final LinearLayout btnDanger;
    public final LinearLayout btnRiwayat;
    public final LinearLayout btnUpload;
    public final LinearLayout btnViral;
    /**
     * The caller must set an adapter and a layout manager before it shows any items.
     */
    public final RecyclerView recyclerBanner;

    /**
     * Every id is looked up once here; an id missing from the layout leaves its field null.
     */
    private MemberFragmentBinding(View rootView) {
        this.rootView = rootView;
        contentContainer = rootView.findViewById(R.id.contentContainer);
        btnOffday = rootView.findViewById(R.id.btnOffday);
        btnHardware = rootView.findViewById(R.id.btnHardware);
        btnPersenan = rootView.findViewById(R.id.btnPersenan);
        btnSms = rootView.findViewById(R.id.btnSms);
        btnKolega = rootView.findViewById(R.id.btnKolega);
        btnReward = rootView.findViewById(R.id.btnReward);
        btnIssue = rootView.findViewById(R.id.btnIssue);
        btnOmzet = rootView.findViewById(R.id.btnOmzet);
        btnLokasi = rootView.findViewById(R.id.btnLokasi);
        btnSite = rootView.findViewById(R.id.btnSite);
        btnStock = rootView.findViewById(R.id.btnStock);
        btnTransfer = rootView.findViewById(R.id.btnTransfer);
        btnDanger = rootView.findViewById(R.id.btnDanger);
        btnRiwayat = rootView.findViewById(R.id.btnRiwayat);
        btnUpload = rootView.findViewById(R.id.btnUpload);
        btnViral = rootView.findViewById(R.id.btnViral);
        recyclerBanner = rootView.findViewById(R.id.recyclerBanner);
    }

    /**
     * Inflates without attaching, then adds the root only when asked; a null parent works only
     * when attachToParent is false.
     */
    public static MemberFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.member_fragment, parent, false);
        if (attachToParent) parent.addView(root);
        return new MemberFragmentBinding(root);
    }

    /**
     * Returns the inflated top view of member_fragment.
     */
    public View getRoot() {
        return rootView;
    }
}
