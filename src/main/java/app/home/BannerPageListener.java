/*
 * Keeps a banner pager's dot indicator in step with the selected page. Each selection has the
 * fragment, reached through the callback, rebuild every dot with the new position marked. Scroll
 * events are ignored.
 */
package app.home;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

class BannerPageListener implements ViewPager.OnPageChangeListener {
    final HomeApiCallback callback;
    final LinearLayout indicatorLayout;
    final BannerPagerAdapter adapter;
    final ViewPager pager;

    BannerPageListener(HomeApiCallback callback,
                               LinearLayout indicatorLayout,
                               BannerPagerAdapter adapter,
                               ViewPager pager) {
        this.callback = callback;
        this.indicatorLayout = indicatorLayout;
        this.adapter = adapter;
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The count is read at selection time, so a changed adapter size also changes the number
        // of dots.
        callback.fragment.buildPageIndicator(indicatorLayout, adapter.getCount(), position, pager);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
