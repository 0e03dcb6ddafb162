/*
 * Builds a member home screen. onViewCreated links each menu button to a MenuDispatcher key and
 * stores it, with its hidden-level string, in rowItems; rows whose string matches the current
 * level are then hidden. The level starts from the fragment arguments and is replaced each time
 * the activity-scoped SessionViewModel delivers a member with a non-empty id. When a member id was
 * passed in, a horizontal banner RecyclerView gets four fixed banners, and a mainHandler loop that
 * reposts itself every 5 s advances it. Lifecycle callbacks and the model's autoScroll value only
 * flip autoScrollEnabled, which each tick reads, while menu codes placed in the model are
 * dispatched and then reset to empty.
 */
package app.home;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.BannerItem;
import com.quasarix.otoreport.library.CarouselSnapper;
import com.quasarix.otoreport.library.MenuItemHolder;
import com.quasarix.otoreport.library.TintedDrawable;
import com.quasarix.otoreport.library.setting;

import databinding.MemberFragmentBinding;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Member home screen: a grid of menu buttons shown or hidden by member level, plus a banner
 * carousel whose auto-scroll follows the autoScroll value in SessionViewModel.
 */
public class MemberFragment extends Fragment implements View.OnClickListener {

    private int homeTab;
    /**
     * viewModel and bannerViewModel are both fetched from a ViewModelProvider on the activity with
     * SessionViewModel, so they refer to the same instance; bannerViewModel is set in onCreate and
     * viewModel in onViewCreated.
     */
    private SessionViewModel viewModel;
    /**
     * Three tinted pairs. onViewCreated builds each pair only when both of its drawables load, so
     * any of these can stay null.
     */
    TintedDrawable iconPrimary,iconPrimaryAlt,iconSecondary,iconSecondaryAlt,iconTertiary,iconTertiaryAlt;
    private SessionViewModel bannerViewModel;
    /**
     * Non-null only while a 3 s resume is pending after auto-scroll was switched off;
     * setAutoScroll(true) cancels it and sets it back to null.
     */
    private Handler autoScrollHandler;
    /**
     * Display density, stored in onCreateView and reused by onConfigurationChanged for the 30 *
     * density bottom padding.
     */
    private float density;
    private MemberFragmentBinding binding;

    /**
     * Screen width in pixels, read in onCreate; itemWidthPx is half of it on a high-end device and
     * a quarter otherwise.
     */
    private int screenWidthPx;
    private int itemWidthPx;

    /**
     * Main-thread handler that carries the carousel loop; created in onViewCreated and cleared of
     * callbacks in onDestroyView and onDestroy.
     */
    private Handler mainHandler;

    /**
     * Starts as an empty BannerItem and is replaced only by members whose id is non-empty.
     */
    private BannerItem currentMember = new BannerItem();
    private boolean loaded = false;
    /**
     * Read on every carousel tick; false makes the tick skip its scroll but still schedule the
     * next one.
     */
    private boolean autoScrollEnabled = false;

    private boolean showFooter=true;
    private String subtitleText = "";
    private String footerText = "";
    private String titleText = "";
    private String noticeText = "";
    private String codeText = "";
    private String labelText = "";
    String memberId = "";
    private String memberLevel;
    /**
     * Untyped list of MenuItemHolder entries, one per menu button in the order added; elements are
     * cast back to MenuItemHolder when read.
     */
    private ArrayList rowItems;
    /**
     * Holds the most recent banner map; each new map replaces it before being added to the banner
     * list.
     */
    private HashMap<String, String> bannerItem;
    /**
     * The keys "home", "idmem" and "level" must match the ones read back in onCreate.
     */
    public static MemberFragment newInstance(int indexTab, String idreg, String lvl){
        MemberFragment itemMenu = new MemberFragment();
        Bundle itemArgs = new Bundle();
        itemArgs.putInt("home", indexTab);
        itemArgs.putString("idmem", idreg);
        itemArgs.putString("level", lvl);
        itemMenu.setArguments(itemArgs);
        return itemMenu;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These reads expect the arguments Bundle that newInstance sets; getString gives null for
        // a missing key, so memberLevel and memberId can be null.
        homeTab = getArguments().getInt("home");
        memberId = getArguments().getString("idmem");
        memberLevel = getArguments().getString("level");

        screenWidthPx = AppUtils.getScreenWidth(requireActivity()); // screen width in pixel

        int widthPx;
        // For a 1080 px screen this gives 540 px on a high-end device and 270 px otherwise.
        if (isHighEndDevice()) {
            widthPx = screenWidthPx / 2; // 1/2 of screen width for high-end
        } else {
            widthPx = screenWidthPx / 2; // 1/4 of screen width for low-end
            widthPx = widthPx / 2;
        }

        itemWidthPx = widthPx;

        bannerViewModel = new ViewModelProvider(requireActivity()).get(SessionViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MemberFragmentBinding.inflate(inflater, container, false);
        // At density 2.75 the 30 * density padding below comes out as 82 px.
        density = Resources.getSystem().getDisplayMetrics().density;
        // Landscape pads a quarter of the width on each side, so a 1600 px screen leaves 800 px in
        // the middle.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int widthScreen = AppUtils.getScreenWidth(requireActivity());
            // When setting.bottomMenu is "yes", the bottom padding is the navigation_bar_height dimen;
            // otherwise it is 30 * density.
            if ("yes".equals(setting.bottomMenu)) {
                binding.contentContainer.setPadding(widthScreen / 4, 0, widthScreen / 4, this.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
            } else {
                binding.contentContainer.setPadding(widthScreen / 4, 0, widthScreen / 4, (int) (30 * density));
            }
        } else {
            if("yes".equals(setting.bottomMenu)) {
                binding.contentContainer.setPadding(0, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
            } else {
                binding.contentContainer.setPadding(0, 0, 0, (int) (30 * density));
            }
        }
        return binding.getRoot();
    }

    /**
     * Returns true only when the system does not flag the device as low-RAM and the per-app memory
     * class, which getMemoryClass reports in megabytes, is at least 128; a class of 96 gives false
     * and 192 gives true.
     */
    boolean isHighEndDevice() {
        ActivityManager activityManager = (ActivityManager) requireActivity().getSystemService(Context.ACTIVITY_SERVICE);

        // Check RAM
        if (activityManager.isLowRamDevice()) return false;

        // Check Memory Class
        int memoryClass = activityManager.getMemoryClass();
        if (memoryClass < 128) return false;

        return true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The platform calls this only when the activity handles the change itself instead of
        // being recreated, so the padding is recomputed here with the same rules as onCreateView,
        // using the density stored there.
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int widthScreen = AppUtils.getScreenWidth(requireActivity());
            if("yes".equals(setting.bottomMenu)) {
                binding.contentContainer.setPadding(widthScreen / 4, 0, widthScreen / 4, this.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
            } else {
                binding.contentContainer.setPadding(widthScreen / 4, 0, widthScreen / 4, (int) (30 * density));
            }
        } else {
            if("yes".equals(setting.bottomMenu)) {
                binding.contentContainer.setPadding(0, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
            } else {
                binding.contentContainer.setPadding(0, 0, 0, (int) (30 * density));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        autoScrollEnabled = false;
        // Drops the pending carousel step and the pending resume.
        mainHandler.removeCallbacksAndMessages(null);
        // Also cancels a pending 3 s resume so it cannot set autoScroll on the shared model once
        // this fragment is gone.
        if (autoScrollHandler != null) autoScrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Members with a null or empty id are ignored, so the previous currentMember and level stay in
     * place.
     */
    private void onMemberChanged(View view, BannerItem member) {
        if (member.getMemberId() == null || member.getMemberId().isEmpty()) return;

        currentMember = member;

        // The member's level replaces the level from the arguments before the menu rows are
        // filtered again.
        memberLevel = member.getLevel();
        // AppUtils.contains is asked about "|" + level + "|" against an empty string, so level "B"
        // is looked up as "|B|"; a match hides the hiddenitem view, anything else shows it.
        if (AppUtils.contains("", "|" + memberLevel + "|")) {
            view.findViewById(R.id.hiddenitem).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.hiddenitem).setVisibility(View.VISIBLE);
        }
        updateItemVisibility(memberLevel);
    }

    private void updateItemVisibility(String lvl) {
        // rowItems is null until onViewCreated creates it, so this must only run after that point;
        // an empty list returns at once.
        if (rowItems.isEmpty()) return;

        for (int indexMenu = 0; indexMenu < rowItems.size(); indexMenu++) {
            MenuItemHolder row = (MenuItemHolder) rowItems.get(indexMenu);

            // Cek apakah level user ada di daftar hiddenlevel
            if (AppUtils.contains(row.getHiddenLevels(), "|" + lvl + "|")) {
                row.getView().setVisibility(View.GONE);
            } else {
                row.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turning on cancels any pending resume. Turning off schedules one resume 3 s later unless one
     * is already pending, so repeated false values do not push the delay back. Example: false at 0
     * s makes resumeAutoScroll set the model to true at 3 s, the observer brings that back here as
     * true, and the handler is dropped.
     */
    private void setAutoScroll(Boolean enabled) {
        if (enabled) {
            autoScrollEnabled = true;
            if (autoScrollHandler != null) {
                autoScrollHandler.removeCallbacksAndMessages(null);
                autoScrollHandler = null;
            }
        } else {
            autoScrollEnabled = false;
            if (autoScrollHandler == null) {
                autoScrollHandler = new Handler(Looper.getMainLooper());
                autoScrollHandler.postDelayed(() -> resumeAutoScroll(), 3000);
            }
        }
    }

    /**
     * Sets autoScroll to true, which comes back through the observer into setAutoScroll and
     * re-enables scrolling.
     */
    private void resumeAutoScroll() {
        viewModel.setAutoScroll(true);
    }

    /**
     * Advances the carousel one item and wraps from the last item back to 0. Does nothing while
     * auto-scroll is disabled, but the next tick comes 5 s later either way.
     */
    private void autoScrollCarousel(
            LinearLayoutManager layoutManager,
            BannerRecyclerAdapter bannerAdapter,RecyclerView recyclerBanner) {
        // Rescheduled before the enabled check so the loop keeps running while disabled and
        // scrolls again as soon as the flag returns to true.
        mainHandler.postDelayed(() -> autoScrollCarousel(layoutManager, bannerAdapter, recyclerBanner), 5000);
        if (!autoScrollEnabled) return;

        // With four banners, position 1 scrolls to 2 and position 3 wraps to 0; -1, returned when
        // no item is fully visible, is below 3 and so scrolls to 0.
        int current = layoutManager.findLastCompletelyVisibleItemPosition();

        if (current < bannerAdapter.getItemCount() - 1) {
            layoutManager.smoothScrollToPosition(recyclerBanner, new RecyclerView.State(), current + 1);
        } else if (current == bannerAdapter.getItemCount() - 1) {
            layoutManager.smoothScrollToPosition(recyclerBanner, new RecyclerView.State(), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        autoScrollEnabled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the flag directly, without reading the model's autoScroll value.
        autoScrollEnabled = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        autoScrollEnabled = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            // The carousel loop holds the RecyclerView from this binding, so its callbacks are
            // removed before the binding is dropped.
            mainHandler.removeCallbacksAndMessages(null);
        }
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        autoScrollEnabled = true;
        viewModel = new ViewModelProvider(requireActivity()).get(SessionViewModel.class);
        // Must exist before the carousel setup below posts its first step to it.
        mainHandler = new Handler(Looper.getMainLooper());
        // The launcher receives currentMember as it stands now, before any member has arrived from
        // bannerViewModel.
        MenuDispatcher launcher = new MenuDispatcher(requireActivity(), currentMember);
        // This list must be filled before updateItemVisibility and the member observer below run,
        // because both read it.
        rowItems = new ArrayList();

        // Each pair loads rounded_primary and rounded_primary_alt on its own, and mutate() gives
        // each drawable private state, so the three tints do not overwrite one another.
        Drawable gridSystemPrimary = ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_primary, null);
        Drawable gridPrimary = ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_primary_alt, null);

        Drawable gridSystemSecondary = ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_primary, null);
        Drawable gridSecondary = ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_primary_alt, null);
        Drawable gridSystemTertiary = ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_primary, null);
        Drawable gridTertiary = ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_primary_alt, null);

        if (gridSystemPrimary != null && gridPrimary != null) {
            DrawableCompat.setTint(gridSystemPrimary.mutate(), this.getResources().getColor(R.color.colorPrimary));
            DrawableCompat.setTint(gridPrimary.mutate(), this.getResources().getColor(R.color.colorPrimary));

            iconPrimary = new TintedDrawable(gridSystemPrimary);
            iconPrimaryAlt = new TintedDrawable(gridPrimary);

            // Bounds are a square whose side is the dashboard_samples_stroke_width dimension.
            iconPrimary.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width), this.getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width));
            iconPrimaryAlt.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width), this.getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width));

        }

        // Same steps as the primary pair, tinted with colorAccent.
        if (gridSystemSecondary != null && gridSecondary != null) {
            DrawableCompat.setTint(gridSystemSecondary.mutate(), this.getResources().getColor(R.color.colorAccent));
            DrawableCompat.setTint(gridSecondary.mutate(), this.getResources().getColor(R.color.colorAccent));

            iconSecondary = new TintedDrawable(gridSystemSecondary);
            iconSecondaryAlt = new TintedDrawable(gridSecondary);

            iconSecondary.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width), this.getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width));
            iconSecondaryAlt.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width), this.getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width));

        }

        // Same steps again, tinted with colorAccentDark.
        if (gridSystemTertiary != null && gridTertiary != null) {
            DrawableCompat.setTint(gridSystemTertiary.mutate(), this.getResources().getColor(R.color.colorAccentDark));
            DrawableCompat.setTint(gridTertiary.mutate(), this.getResources().getColor(R.color.colorAccentDark));

            iconTertiary = new TintedDrawable(gridSystemTertiary);
            iconTertiaryAlt = new TintedDrawable(gridTertiary);

            iconTertiary.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width), this.getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width));
            iconTertiaryAlt.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width), this.getResources().getDimensionPixelSize(R.dimen.dashboard_samples_stroke_width));

        }

        SessionViewModel sessionViewModel = new ViewModelProvider(requireActivity()).get(SessionViewModel.class);

        // Every button below follows one pattern: a click sends its key to launcher, and a
        // MenuItemHolder pairs that key, a hidden-level string and the view for
        // updateItemVisibility. Every row except the last registers an empty hidden-level string.
        final LinearLayout btnOffday = binding.btnOffday;
        btnOffday.setOnClickListener(v -> {
            launcher.dispatchMenuKey("158396");
        });
        rowItems.add(new MenuItemHolder("158396", "", btnOffday));

        final LinearLayout btnHardware = binding.btnHardware;
        btnHardware.setOnClickListener(v -> {
            launcher.dispatchMenuKey("158395");
        });
        rowItems.add(new MenuItemHolder("158395", "", btnHardware));

        final LinearLayout btnPersenan = binding.btnPersenan;
        btnPersenan.setOnClickListener(v -> {
            launcher.dispatchMenuKey("94598");
        });
        rowItems.add(new MenuItemHolder("94598", "", btnPersenan));

        final LinearLayout btnSMS = binding.btnSms;
        btnSMS.setOnClickListener(v -> {
            launcher.dispatchMenuKey("94594");
        });
        rowItems.add(new MenuItemHolder("94594", "", btnSMS));

        final LinearLayout btnKolega = binding.btnKolega;
        btnKolega.setOnClickListener(v -> {
            launcher.dispatchMenuKey("300891");
        });
        rowItems.add(new MenuItemHolder("300891", "", btnKolega));

        final LinearLayout btnReward = binding.btnReward;
        btnReward.setOnClickListener(v -> {
            launcher.dispatchMenuKey("94604");
        });
        rowItems.add(new MenuItemHolder("94604", "", btnReward));

        final LinearLayout btnIssue = binding.btnIssue;
        btnIssue.setOnClickListener(v -> {
            launcher.dispatchMenuKey("94592");
        });
        rowItems.add(new MenuItemHolder("94592", "", btnIssue));

        final LinearLayout btnOmzet = binding.btnOmzet;
        btnOmzet.setOnClickListener(v -> {
            launcher.dispatchMenuKey("94593");
        });
        rowItems.add(new MenuItemHolder("94593", "", btnOmzet));

        final LinearLayout btnLokasi = binding.btnLokasi;
        btnLokasi.setOnClickListener(v -> {
            launcher.dispatchMenuKey("94595");
        });
        rowItems.add(new MenuItemHolder("94595", "", btnLokasi));

        final LinearLayout btnSite = binding.btnSite;
        btnSite.setOnClickListener(v -> {
            launcher.dispatchMenuKey("94596");
        });
        rowItems.add(new MenuItemHolder("94596", "", btnSite));

        final LinearLayout btnStock = binding.btnStock;
        btnStock.setOnClickListener(v -> {
            launcher.dispatchMenuKey("94599");
        });
        rowItems.add(new MenuItemHolder("94599", "", btnStock));

        final LinearLayout btnTransfer = binding.btnTransfer;
        btnTransfer.setOnClickListener(v -> {
            launcher.dispatchMenuKey("94600");
        });
        rowItems.add(new MenuItemHolder("94600", "", btnTransfer));

        final LinearLayout btnDanger = binding.btnDanger;
        btnDanger.setOnClickListener(v -> {
            launcher.dispatchMenuKey("94589");
        });
        rowItems.add(new MenuItemHolder("94589", "", btnDanger));

        final LinearLayout btnRiwayat = binding.btnRiwayat;
        btnRiwayat.setOnClickListener(v -> {
            launcher.dispatchMenuKey("94597");
        });
        rowItems.add(new MenuItemHolder("94597", "", btnRiwayat));

        final LinearLayout btnUpload = binding.btnUpload;
        btnUpload.setOnClickListener(v -> {
            launcher.dispatchMenuKey("158388");
        });
        rowItems.add(new MenuItemHolder("158388", "", btnUpload));

        final LinearLayout btnViral = binding.btnViral;
        btnViral.setOnClickListener(v -> {
            launcher.dispatchMenuKey("470651");
        });
        // The lookup text "|" + level + "|" is checked against this string; F is the only letter
        // it leaves out, so "|F|" does not appear in it while "|B|" does.
        rowItems.add(new MenuItemHolder("470651", "|A|B|C|D|E|G|H|I|J|K|L|M|N|O|P|Q|R|S|T|U|V|W|X|Y|Z|", btnViral));

        // Filters with the level from the arguments until a member supplies one.
        updateItemVisibility(memberLevel);
        // Registered only after rowItems is filled, because onMemberChanged reads it.
        bannerViewModel.getUserData().observe(getViewLifecycleOwner(), member -> onMemberChanged(view, member));
        // The carousel is built only for a non-empty member id taken from the arguments.
        if (memberId != null && !memberId.isEmpty()) {
            ArrayList<HashMap<String, String>> bannerList = new ArrayList<>();

            bannerItem = new HashMap<>();
            // Each banner map stores a drawable resource id as a decimal string under "gambar",
            // next to "jenis" and "link" values, and the list is given to BannerRecyclerAdapter.
            bannerItem.put("gambar", String.valueOf(R.mipmap.banner_04));
            bannerItem.put("jenis", "4");
            bannerItem.put("link", "158380");
            bannerList.add(bannerItem);

            bannerItem = new HashMap<>();
            bannerItem.put("gambar", String.valueOf(R.mipmap.banner_03));
            bannerItem.put("jenis", "4");
            bannerItem.put("link", "94591");
            bannerList.add(bannerItem);

            bannerItem = new HashMap<>();
            bannerItem.put("gambar", String.valueOf(R.mipmap.banner_02));
            bannerItem.put("jenis", "4");
            bannerItem.put("link", "158379");
            bannerList.add(bannerItem);

            bannerItem = new HashMap<>();
            bannerItem.put("gambar", String.valueOf(R.mipmap.banner_01));
            bannerItem.put("jenis", "2");
            bannerItem.put("link", "https://www.instagram.com/example_shop");
            bannerList.add(bannerItem);


            RecyclerView recyclerBanner = binding.recyclerBanner;
            if (recyclerBanner != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
                BannerRecyclerAdapter bannerAdapter = new BannerRecyclerAdapter(requireActivity(), bannerList, R.layout.banner_item, 200, viewModel, false);

                recyclerBanner.setLayoutManager(layoutManager);
                recyclerBanner.setAdapter(bannerAdapter);

                recyclerBanner.setOnFlingListener(null);
                CarouselSnapper snapper = new CarouselSnapper();
                snapper.attachToRecyclerView(recyclerBanner);

                // The first step comes 500 ms after setup; each step posts the next.
                mainHandler.postDelayed(() -> autoScrollCarousel(layoutManager, bannerAdapter, recyclerBanner), 500);
            }
        }

        // Observers are bound to the view lifecycle, so a recreated view registers new ones and
        // those of the old view stop with it.
        viewModel.getMenuCode().observe(getViewLifecycleOwner(), menuCode -> sendCode(launcher, menuCode));
        viewModel.getAutoScroll().observe(getViewLifecycleOwner(), enabled -> setAutoScroll(enabled));
    }

    /**
     * The code is reset to the empty string before dispatch, so that once the model holds "", a
     * later delivery to this observer is skipped by the empty check.
     */
    private void sendCode(MenuDispatcher launcher, String menuCode) {
        if(menuCode!=null && !menuCode.isEmpty()) {
            viewModel.setMenuCode("");
            launcher.dispatchMenuKey(menuCode);
        }
    }

}
