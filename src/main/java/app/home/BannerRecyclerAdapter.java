/*
 * Binds slide maps to image items in a horizontal RecyclerView. Each image is forced to a pixel
 * height taken from heightDp, and its width comes from the drawable's aspect ratio, capped at
 * 280dp and cached per resource id. With looping on, the adapter reports a thousand times the
 * slide count and maps each position back with a modulo. Every touch on an image changes the
 * SessionViewModel's auto-scroll flag, and Handler callbacks on the main thread turn it back on
 * after a delay. A tap that the shared GestureDetector recognises is then dispatched on the
 * slide's "jenis" value.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quasarix.otoreport.R;
import com.quasarix.otoreport.WebViewActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Horizontal banner adapter. Images keep their aspect ratio at a fixed height. Touches pause
 * auto-slide and scrolling through the SessionViewModel, and taps act on the slide's "jenis".
 */
public class BannerRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Slide maps use the string keys "gambar" (a drawable resource id written in decimal), "jenis"
     * and "link". They are always read at position modulo the list size.
     */
    private final List slides;
    private final int heightDp;
    private final int layoutId;
    private final boolean looping;
    private final Activity activity;

    private final SessionViewModel sessionViewModel;

    /**
     * The delayed callbacks that turn auto-scroll back on run on the main looper, the same thread
     * that delivers the touch events.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One detector is shared by every holder. Each new BannerHolder replaces it, so every touch
     * listener feeds whichever detector was created last.
     */
    private GestureDetector gestureDetector;
    /**
     * Maps a resource id to its computed pixel width, or to -1 when no width could be derived.
     * Entries stay valid because height and maxWidth never change after construction.
     */
    private final HashMap widthCache = new HashMap<>();
    private int height;
    private int maxWidth;

    public BannerRecyclerAdapter(Activity activity, List slides, int layoutId, int heightDp, SessionViewModel sessionViewModel, boolean looping) {
        this.slides = slides;
        this.heightDp = heightDp;
        this.activity = activity;
        this.layoutId = layoutId;
        this.sessionViewModel = sessionViewModel;
        this.looping = looping;
        // Converts dp to pixels with the display density. For example, 150dp at density 2.0 gives
        // 300px, and the 280dp cap becomes 560px.
        this.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, activity.getResources().getDisplayMetrics()));
        this.maxWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, activity.getResources().getDisplayMetrics()));
    }

    /**
     * Width is height times intrinsic width over intrinsic height, rounded and capped at maxWidth.
     * Example: with height 300px, a 1200x600 drawable gives ratio 2.0 and 600px, which is capped
     * to 560px at density 2.0. A missing drawable, or one with no intrinsic size (reported as -1),
     * yields -1, and that result is cached too.
     */
    private int computeImageWidth(ImageView img, int resId) {
        Integer cached = (Integer) widthCache.get(resId);
        if(cached != null) return cached.intValue();

        Drawable d = ResourcesCompat.getDrawable(img.getContext().getResources(), resId, img.getContext().getTheme());
        int width = -1;

        if(d != null){
            int intrinsicW = d.getIntrinsicWidth();
            int intrinsicH = d.getIntrinsicHeight();
            if(intrinsicW > 0 && intrinsicH > 0){
                float ratio = (float) intrinsicW / intrinsicH;
                width = Math.round(height * ratio);
                if(width > maxWidth) width = maxWidth;
            }
        }

        widthCache.put(resId, width);

        return width;
    }

    @Override
    public int getItemCount() {
        // With looping, 3 slides report 3000 positions, and position 2999 binds slide 2999 % 3 =
        // 2. An empty list reports 0 in both modes, so the modulo in onBindViewHolder is never
        // reached with a zero divisor.
        return looping ? slides.size() * 1000 : slides.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HashMap<String, String> semuadata = (HashMap<String, String>)slides.get(position % slides.size());
        String gambar = semuadata.get("gambar");
        String jenis = semuadata.get("jenis");
        String link = semuadata.get("link");

        // Integer.parseInt throws NumberFormatException when "gambar" is missing or is not a
        // decimal integer.
        int resId = Integer.parseInt(gambar);

        if(viewHolder instanceof BannerHolder){
            BannerHolder holder = (BannerHolder) viewHolder;
            int width = this.computeImageWidth(holder.image, resId);
            ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
            lp.height = height;
            // Height is always forced. A non-positive width leaves the params' existing width,
            // which on a recycled view is whatever an earlier bind set.
            if(width > 0) lp.width = width;
            holder.image.setLayoutParams(lp);
            holder.image.requestLayout();
            holder.image.setImageResource(resId);

            // The listener is replaced on every bind, so a recycled view always acts on the jenis
            // and link of the slide it now shows.
            holder.image.setOnTouchListener((v, event) -> BannerRecyclerAdapter.this.onBannerTouch(jenis, link, v, event));
        }
    }

    private boolean onBannerTouch(String jenis, String link, View v, MotionEvent event) {
        // Move and down turn auto-scroll off and post a re-enable after 3 s. Up and cancel only
        // post a re-enable after 1 s. Posted callbacks are never removed, so several can be
        // pending at once.
        if(event.getAction() == MotionEvent.ACTION_MOVE){
            sessionViewModel.setAutoScroll(false);
            handler.postDelayed(this::lockSwipeReleased, 3000);
        }
        else if(event.getAction() == MotionEvent.ACTION_DOWN){
            sessionViewModel.setAutoScroll(false);
            handler.postDelayed(this::lockSwipePressed, 3000);
        }
        else if(event.getAction() == MotionEvent.ACTION_UP){
            handler.postDelayed(this::resumeAutoSlide, 1000);
        }
        else if(event.getAction() == MotionEvent.ACTION_CANCEL){
            handler.postDelayed(this::resumeAutoSlideCancelled, 1000);
        }

        // A single tap is detected by TapListener. Type 2 opens the link in an external viewer,
        // type 3 opens it in WebViewActivity as "target", and type 4 passes it to the view model.
        if(gestureDetector.onTouchEvent(event)){
            if("1".equals(jenis)){
                // Type 1 banners have no click action
            }
            else if("2".equals(jenis)){
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                activity.startActivity(i);
            }
            else if("3".equals(jenis)){
                Intent i = new Intent(activity, WebViewActivity.class);
                i.putExtra("target", link);
                activity.startActivity(i);
            }
            else if("4".equals(jenis)){
                sessionViewModel.setMenuCode(link);
            }
            return true;
        }
        // Reached for every event that is not the up of a recognised tap, including an up that
        // ends a swipe. Auto-scroll stays off until one of the posted callbacks switches it on
        // again.
        sessionViewModel.setAutoScroll(false);

        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view. The
        // detector needs those later events to see the up of a tap.
        return true;
    }

    /**
     * All four callbacks only set auto-scroll back to true. They differ just in which touch action
     * posted them.
     */
    private void lockSwipeReleased() {
        sessionViewModel.setAutoScroll(true);
    }

    private void lockSwipePressed() {
        sessionViewModel.setAutoScroll(true);
    }

    private void resumeAutoSlide() {
        sessionViewModel.setAutoScroll(true);
    }

    private void resumeAutoSlideCancelled() {
        sessionViewModel.setAutoScroll(true);
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Every other callback of SimpleOnGestureListener that returns a value returns false
            // here, so a true result from onTouchEvent marks the up event of a tap.
            return true;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view RecyclerView layout params
        // from the XML; RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        return new BannerRecyclerAdapter.BannerHolder(v);
    }

    public class BannerHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public BannerHolder(View v) {
            super(v);
            image = v.findViewById(R.id.imgBanner);

            gestureDetector = new GestureDetector(v.getContext(), new BannerRecyclerAdapter.TapListener());
        }
    }
}
