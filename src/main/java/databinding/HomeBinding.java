/*
 * Inflates the home layout and looks up each of its views once, keeping them in public final
 * fields so callers can reach them without searching the view tree again. inflate is the only way
 * to build one: the private constructor does every lookup, and getRoot returns the inflated top
 * view for the caller to display. A field stays null if the layout has no view with that id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quasarix.otoreport.R;

/** View binding of layout home.xml. */
public final class HomeBinding {
    private final View rootView;
    /**
     * Typed as a plain View, so a view of any type with this id fits.
     */
    public final View mainContent;
    /**
     * The menu tiles, each a LinearLayout, which is the type MenuItemHolder takes for its view;
     * each field has the same name as its id.
     */
    public final LinearLayout menu96204;
    public final LinearLayout menu96206;
    public final LinearLayout menu96207;
    public final LinearLayout menu96208;
    public final LinearLayout menu96397;
    public final LinearLayout menu469897;
    public final LinearLayout menu470265;
    public final LinearLayout menu471186;
    public final LinearLayout menu96404;
    public final LinearLayout menu96405;
    public final LinearLayout menu96408;
    public final LinearLayout menu96409;
    public final LinearLayout menu96407;
    public final LinearLayout menu96406;
    public final LinearLayout menu96410;
    public final LinearLayout menu242971;
    public final LinearLayout menu96418;
    public final LinearLayout menu96415;
    public final LinearLayout menu96416;
    public final LinearLayout menu96417;
    public final LinearLayout menu96419;
    public final LinearLayout menu96625;
    public final LinearLayout menu377277;
    public final LinearLayout menu96422;
    /**
     * Each text view is bound to the id of the same name.
     */
    public final TextView runningText;
    public final TextView memberIdText;
    public final TextView nameText;
    public final TextView balanceText;
    public final TextView commissionText;
    public final TextView pointText;
    public final LinearLayout indicator;
    /**
     * A ViewPager from androidx; it needs an adapter set before it shows any pages.
     */
    public final ViewPager bannerPager;
    public final LinearLayout bannerIndicator;
    /**
     * Three RecyclerViews with separate ids; each needs its own adapter and layout manager before
     * it shows any items.
     */
    public final RecyclerView carouselPattern;
    public final RecyclerView carouselPattern1;
    public final RecyclerView carouselPattern2;
    /**
     * These buttons are typed as plain View, so a clickable view of any type with the id fits.
     */
    public final View tukarKomisiButton;
    public final View tiketDepositButton;
    public final View tukarPoinButton;

    /**
     * Runs every lookup once, in field order; an id missing from the home layout leaves its field
     * null, and a later call on that field throws NullPointerException.
     */
    private HomeBinding(View rootView) {
        this.rootView = rootView;
        mainContent = rootView.findViewById(R.id.mainContent);
        menu96204 = rootView.findViewById(R.id.menu96204);
        menu96206 = rootView.findViewById(R.id.menu96206);
        menu96207 = rootView.findViewById(R.id.menu96207);
        menu96208 = rootView.findViewById(R.id.menu96208);
        menu96397 = rootView.findViewById(R.id.menu96397);
        menu469897 = rootView.findViewById(R.id.menu469897);
        menu470265 = rootView.findViewById(R.id.menu470265);
        menu471186 = rootView.findViewById(R.id.menu471186);
        menu96404 = rootView.findViewById(R.id.menu96404);
        menu96405 = rootView.findViewById(R.id.menu96405);
        menu96408 = rootView.findViewById(R.id.menu96408);
        menu96409 = rootView.findViewById(R.id.menu96409);
        menu96407 = rootView.findViewById(R.id.menu96407);
        menu96406 = rootView.findViewById(R.id.menu96406);
        menu96410 = rootView.findViewById(R.id.menu96410);
        menu242971 = rootView.findViewById(R.id.menu242971);
        menu96418 = rootView.findViewById(R.id.menu96418);
        menu96415 = rootView.findViewById(R.id.menu96415);
        menu96416 = rootView.findViewById(R.id.menu96416);
        menu96417 = rootView.findViewById(R.id.menu96417);
        menu96419 = rootView.findViewById(R.id.menu96419);
        menu96625 = rootView.findViewById(R.id.menu96625);
        menu377277 = rootView.findViewById(R.id.menu377277);
        menu96422 = rootView.findViewById(R.id.menu96422);
        runningText = rootView.findViewById(R.id.runningText);
        memberIdText = rootView.findViewById(R.id.memberIdText);
        nameText = rootView.findViewById(R.id.nameText);
        balanceText = rootView.findViewById(R.id.balanceText);
        commissionText = rootView.findViewById(R.id.commissionText);
        pointText = rootView.findViewById(R.id.pointText);
        indicator = rootView.findViewById(R.id.indicator);
        bannerPager = rootView.findViewById(R.id.bannerPager);
        bannerIndicator = rootView.findViewById(R.id.bannerIndicator);
        carouselPattern = rootView.findViewById(R.id.carouselPattern);
        carouselPattern1 = rootView.findViewById(R.id.carouselPattern1);
        carouselPattern2 = rootView.findViewById(R.id.carouselPattern2);
        tukarKomisiButton = rootView.findViewById(R.id.tukarKomisiButton);
        tiketDepositButton = rootView.findViewById(R.id.tiketDepositButton);
        tukarPoinButton = rootView.findViewById(R.id.tukarPoinButton);
    }

    /**
     * Inflates with attachToParent false and adds the root afterwards, so parent still supplies
     * the root's layout params in both cases; parent may be null only when attachToParent is
     * false, otherwise addView throws NullPointerException.
     */
    public static HomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home, parent, false);
        if (attachToParent) parent.addView(root);
        return new HomeBinding(root);
    }

    /**
     * Returns the top view of home.xml, the one to pass to setContentView or to return from a
     * fragment's onCreateView.
     */
    public View getRoot() {
        return rootView;
    }
}
