/*
 * Builds the member home screen: a member card fed by the activity's SessionViewModel, a
 * server-loaded banner pager, three fixed image carousels and a grid of menu tiles that each pass
 * their own key to MenuDispatcher. onCreate reads the arguments, and onCreateView inflates the
 * binding and sets padding and tile visibility. onViewCreated then creates the main-thread
 * handler, tints the icons, and wires the carousels, the tiles and two LiveData observers. The
 * banner pager and the first carousel move through self-rescheduling handler posts, and every move
 * checks scrollEnabled, which lifecycle callbacks and the AutoScroll LiveData switch. The latest
 * member data is kept in memberInfo and redrawn in onResume.
 */
package app.home;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quasarix.otoreport.TiketDepositActivity;
import com.quasarix.otoreport.TukarKomisiActivity;
import com.quasarix.otoreport.TukarPoinActivity;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.BannerItem;
import com.quasarix.otoreport.library.CarouselSnapper;
import com.quasarix.otoreport.library.MenuItemHolder;
import com.quasarix.otoreport.library.TintedDrawable;
import com.quasarix.otoreport.library.setting;
import databinding.HomeBinding;
import request.BannerRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * onCreate sets this to the full screen width and halves it on devices that fail
     * hasEnoughMemory.
     */
    private int screenWidth;
    /**
     * A main-looper handler, created anew in each onViewCreated. The banner slide chain, the
     * carousel chain and the one-shot carousel moves are all posted here, so clearing it stops
     * every one of them.
     */
    private Handler mainHandler;
    private float screenDensity;
    private int itemWidth;
    /**
     * Built in onViewCreated around the memberInfo object current at that moment. bindMemberInfo
     * later points the field at a new item, which does not change the object already handed to
     * this dispatcher.
     */
    private MenuDispatcher menuActions;
    /**
     * Holds one MenuItemHolder per tile, in layout order. It is filled at the end of onViewCreated
     * and read by applyMenuVisibility.
     */
    private ArrayList menuItems;
    /**
     * Set when a false AutoScroll value arms the 3000 ms resume timer, and cleared when a true
     * value arrives. While it is non-null, further false values arm no new timer.
     */
    private Handler autoScrollHandler;
    /**
     * Scratch map used while building the fixed carousel lists. Each item gets a fresh HashMap, so
     * no two list entries share a map.
     */
    private HashMap itemMap;
    /**
     * The last member data with a non-empty id seen by bindMemberInfo; onResume redraws the card
     * from it. It starts as a default-constructed BannerItem until the first such update.
     */
    private BannerItem memberInfo = new BannerItem();
    /**
     * Posts one auto-slide tick. Each tick schedules the next, so the chain runs until
     * onDestroyView or onDestroy clears mainHandler. Each call starts one more independent chain.
     */
    final void scheduleAutoSlide(int delayMilliseconds, ViewPager bannerPager, BannerPagerAdapter adapter) {
        mainHandler.postDelayed(() -> autoSlidePager(bannerPager, adapter, delayMilliseconds), delayMilliseconds);
    }
    /**
     * Carousel version of scheduleAutoSlide. The chain ends only when onDestroyView or onDestroy
     * clears mainHandler, or when a tick finds the carousel null.
     */
    private void scheduleAutoScroll(int delayMilliseconds, BannerRecyclerAdapter recyclerAdapter, RecyclerView carousel) {
        mainHandler.postDelayed(() -> autoScrollRecycler(carousel, recyclerAdapter, delayMilliseconds), delayMilliseconds);
    }
    /**
     * Sends the banner request for memberId and the given phone value. The callback later fills
     * bannerPager, draws dots in indicatorLayout and starts auto-slide with delayMilliseconds,
     * while heightDp goes to the pager adapter.
     */
    private void loadBanner(String phone, ViewPager bannerPager, LinearLayout indicatorLayout, int delayMilliseconds, int heightDp) {
        BannerRequest.load(this, memberId, phone, new HomeApiCallback(this, bannerPager, heightDp, indicatorLayout, delayMilliseconds));
    }
    /**
     * Replaces the children of indicatorLayout with count dots, each 25 by 25 px with 10 px
     * margins, and marks the selected one. Clicking dot i moves the pager to i. Precondition: 0 <=
     * selected < count whenever count > 0. For example, count 3 and selected 1 draws unselected,
     * selected, unselected.
     */
    final void buildPageIndicator(LinearLayout indicatorLayout, int count, int selected, ViewPager bannerPager) {
        ImageView[] dots = new ImageView[count];
        // Clearing first keeps repeated calls, one per page selection, from stacking up dots.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(requireActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(25, 25));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.dot_unselected);

            final int index = i;
            dots[i].setOnClickListener(view -> onIndicatorClick(bannerPager, index, indicatorLayout, count, view));
            indicatorLayout.addView(dots[i]);
        }
        // Guards count 0, where the array is empty, the layout is left blank and dots[selected]
        // would throw.
        if (count > 0) {
            dots[selected].setImageResource(R.drawable.dot_selected);
        }
    }
    private boolean firstLoad = true;
    private String pendingMessage = "",pendingLink = "",pendingTitle = "",pendingDetail = "",pendingNote = "",pendingExtra = "";
    /**
     * Hides a tile when its holder's hidden-level string contains the level wrapped in pipes, so
     * level 2 is looked up as |2|, and shows it otherwise. Every tile is set one way or the other,
     * so a later level change can show tiles hidden earlier.
     */
    private void applyMenuVisibility(String userLevel) {
        if (menuItems.isEmpty()) return;
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItemHolder item = (MenuItemHolder) menuItems.get(i);
            String hiddenLevels = item.getHiddenLevels();
            if (AppUtils.contains(hiddenLevels, "|" + userLevel + "|")) {
                item.getView().setVisibility(View.GONE);
            } else {
                item.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shared pause flag read by every automatic move. It is turned on by onViewCreated, onResume
     * and an AutoScroll true, and off by onPause, onStop, onDestroy and an AutoScroll false.
     */
    private boolean scrollEnabled = false;
    /**
     * Moves the carousel one item per tick. When the last completely visible position equals the last index
     * (count - 1), it goes back to 0. With 7 items, position 6 goes to 0 and position 3 goes to 4.
     */
    private void autoScrollRecycler(RecyclerView carousel, BannerRecyclerAdapter recyclerAdapter, int delayMilliseconds) {
        if (scrollEnabled) {
            if (carousel != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) carousel.getLayoutManager();
                if (layoutManager != null) {
                    // With no item completely visible, the position is RecyclerView.NO_POSITION
                    // (-1). That is below count - 1 for any non-empty list, so the target becomes
                    // -1 + 1 = 0.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() < recyclerAdapter.getItemCount() - 1)
                        layoutManager.smoothScrollToPosition(carousel, new RecyclerView.State(), layoutManager.findLastCompletelyVisibleItemPosition() + 1);
                    else if (layoutManager.findLastCompletelyVisibleItemPosition() == recyclerAdapter.getItemCount() - 1)
                        layoutManager.smoothScrollToPosition(carousel, new RecyclerView.State(), 0);// Go to first item
                }
            }
        }
        // Rescheduling sits outside the scrollEnabled check, so a paused chain keeps ticking and
        // moves again on the first tick after the flag returns to true.
        if (carousel != null)
            scheduleAutoScroll(delayMilliseconds, recyclerAdapter, carousel);
    }

    /**
     * Advances the pager one page per tick and wraps around: with 4 pages, index 3 gives next 4,
     * which is >= 4 and becomes 0. Unlike autoScrollRecycler it has no null check, so both the
     * pager and the adapter must stay non-null while the chain runs.
     */
    private void autoSlidePager(ViewPager bannerPager, BannerPagerAdapter bannerPagerAdapter, int delayMilliseconds) {
        if (scrollEnabled) {
            int nextIndex = bannerPager.getCurrentItem() + 1;
            if (nextIndex >= bannerPagerAdapter.getCount())
                nextIndex = 0;
            bannerPager.setCurrentItem(nextIndex);
        }
        scheduleAutoSlide(delayMilliseconds, bannerPager, bannerPagerAdapter);
    }

    /**
     * Taken from the binding inside bindMemberInfo just before the running text is written;
     * onResume writes to the same view.
     */
    private TextView messageText;
    /**
     * Read from the home argument, or 0 when the fragment has no arguments.
     */
    private int homeTab;
    /**
     * Starts from the level argument and is replaced by each accepted member update. onCreateView
     * and applyMenuVisibility read it.
     */
    private String level;
    /**
     * Moves the pager and then redraws the dots. When the index changes and a BannerPageListener
     * is attached, setCurrentItem also fires onPageSelected, which draws the same dots once more.
     */
    private void onIndicatorClick(ViewPager bannerPager, int index, LinearLayout indicatorLayout, int count, View view) {
        bannerPager.setCurrentItem(index);
        buildPageIndicator(indicatorLayout, count, index, bannerPager);
    }

    /**
     * Redraws the balance from the item captured when the listener was set. When the item's
     * balance is visible, it also asks the view model to refresh balances and picks the open icon,
     * or the crossed icon for the "******" mask. When the balance is hidden, the icon is removed.
     */
    private void onBalanceClick(BannerItem bannerItem, SessionViewModel viewModel, View view) {
        balanceText.setText(bannerItem.getBalance());
        if (bannerItem.isVisible()) {
            viewModel.refreshBalances();
            // Either icon is null if its drawable failed to load in onViewCreated. In that case
            // the current drawables are left unchanged.
            if (saldoIcon != null && maskedSaldoIcon != null) {
                if (!bannerItem.getBalance().equals("******")) {
                    balanceText.setCompoundDrawablesWithIntrinsicBounds(saldoIcon, null, null, null);
                    balanceText.setCompoundDrawablePadding(20);
                } else {
                    balanceText.setCompoundDrawablesWithIntrinsicBounds(maskedSaldoIcon, null, null, null);
                    balanceText.setCompoundDrawablePadding(20);
                }
            }
        } else {
            balanceText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Observer for the user-data LiveData. An update without a member id is ignored, so the card
     * keeps its last values. Otherwise it caches the item, sets section visibility, fills the
     * card, hooks the balance click, expands the running text and reapplies tile visibility for
     * the level.
     */
    private void bindMemberInfo(View view, SessionViewModel mainViewModel, BannerItem bannerItem) {
        if (bannerItem.getMemberId() == null || bannerItem.getMemberId().isEmpty())
            return;
        memberInfo=bannerItem;
        level=bannerItem.getLevel();
        if (AppUtils.contains("", "|" + level + "|")) {
            view.findViewById(R.id.memberCard).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.memberCard).setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            view.findViewById(R.id.sectionButtons).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.sectionButtons).setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            view.findViewById(R.id.sectionCarousel1).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.sectionCarousel1).setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            view.findViewById(R.id.sectionCarousel2).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.sectionCarousel2).setVisibility(View.VISIBLE);
        }
        memberIdText.setText(bannerItem.getMemberId());
        nameText.setText(bannerItem.getName());
        balanceText.setText(bannerItem.getBalance());
        // There are three icon states: a hidden balance shows no icon, the "******" mask shows the
        // crossed icon, and any other text shows the open icon.
        if (bannerItem.isVisible()) {
            if (!bannerItem.getBalance().equals("******")) {
                balanceText.setCompoundDrawablesWithIntrinsicBounds(saldoIcon, null, null, null);
                balanceText.setCompoundDrawablePadding(20);
            } else {
                balanceText.setCompoundDrawablesWithIntrinsicBounds(maskedSaldoIcon, null, null, null);
                balanceText.setCompoundDrawablePadding(20);
            }
        } else {
            balanceText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Each accepted update installs a new listener bound to this item, replacing the previous
        // one.
        balanceText.setOnClickListener(v -> onBalanceClick(bannerItem, mainViewModel, v));
        commissionText.setText(bannerItem.getCommission());
        pointText.setText(bannerItem.getPoints());
        messageText = binding.runningText;
        String notif = bannerItem.getRunningText();
        // An empty running text leaves the marquee and this branch's level update untouched, so
        // getRunningText must be non-null. String.replace is literal, so [saldoewallet] does not
        // match inside [saldoewallet2], whose next character is 2, not the closing bracket.
        if (!notif.isEmpty()) {
            notif = notif.replace("[idmember]", bannerItem.getMemberId());
            notif = notif.replace("[saldo]", bannerItem.getBalance());
            notif = notif.replace("[saldoewallet]", bannerItem.getEwalletBalance());
            notif = notif.replace("[saldoewallet2]", bannerItem.getEwalletBalance2());
            notif = notif.replace("[saldoewallet3]", bannerItem.getEwalletBalance3());
            notif = notif.replace("[saldoewallet4]", bannerItem.getEwalletBalance4());
            notif = notif.replace("[saldoewallet5]", bannerItem.getEwalletBalance5());
            notif = notif.replace("[komisi]", bannerItem.getCommission());
            notif = notif.replace("[poin]", bannerItem.getPoints());
            notif = notif.replace("[nama]", bannerItem.getName());
            messageText.setText(notif);
            // setSelected(true) is what lets a TextView set to marquee start scrolling.
            messageText.setSelected(true);
            if (!bannerItem.getLevel().isEmpty()) {
                level = bannerItem.getLevel();
            }
        }
        // This runs for every accepted update, even with an empty running text, so tile visibility
        // always follows the latest level.
        applyMenuVisibility(level);
    }

    /**
     * Every onMenu…Click handler forwards its fixed key to MenuDispatcher.dispatchMenuKey. The key
     * is the same string given to that tile's MenuItemHolder in onViewCreated, so the two must be
     * changed together.
     */
    private void onMenu96207Click(View view) {
        menuActions.dispatchMenuKey("96207");
    }

    private void onMenu96208Click(View view) {
        menuActions.dispatchMenuKey("96208");
    }

    private void onMenu96397Click(View view) {
        menuActions.dispatchMenuKey("96397");
    }

    private void onMenu469897Click(View view) {
        menuActions.dispatchMenuKey("469897");
    }

    private void onMenu470265Click(View view) {
        menuActions.dispatchMenuKey("470265");
    }

    private void onMenu471186Click(View view) {
        menuActions.dispatchMenuKey("471186");
    }

    private void onMenu96404Click(View view) {
        menuActions.dispatchMenuKey("96404");
    }

    private void onMenu96405Click(View view) {
        menuActions.dispatchMenuKey("96405");
    }

    private void onMenu96408Click(View view) {
        menuActions.dispatchMenuKey("96408");
    }

    private void onMenu96409Click(View view) {
        menuActions.dispatchMenuKey("96409");
    }

    /**
     * Makes a single move with the same next-or-wrap rule as autoScrollRecycler, posted once 500
     * ms after the first carousel is set up. Later moves of that carousel come from the
     * scheduleAutoScroll chain. The layout manager and carousel must be non-null.
     */
    private void scrollFirstList(LinearLayoutManager layoutManager, BannerRecyclerAdapter recyclerAdapter, RecyclerView carouselPattern) {
        if (scrollEnabled) {
            if (layoutManager.findLastCompletelyVisibleItemPosition() < recyclerAdapter.getItemCount() - 1)
                layoutManager.smoothScrollToPosition(carouselPattern, new RecyclerView.State(), layoutManager.findLastCompletelyVisibleItemPosition() + 1);
            else if (layoutManager.findLastCompletelyVisibleItemPosition() == recyclerAdapter.getItemCount() - 1)
                layoutManager.smoothScrollToPosition(carouselPattern, new RecyclerView.State(), 0);// Go to first item
        }
    }

    private void onMenu96407Click(View view) {
        menuActions.dispatchMenuKey("96407");
    }

    private void onMenu96406Click(View view) {
        menuActions.dispatchMenuKey("96406");
    }

    private void onMenu96410Click(View view) {
        menuActions.dispatchMenuKey("96410");
    }

    private void onMenu242971Click(View view) {
        menuActions.dispatchMenuKey("242971");
    }

    private void onMenu96418Click(View view) {
        menuActions.dispatchMenuKey("96418");
    }

    private void onMenu96415Click(View view) {
        menuActions.dispatchMenuKey("96415");
    }

    private void onMenu96416Click(View view) {
        menuActions.dispatchMenuKey("96416");
    }

    private void onMenu96417Click(View view) {
        menuActions.dispatchMenuKey("96417");
    }

    private void onMenu96419Click(View view) {
        menuActions.dispatchMenuKey("96419");
    }

    private void onMenu96625Click(View view) {
        menuActions.dispatchMenuKey("96625");
    }

    /**
     * Runs once, 500 ms after the second carousel is set up, and nothing posts it again. This is
     * the carousel's only automatic move, and it is skipped if scrollEnabled is false at that
     * moment.
     */
    private void scrollSecondList(LinearLayoutManager layoutManager, BannerRecyclerAdapter recyclerAdapter, RecyclerView carouselPattern) {
        if (scrollEnabled) {
            if (layoutManager.findLastCompletelyVisibleItemPosition() < recyclerAdapter.getItemCount() - 1)
                layoutManager.smoothScrollToPosition(carouselPattern, new RecyclerView.State(), layoutManager.findLastCompletelyVisibleItemPosition() + 1);
            else if (layoutManager.findLastCompletelyVisibleItemPosition() == recyclerAdapter.getItemCount() - 1)
                layoutManager.smoothScrollToPosition(carouselPattern, new RecyclerView.State(), 0);// Go to first item
        }
    }

    private void onMenu377277Click(View view) {
        menuActions.dispatchMenuKey("377277");
    }

    private void onMenu96422Click(View view) {
        menuActions.dispatchMenuKey("96422");
    }

    /**
     * Consumes a one-shot menu code. The view model's code is reset to "" before dispatching, and
     * when that reset value comes back through the observer the emptiness check ignores it. A null
     * code is ignored as well.
     */
    private void dispatchMenuCode(String menuCode) {
        if (menuCode != null && !menuCode.isEmpty()) {
            sessionViewModel.setMenuCode("");
            menuActions.dispatchMenuKey(menuCode);
        }
    }

    /**
     * Goes back through the AutoScroll LiveData into setAutoScroll(true), which clears
     * autoScrollHandler.
     */
    private void resumeAutoScroll() {
        sessionViewModel.setAutoScroll(true);
    }

    /**
     * Turning scroll off pauses every loop and arms a single 3000 ms timer that turns scroll back
     * on through resumeAutoScroll. A second false while the timer is pending neither restarts nor
     * extends it. A true cancels the pending timer.
     */
    private void setAutoScroll(Boolean enabled) {
        if (enabled) {
            scrollEnabled = true;
            if (autoScrollHandler != null) {
                // Cancelling the pending timer means an explicit true is not followed, up to 3000
                // ms later, by another true from resumeAutoScroll.
                autoScrollHandler.removeCallbacksAndMessages(null);
                autoScrollHandler = null;
            }
        } else {
            scrollEnabled = false;
            if (autoScrollHandler == null) {
                autoScrollHandler = new Handler(Looper.getMainLooper());
                autoScrollHandler.postDelayed(() -> resumeAutoScroll(), 3000);
            }
        }
    }

    /**
     * The same one-time move for the third carousel, posted 500 ms after its setup. It shares
     * scrollEnabled with every other automatic move.
     */
    private void scrollThirdList(LinearLayoutManager layoutManager, BannerRecyclerAdapter recyclerAdapter, RecyclerView carouselPattern) {
        if (scrollEnabled) {
            if (layoutManager.findLastCompletelyVisibleItemPosition() < recyclerAdapter.getItemCount() - 1)
                layoutManager.smoothScrollToPosition(carouselPattern, new RecyclerView.State(), layoutManager.findLastCompletelyVisibleItemPosition() + 1);
            else if (layoutManager.findLastCompletelyVisibleItemPosition() == recyclerAdapter.getItemCount() - 1)
                layoutManager.smoothScrollToPosition(carouselPattern, new RecyclerView.State(), 0);// Go to first item
        }
    }

    /**
     * These three buttons start their activities with no extras. onViewCreated wires them whether
     * or not a member id is present.
     */
    private void openCommissionExchange(View view) {
        startActivity(new Intent(requireActivity(), TukarKomisiActivity.class));
    }

    private void openTicketDeposit(View view) {
        startActivity(new Intent(requireActivity(), TiketDepositActivity.class));
    }

    private void openPointExchange(View view) {
        startActivity(new Intent(requireActivity(), TukarPoinActivity.class));
    }

    private void onMenu96204Click(View view) {
        menuActions.dispatchMenuKey("96204");
    }

    private void onMenu96206Click(View view) {
        menuActions.dispatchMenuKey("96206");
    }

    private boolean scrollEnabled2 = false;
    /**
     * Icon pairs built in onViewCreated, open and crossed. saldoIcon and maskedSaldoIcon are
     * tinted colorPrimary for bindMemberInfo and onBalanceClick, the Alt pair colorAccent for
     * onResume, and pointIcon with pointIconAlt colorAccentDark. Each pair stays null if either of
     * its drawables fails to load.
     */
    private TintedDrawable saldoIcon;
    private TintedDrawable maskedSaldoIcon;
    private TintedDrawable pointIcon;
    private TintedDrawable saldoIconAlt;
    private TintedDrawable maskedSaldoIconAlt;
    private TintedDrawable pointIconAlt;
    /**
     * Non-null from onCreateView until onDestroyView sets it back to null.
     */
    private HomeBinding binding;
    /**
     * Activity-scoped, so it is shared with the activity and its other fragments. HomeApiCallback
     * also reads it to build the banner pager adapter.
     */
    SessionViewModel sessionViewModel;
    /**
     * Read from the idmem argument. When it is null or empty, onViewCreated skips the banner
     * request and all three carousels.
     */
    private String memberId = "";
    private TextView memberIdText;
    private TextView nameText;
    private TextView balanceText;
    private TextView commissionText;
    private TextView pointText;
    /**
     * Requested with the same activity owner and class as sessionViewModel, so ViewModelProvider
     * returns the same instance.
     */
    private SessionViewModel dataViewModel;
    private LinearLayout indicatorLayout;
    /**
     * Packs home, idmem and level into the arguments bundle that onCreate reads back. Keeping them
     * in the arguments lets them survive when the system recreates the fragment.
     */
    public static HomeFragment newInstance(int home, String idmem, String level) {

        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        args.putInt("home", home);
        args.putString("idmem", idmem);
        args.putString("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = HomeBinding.inflate(inflater, container, false);
        // At density 2.75 the 30 * screenDensity padding is 82 px.
        screenDensity = Resources.getSystem().getDisplayMetrics().density;
        // Landscape adds side padding of a quarter of the screen width on each side. For example,
        // a 2400 px width gives 600 px left and right, leaving the middle half for content.
        // onConfigurationChanged applies the same rules again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape
            int screenW = AppUtils.getScreenWidth(requireActivity());
            // "yes".equals tolerates a null setting.bottomMenu, which then takes the 30 * density
            // branch.
            if ("yes".equals(setting.bottomMenu)) {
                binding.mainContent.setPadding(screenW / 4, 0, screenW / 4, getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
            } else {
                binding.mainContent.setPadding(screenW / 4, 0, screenW / 4, (int) (30 * screenDensity));
            }
        } else {
            if ("yes".equals(setting.bottomMenu)) {
                binding.mainContent.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
            } else {
                binding.mainContent.setPadding(0, 0, 0, (int) (30 * screenDensity));
            }
        }
        // Each tile's starting visibility is set from the level read in onCreate. Once the tiles
        // are registered, applyMenuVisibility sets them again from their holders.
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96204.setVisibility(View.GONE);
        } else {
            binding.menu96204.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96206.setVisibility(View.GONE);
        } else {
            binding.menu96206.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96207.setVisibility(View.GONE);
        } else {
            binding.menu96207.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96208.setVisibility(View.GONE);
        } else {
            binding.menu96208.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96397.setVisibility(View.GONE);
        } else {
            binding.menu96397.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu469897.setVisibility(View.GONE);
        } else {
            binding.menu469897.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu470265.setVisibility(View.GONE);
        } else {
            binding.menu470265.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu471186.setVisibility(View.GONE);
        } else {
            binding.menu471186.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96404.setVisibility(View.GONE);
        } else {
            binding.menu96404.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96405.setVisibility(View.GONE);
        } else {
            binding.menu96405.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96408.setVisibility(View.GONE);
        } else {
            binding.menu96408.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96409.setVisibility(View.GONE);
        } else {
            binding.menu96409.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96407.setVisibility(View.GONE);
        } else {
            binding.menu96407.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96406.setVisibility(View.GONE);
        } else {
            binding.menu96406.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96410.setVisibility(View.GONE);
        } else {
            binding.menu96410.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu242971.setVisibility(View.GONE);
        } else {
            binding.menu242971.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96418.setVisibility(View.GONE);
        } else {
            binding.menu96418.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96415.setVisibility(View.GONE);
        } else {
            binding.menu96415.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96416.setVisibility(View.GONE);
        } else {
            binding.menu96416.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96417.setVisibility(View.GONE);
        } else {
            binding.menu96417.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96419.setVisibility(View.GONE);
        } else {
            binding.menu96419.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96625.setVisibility(View.GONE);
        } else {
            binding.menu96625.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu377277.setVisibility(View.GONE);
        } else {
            binding.menu377277.setVisibility(View.VISIBLE);
        }
        if (AppUtils.contains("", "|" + level + "|")){
            binding.menu96422.setVisibility(View.GONE);
        } else {
            binding.menu96422.setVisibility(View.VISIBLE);
        }
        return binding.getRoot();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only homeTab has a fallback when there are no arguments. The two getString calls below
        // need the bundle that newInstance provides.
        homeTab = getArguments() != null ? getArguments().getInt("home") : 0;
        memberId = getArguments().getString("idmem");
        level = getArguments().getString("level");

        screenWidth = AppUtils.getScreenWidth(requireActivity());// Get the width of the device's screen
        // Low-memory devices halve the width before items are sized. For example, 1080 px gives
        // itemWidth 540 on a device passing hasEnoughMemory, and screenWidth 540 with itemWidth
        // 270 otherwise.
        if (hasEnoughMemory()) {
            itemWidth = screenWidth / 2;
        } else {
            screenWidth = screenWidth / 2;
            itemWidth = screenWidth / 2;
        }

        dataViewModel = new ViewModelProvider(requireActivity()).get(SessionViewModel.class);
    }
    /**
     * Order matters here. The flag, view model, handler, dispatcher and item list are set before
     * anything can post or dispatch. The card TextViews are captured before the user-data observer
     * can call bindMemberInfo, and the carousels post to mainHandler as soon as they are built.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        scrollEnabled = true;
        sessionViewModel = new ViewModelProvider(requireActivity()).get(SessionViewModel.class);
        // A fresh handler for each view. onDestroyView already cleared the callbacks of the
        // previous one.
        mainHandler = new Handler(Looper.getMainLooper());
        menuActions = new MenuDispatcher(requireActivity(), memberInfo);
        menuItems = new ArrayList<>();
        // Six separate loads give each tint its own drawable. mutate() stops a tint from spreading
        // to other users of the same resource through its shared constant state.
        Drawable redIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.visibility_24px, null);
        Drawable redIcon2 = ResourcesCompat.getDrawable(getResources(), R.drawable.visibility_off_24px, null);

        Drawable greenIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.visibility_24px, null);
        Drawable greenIcon2 = ResourcesCompat.getDrawable(getResources(), R.drawable.visibility_off_24px, null);

        Drawable blueIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.visibility_24px, null);
        Drawable blueIcon2 = ResourcesCompat.getDrawable(getResources(), R.drawable.visibility_off_24px, null);
        if (redIcon != null && redIcon2 != null) {
            DrawableCompat.setTint(redIcon.mutate(), getResources().getColor(R.color.colorPrimary));
            DrawableCompat.setTint(redIcon2.mutate(), getResources().getColor(R.color.colorPrimary));
            saldoIcon = new TintedDrawable(redIcon);
            maskedSaldoIcon = new TintedDrawable(redIcon2);
            saldoIcon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width), getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width));
            maskedSaldoIcon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width), getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width));
        }
        if (greenIcon != null && greenIcon2 != null) {
            DrawableCompat.setTint(greenIcon.mutate(), getResources().getColor(R.color.colorAccent));
            DrawableCompat.setTint(greenIcon2.mutate(), getResources().getColor(R.color.colorAccent));
            saldoIconAlt = new TintedDrawable(greenIcon);
            maskedSaldoIconAlt = new TintedDrawable(greenIcon2);
            saldoIconAlt.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width), getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width));
            maskedSaldoIconAlt.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width), getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width));
        }
        if (blueIcon != null && blueIcon2 != null) {
            DrawableCompat.setTint(blueIcon.mutate(), getResources().getColor(R.color.colorAccentDark));
            DrawableCompat.setTint(blueIcon2.mutate(), getResources().getColor(R.color.colorAccentDark));
            pointIcon = new TintedDrawable(blueIcon);
            pointIconAlt = new TintedDrawable(blueIcon2);
            pointIcon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width), getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width));
            pointIconAlt.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width), getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width));
        }
        // The same activity-scoped instance as sessionViewModel and dataViewModel. It is captured
        // by the observer so onBalanceClick can request a balance refresh.
        SessionViewModel mainViewModel = new ViewModelProvider(requireActivity()).get(SessionViewModel.class);

        // menuItems was created empty above, so this call returns at once. The tiles are added at
        // the end of this method, and later passes through bindMemberInfo apply the level to them.
        applyMenuVisibility(level);
        memberIdText = binding.memberIdText;

        nameText = binding.nameText;
        balanceText = binding.balanceText;
        indicatorLayout = binding.indicator;
        commissionText = binding.commissionText;
        pointText = binding.pointText;
        // The observer is tied to the view lifecycle, so it is removed with the view and added
        // again for each new one. A value the LiveData already holds is delivered once the view is
        // started.
        dataViewModel.getUserData().observe(getViewLifecycleOwner(), bannerItem -> bindMemberInfo(view, mainViewModel, bannerItem));
        //List Banner
        ArrayList listbanner1;
        // Everything in this block, the server banner and all three carousels, needs a member id.
        // Without one, only the buttons, tiles and observers are set up.
        if (memberId != null && !memberId.isEmpty()) {
            // Requests the server banner with a 5000 ms slide delay and heightDp 180, passing "1"
            // as the phone argument.
            loadBanner("1", binding.bannerPager, binding.bannerIndicator, 5000, 180);
            listbanner1 = new ArrayList();
            itemMap = new HashMap();
            // Each item stores a mipmap resource id as a decimal string under gambar, with fixed
            // jenis and link values.
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_12));
            itemMap.put("jenis", "4");
            itemMap.put("link", "120276");
            listbanner1.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_11));
            itemMap.put("jenis", "4");
            itemMap.put("link", "418075");
            listbanner1.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_14));
            itemMap.put("jenis", "4");
            itemMap.put("link", "418075");
            listbanner1.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_23));
            itemMap.put("jenis", "4");
            itemMap.put("link", "418075");
            listbanner1.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_13));
            itemMap.put("jenis", "4");
            itemMap.put("link", "418075");
            listbanner1.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_21));
            itemMap.put("jenis", "4");
            itemMap.put("link", "418075");
            listbanner1.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_22));
            itemMap.put("jenis", "4");
            itemMap.put("link", "418075");
            listbanner1.add(itemMap);
            RecyclerView carouselPattern = binding.carouselPattern;
            if (carouselPattern != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
                // Of the three carousel adapters, only this one gets true as its last argument. It
                // is also the only carousel given a repeating chain.
                BannerRecyclerAdapter recyclerAdapter = new BannerRecyclerAdapter(requireActivity(), listbanner1, R.layout.banner_item, 200, sessionViewModel,true);
                carouselPattern.setLayoutManager(layoutManager);
                carouselPattern.setAdapter(recyclerAdapter);
                carouselPattern.setOnFlingListener(null);
                new CarouselSnapper().attachToRecyclerView(carouselPattern);
                // The first move comes at 500 ms and chain ticks follow every 5000 ms. With 7
                // items and one item fully visible at a time, position 6 is reached after six
                // moves and the next tick wraps to 0.
                mainHandler.postDelayed(() -> scrollFirstList(layoutManager, recyclerAdapter, carouselPattern), 500);
                scheduleAutoScroll(5000, recyclerAdapter, carouselPattern);
            }
            ArrayList listbanner;

            listbanner = new ArrayList();
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_05));
            itemMap.put("jenis", "4");
            itemMap.put("link", "469813");
            listbanner.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_07));
            itemMap.put("jenis", "4");
            itemMap.put("link", "469815");
            listbanner.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_06));
            itemMap.put("jenis", "4");
            itemMap.put("link", "469814");
            listbanner.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_08));
            itemMap.put("jenis", "4");
            itemMap.put("link", "469816");
            listbanner.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_10));
            itemMap.put("jenis", "4");
            itemMap.put("link", "469818");
            listbanner.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_09));
            itemMap.put("jenis", "4");
            itemMap.put("link", "469817");
            listbanner.add(itemMap);

            RecyclerView carouselPattern1 = binding.carouselPattern1;
            if (carouselPattern1 != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
                BannerRecyclerAdapter recyclerAdapter = new BannerRecyclerAdapter(requireActivity(), listbanner, R.layout.banner_item, 200, sessionViewModel,false);
                carouselPattern1.setLayoutManager(layoutManager);
                carouselPattern1.setAdapter(recyclerAdapter);
                carouselPattern1.setOnFlingListener(null);
                new CarouselSnapper().attachToRecyclerView(carouselPattern1);
                // Only this single delayed move is posted for the second carousel; no chain is
                // started.
                mainHandler.postDelayed(() -> scrollSecondList(layoutManager, recyclerAdapter, carouselPattern1), 500);
            }

            ArrayList listbanner2;

            listbanner2 = new ArrayList();
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_15));
            itemMap.put("jenis", "4");
            itemMap.put("link", "110495");
            listbanner2.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_16));
            itemMap.put("jenis", "4");
            itemMap.put("link", "110498");
            listbanner2.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_17));
            itemMap.put("jenis", "4");
            itemMap.put("link", "110496");
            listbanner2.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_19));
            itemMap.put("jenis", "4");
            itemMap.put("link", "110493");
            listbanner2.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_18));
            itemMap.put("jenis", "4");
            itemMap.put("link", "158374");
            listbanner2.add(itemMap);
            itemMap = new HashMap();
            itemMap.put("gambar", String.valueOf(R.mipmap.banner_20));
            itemMap.put("jenis", "4");
            itemMap.put("link", "242972");
            listbanner2.add(itemMap);
            RecyclerView carouselPattern2 = binding.carouselPattern2;
            if (carouselPattern2 != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
                BannerRecyclerAdapter recyclerAdapter = new BannerRecyclerAdapter(requireActivity(), listbanner2, R.layout.banner_item, 200,sessionViewModel,false);
                carouselPattern2.setLayoutManager(layoutManager);
                carouselPattern2.setAdapter(recyclerAdapter);
                carouselPattern2.setOnFlingListener(null);
                new CarouselSnapper().attachToRecyclerView(carouselPattern2);
                // As with the second carousel, this posts one move and no chain.
                mainHandler.postDelayed(() -> scrollThirdList(layoutManager, recyclerAdapter, carouselPattern2), 500);
            }
        }

        binding.tukarKomisiButton.setOnClickListener(this::openCommissionExchange);
        binding.tiketDepositButton.setOnClickListener(this::openTicketDeposit);

        binding.tukarPoinButton.setOnClickListener(this::openPointExchange);
        // Each tile gets its click handler and a MenuItemHolder keyed by the same code, then joins
        // menuItems in layout order. That order is the order applyMenuVisibility walks.
        LinearLayout menu96204 = binding.menu96204;
        menu96204.setOnClickListener(this::onMenu96204Click);
        menuItems.add(new MenuItemHolder("96204","",menu96204));
        LinearLayout menu96206 = binding.menu96206;
        menu96206.setOnClickListener(this::onMenu96206Click);
        menuItems.add(new MenuItemHolder("96206","",menu96206));
        LinearLayout menu96207 = binding.menu96207;
        menu96207.setOnClickListener(this::onMenu96207Click);
        menuItems.add(new MenuItemHolder("96207","",menu96207));
        LinearLayout menu96208 = binding.menu96208;
        menu96208.setOnClickListener(this::onMenu96208Click);
        menuItems.add(new MenuItemHolder("96208","",menu96208));
        LinearLayout menu96397 = binding.menu96397;
        menu96397.setOnClickListener(this::onMenu96397Click);
        menuItems.add(new MenuItemHolder("96397","",menu96397));
        LinearLayout menu469897 = binding.menu469897;
        menu469897.setOnClickListener(this::onMenu469897Click);
        menuItems.add(new MenuItemHolder("469897","",menu469897));
        LinearLayout menu470265 = binding.menu470265;
        menu470265.setOnClickListener(this::onMenu470265Click);
        menuItems.add(new MenuItemHolder("470265","",menu470265));
        LinearLayout menu471186 = binding.menu471186;
        menu471186.setOnClickListener(this::onMenu471186Click);
        menuItems.add(new MenuItemHolder("471186","",menu471186));
        LinearLayout menu96404 = binding.menu96404;
        menu96404.setOnClickListener(this::onMenu96404Click);
        menuItems.add(new MenuItemHolder("96404","",menu96404));
        LinearLayout menu96405 = binding.menu96405;
        menu96405.setOnClickListener(this::onMenu96405Click);
        menuItems.add(new MenuItemHolder("96405","",menu96405));
        LinearLayout menu96408 = binding.menu96408;
        menu96408.setOnClickListener(this::onMenu96408Click);
        menuItems.add(new MenuItemHolder("96408","",menu96408));
        LinearLayout menu96409 = binding.menu96409;
        menu96409.setOnClickListener(this::onMenu96409Click);
        menuItems.add(new MenuItemHolder("96409","",menu96409));
        LinearLayout menu96407 = binding.menu96407;
        menu96407.setOnClickListener(this::onMenu96407Click);
        menuItems.add(new MenuItemHolder("96407","",menu96407));
        LinearLayout menu96406 = binding.menu96406;
        menu96406.setOnClickListener(this::onMenu96406Click);
        menuItems.add(new MenuItemHolder("96406","",menu96406));
        LinearLayout menu96410 = binding.menu96410;
        menu96410.setOnClickListener(this::onMenu96410Click);
        menuItems.add(new MenuItemHolder("96410","",menu96410));
        LinearLayout menu242971 = binding.menu242971;
        menu242971.setOnClickListener(this::onMenu242971Click);
        menuItems.add(new MenuItemHolder("242971","",menu242971));
        LinearLayout menu96418 = binding.menu96418;
        menu96418.setOnClickListener(this::onMenu96418Click);
        menuItems.add(new MenuItemHolder("96418","",menu96418));
        LinearLayout menu96415 = binding.menu96415;
        menu96415.setOnClickListener(this::onMenu96415Click);
        menuItems.add(new MenuItemHolder("96415","",menu96415));
        LinearLayout menu96416 = binding.menu96416;
        menu96416.setOnClickListener(this::onMenu96416Click);
        menuItems.add(new MenuItemHolder("96416","",menu96416));
        LinearLayout menu96417 = binding.menu96417;
        menu96417.setOnClickListener(this::onMenu96417Click);
        menuItems.add(new MenuItemHolder("96417","",menu96417));
        LinearLayout menu96419 = binding.menu96419;
        menu96419.setOnClickListener(this::onMenu96419Click);
        menuItems.add(new MenuItemHolder("96419","",menu96419));
        LinearLayout menu96625 = binding.menu96625;
        menu96625.setOnClickListener(this::onMenu96625Click);
        menuItems.add(new MenuItemHolder("96625","",menu96625));
        LinearLayout menu377277 = binding.menu377277;
        menu377277.setOnClickListener(this::onMenu377277Click);
        menuItems.add(new MenuItemHolder("377277","",menu377277));
        LinearLayout menu96422 = binding.menu96422;
        menu96422.setOnClickListener(this::onMenu96422Click);
        menuItems.add(new MenuItemHolder("96422","",menu96422));


        //Observer
        sessionViewModel.getMenuCode().observe(getViewLifecycleOwner(), menuCode -> dispatchMenuCode(menuCode));
        // setAutoScroll unboxes the value, so AutoScroll must never post null.
        sessionViewModel.getAutoScroll().observe(getViewLifecycleOwner(), value -> setAutoScroll(value));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        scrollEnabled = false;
        // This ends the banner and carousel chains, and the pending 3000 ms resume timer.
        mainHandler.removeCallbacksAndMessages(null);
        // The resume timer is on its own handler, so it is cleared separately from mainHandler.
        if (autoScrollHandler != null) autoScrollHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            // The chains hold the old views; onViewCreated starts new ones on a new handler.
            mainHandler.removeCallbacksAndMessages(null);
        }
        // binding stays null until the next onCreateView. onViewCreated and onConfigurationChanged
        // both read it.
        binding = null;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops movement but not the posting: chains keep ticking without moving until
        // onResume sets the flag again.
        scrollEnabled = false;
    }
    @Override
    public void onStop(){
        super.onStop();
        scrollEnabled = false;
    }
    boolean hasEnoughMemory() {
        ActivityManager am = (ActivityManager) requireActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // True only for a device not flagged as low-RAM whose per-app memory class, in megabytes,
        // is at least 128. For example, class 192 gives true, and class 96 gives false.
        return !am.isLowRamDevice() && am.getMemoryClass() >= 128;
    }
    /**
     * Redraws the card from the cached memberInfo using the colorAccent Alt icons, where
     * bindMemberInfo uses the colorPrimary ones. The running text is rebuilt from its template on
     * each resume, so placeholders show the cached values.
     */
    @Override
    public void onResume(){
        super.onResume();
        scrollEnabled = true;
        if (memberInfo.getMemberId() != null && !memberInfo.getRunningText().isEmpty()) {
            String notif = memberInfo.getRunningText();
            notif = notif.replace("[idmember]", memberInfo.getMemberId());
            notif = notif.replace("[saldo]", memberInfo.getBalance());
            notif = notif.replace("[saldoewallet]", memberInfo.getEwalletBalance());
            notif = notif.replace("[saldoewallet2]", memberInfo.getEwalletBalance2());
            notif = notif.replace("[saldoewallet3]", memberInfo.getEwalletBalance3());
            notif = notif.replace("[saldoewallet4]", memberInfo.getEwalletBalance4());
            notif = notif.replace("[saldoewallet5]", memberInfo.getEwalletBalance5());
            notif = notif.replace("[komisi]", memberInfo.getCommission());
            // [nama] and [poin] are replaced in the reverse order from bindMemberInfo. The result
            // is the same because neither marker occurs inside the other.
            notif = notif.replace("[nama]", memberInfo.getName());
            notif = notif.replace("[poin]", memberInfo.getPoints());
            messageText.setText(notif);
            messageText.setSelected(true);
            if (!memberInfo.getLevel().isEmpty()) {
                level = memberInfo.getLevel();
            }
        }
        // Card fields are redrawn only for a cached member with a non-empty id. The running-text
        // check above only requires the id to be non-null.
        if (memberInfo.getMemberId() != null && !memberInfo.getMemberId().isEmpty()) {
            memberIdText.setText(memberInfo.getMemberId());
            nameText.setText(memberInfo.getName());
            balanceText.setText(memberInfo.getBalance());
            if (memberInfo.isVisible()) {
                if (!memberInfo.getBalance().equals("******")) {
                    balanceText.setCompoundDrawablesWithIntrinsicBounds(saldoIconAlt, null, null, null);
                    balanceText.setCompoundDrawablePadding(20);
                } else {
                    balanceText.setCompoundDrawablesWithIntrinsicBounds(maskedSaldoIconAlt, null, null, null);
                    balanceText.setCompoundDrawablePadding(20);
                }
            } else {
                balanceText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            commissionText.setText(memberInfo.getCommission());
            pointText.setText(memberInfo.getPoints());
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-pads mainContent for the new orientation with the same rules as onCreateView. The
        // screen width is read fresh, while screenDensity is the value read in onCreateView.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape mode
            int screenW = AppUtils.getScreenWidth(requireActivity());
            if ("yes".equals(setting.bottomMenu)) {
                binding.mainContent.setPadding(screenW / 4, 0, screenW / 4, getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
            } else {
                binding.mainContent.setPadding(screenW / 4, 0, screenW / 4, (int) (30 * screenDensity));
            }
        } else {
            // Portrait mode
            if ("yes".equals(setting.bottomMenu)) {
                binding.mainContent.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
            } else {
                binding.mainContent.setPadding(0, 0, 0, (int) (30 * screenDensity));
            }
        }
    }

}
