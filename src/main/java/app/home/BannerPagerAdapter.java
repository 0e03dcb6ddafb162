/*
 * Builds one full-width image page per banner map for a ViewPager and handles taps using the
 * banner's "jenis" and "link" values. The constructor converts the height from dp to pixels once.
 * instantiateItem creates an ImageView for each page, loads "gambar" into it with Glide, adds it
 * to the container and returns the view itself as the page key, which isViewFromObject and
 * destroyItem rely on. A type-4 tap writes the link into the shared SessionViewModel's menu code,
 * and whoever observes that LiveData acts on it.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The server's banners in the home pager: the image from "gambar", and a tap acts by "jenis"
 * as on the carousels (2 external link, 3 WebViewActivity, 4 menu key).
 */
public class BannerPagerAdapter extends PagerAdapter {
    private final FragmentActivity activity;
    private final ArrayList<HashMap<String, String>> items;
    private final int height;
    private final SessionViewModel viewModel;

    public BannerPagerAdapter(FragmentActivity activity, ArrayList<HashMap<String, String>> items, int heightDp, SessionViewModel viewModel) {
        this.activity = activity;
        this.items = items;
        // Converts dp to pixels for this screen; for example, 160 dp at a density of 2.0 gives 320
        // px.
        this.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, activity.getResources().getDisplayMetrics()));
        this.viewModel = viewModel;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the ImageView returned from instantiateItem, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HashMap<String, String> item = items.get(position);
        ImageView image = new ImageView(activity);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(activity).load(item.get("gambar")).into(image);
        image.setOnClickListener(v -> open(item.get("jenis"), item.get("link")));
        container.addView(image);
        return image;
    }

    /**
     * Any jenis other than "2", "3" or "4", including null, makes the tap do nothing.
     */
    private void open(String jenis, String link) {
        if ("2".equals(jenis)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } else if ("3".equals(jenis)) {
            activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("target", link));
        } else if ("4".equals(jenis)) {
            viewModel.setMenuCode(link);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
