/*
 * Shows the member's scheduled transactions in a list and lets the user create, edit, delete,
 * activate or deactivate them. onSessionData waits for a session with a token; then loadSchedules
 * fetches records through ApiClient, and onResponse turns the JSON into HashMap rows for
 * ScheduleAdapter. showTransactionDialog fills shared form fields (repeatType, frequencyTab,
 * startDate, timeText, dayOfWeek, dayOfMonth, scheduleMode, scheduleId). The pickers, spinners and
 * radio group then change those fields, and submitTransaction sends them through ScheduleApi. A
 * bottom sheet starts hidden and holds menu shortcuts whose visibility follows the session's menu
 * rights. Replies that carry both 0001 and saldo also rewrite the stored user record.
 */
package com.quasarix.otoreport;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasarix.otoreport.library.BannerItem;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.MenuItemHolder;
import com.quasarix.otoreport.library.PayloadDecoder;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.setting;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.home.MenuDispatcher;
import app.home.ResponseListener;
import app.home.ScheduleAdapter;
import app.home.SessionViewModel;

import base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.ApiClient;
import requests.ScheduleApi;

/**
 * Registered as its own ResponseListener, so loadSchedules results arrive in onResponse. It is
 * also the OnItemSelectedListener for the day-of-week and day-of-month spinners that
 * showTransactionDialog builds.
 */
public class JadwalTrxActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemSelectedListener {

    /**
     * All three formatters use Locale.US, so month abbreviations and digits stay the same whatever
     * the device language. dateFormat and timeFormat produce the form's display text;
     * dateTimeFormat is used only to parse the start timestamps handed to showTransactionDialog.
     */
    private SimpleDateFormat dateFormat, timeFormat, dateTimeFormat;
    private Toolbar toolbar;
    private ListView listView;
    private ScheduleAdapter scheduleAdapter;
    /**
     * Raw list of HashMap rows, one per schedule plus an optional 'show more' row. onResponse
     * either replaces it or appends to it, and onScheduleItemClick indexes into it by list
     * position.
     */
    private ArrayList scheduleList;
    private SessionViewModel sessionViewModel;
    private BannerItem bannerItem;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Created anew in each showTransactionDialog call over frequencyLabels. Its selected index is
     * frequencyTab minus one, or 100 while the form is set to run once.
     */
    private FrequencyAdapter frequencyAdapter;
    /**
     * Filled once in onCreate with three labels, or four when setting.language is 'id'. A label's
     * position plus one is the frequencyTab value sent with the form.
     */
    private final ArrayList frequencyLabels = new ArrayList();

    /**
     * backTarget is 'main' only when the launching intent's 'back' extra asked for it, which sends
     * back presses to MainActivity. searchQuery keeps the last non-empty destination search, so
     * clearing the search view knows whether a reload is needed.
     */
    private String backTarget, searchQuery;
    /**
     * The schedule form dialog. showTransactionDialog dismisses any previous one before building a
     * new instance, and the success paths of submit and delete dismiss it.
     */
    private AlertDialog confirmDialog;

    /**
     * Empty for a new schedule. Otherwise it holds the id of the schedule being edited or acted
     * on, set by showTransactionDialog or by the popup menu before sendScheduleAction reads it.
     */
    private String scheduleId;

    /**
     * Menu rights text from the session. onCreate reads it for shortcut visibility, and
     * onSessionData refreshes it whenever a token is present.
     */
    private String menuRights;
    /**
     * '1' when radioOnce is checked and '2' when the other radio is. When a row is edited, it
     * takes that row's 'jenis' value exactly as given.
     */
    private String repeatType;
    /**
     * Form state read by submitTransaction. startDate is display text in dateFormat, and timeText
     * is 'H:M' text shared by all four time fields. frequencyTab is '1' to '4' from the tab
     * position, and dayOfWeek and dayOfMonth are 1-based spinner positions held as strings.
     */
    private String startDate, timeText, frequencyTab, dayOfWeek, dayOfMonth;

    /**
     * Created at construction and moved only by onDatePicked. It seeds the default start time, the
     * default weekday and month day, and the date picker's initial date.
     */
    private Calendar calendar;
    /**
     * Rebuilt in each showTransactionDialog call, so a picked date lands in that dialog's date
     * field.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * Lets only the first session emission that has a token trigger a search or load. Later
     * emissions only refresh bannerItem and menuRights.
     */
    private boolean searchHandled;
    /**
     * Value of key 0110 from the last reply that had records, or 0 when a reply had none. It is
     * the offset for 'show more' and decides whether onResponse rebuilds or extends the list.
     */
    private int totalCount;
    /**
     * Set to totalCount when the 'show more' row is tapped and back to 0 when a reply rebuilds the
     * list. It decides whether that tapped row is removed.
     */
    private int loadedCount;
    /**
     * Mirrors whether the bottom sheet is expanded. Back presses and touches on the list area
     * check it to close the sheet first.
     */
    private boolean sheetExpanded;
    /**
     * Set to this activity in onCreate. deliverResult in loadSchedules calls through it, so it
     * must be set before any list reply is delivered.
     */
    private ResponseListener responseListener = null;
    /**
     * weekDayAdapter lists Monday to Sunday and monthDayAdapter the days 1 to 28. Both are built
     * once in onCreate and shared by every form dialog.
     */
    private ArrayAdapter weekDayAdapter, monthDayAdapter;
    private Window window;
    private MenuDispatcher menuDispatcher;
    private GlobalVariables globalVariables;
    private String productCode;
    private String destination;
    private String quantity;
    private String endUser;
    private String destinationDesc;
    /**
     * 'B' for a form opened with an empty repeat type and 'E' for one opened from an existing row.
     * It is sent with every submit.
     */
    private String scheduleMode;
    private String titleQty;
    private String titleEndUser;

    /**
     * Gives every String field a non-null starting value before onCreate runs, so isEmpty and
     * equals calls on them are safe from the first dialog on.
     */
    public JadwalTrxActivity(){
        this.totalCount = 0;
        this.loadedCount = 0;
        this.backTarget = "";
        this.searchQuery = "";
        this.bannerItem = new BannerItem();
        this.searchHandled = false;
        this.responseListener = null;
        // With these defaults a new form starts as run-once, with the weekly tab ('2', tab
        // position 1) preset in case the user switches to repeating.
        this.repeatType = "1";
        this.startDate = "";
        this.frequencyTab = "2";
        this.timeText = "";
        this.dayOfWeek = "";
        this.dayOfMonth = "";
        this.scheduleMode = "";
        this.scheduleId = "";
        this.calendar = Calendar.getInstance();
        this.sheetExpanded = false;

        this.menuRights = "";
        this.productCode = "";
        this.destination = "";
        this.endUser = "";
        this.quantity = "";
        this.destinationDesc = "";
        this.titleQty = "";
        this.titleEndUser = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate and only on API 35 and above;
        // applyWindowInsets then pads the views itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal_trx);
        this.window = getWindow();
        this.toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(this.toolbar);
        // The application object is cast to GlobalVariables, which records this activity as
        // current and later receives the back-to-main flag.
        this.globalVariables = (GlobalVariables) this.getApplicationContext();
        this.globalVariables.setCurrentActivity(this);
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // The toolbar arrow does not finish this activity. onBackNavigation sets the back-to-main
        // flag and starts MainActivity.
        this.toolbar.setNavigationOnClickListener(view -> onBackNavigation(view));
        this.listView = findViewById(R.id.listView);
        final Intent intent = getIntent();
        // Only the exact extra value 'main' changes backTarget. A missing or different value
        // leaves it empty, so back falls through to the default handling.
        if (intent.getStringExtra("back") != null && "main".equals(intent.getStringExtra("back"))) {
            this.backTarget = "main";
        }
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            this.searchHandled = false;
        }
        this.sessionViewModel = new ViewModelProvider(this).get(SessionViewModel.class);
        // Each LiveData emission calls onSessionData with this same launching intent. That is how
        // the first list load, or a launch-time search, begins.
        this.sessionViewModel.getUserData().observe(this, banner -> onSessionData(intent, banner));
        this.menuDispatcher = new MenuDispatcher(this, this.bannerItem, "1");
        // Each shortcut view is paired with its menu key in a MenuItemHolder, so the loop below
        // can show or hide it by key.
        ArrayList menuItems = new ArrayList();
        final LinearLayout menu96204 = findViewById(R.id.menu96204);
        menu96204.setOnClickListener(view -> onMenu96204Clicked(view));
        menuItems.add(new MenuItemHolder("96204", "", menu96204));
        LinearLayout menu96206 = findViewById(R.id.menu96206);
        menu96206.setOnClickListener(view -> onMenu96206Clicked(view));
        menuItems.add(new MenuItemHolder("96206", "", menu96206));
        LinearLayout menu96207 = findViewById(R.id.menu96207);
        menu96207.setOnClickListener(view -> onMenu96207Clicked(view));
        menuItems.add(new MenuItemHolder("96207", "", menu96207));
        LinearLayout menu96208 = findViewById(R.id.menu96208);
        menu96208.setOnClickListener(view -> onMenu96208Clicked(view));
        menuItems.add(new MenuItemHolder("96208", "", menu96208));
        LinearLayout menu96397 = findViewById(R.id.menu96397);
        menu96397.setOnClickListener(view -> onMenu96397Clicked(view));
        menuItems.add(new MenuItemHolder("96397", "", menu96397));
        LinearLayout menu469897 = findViewById(R.id.menu469897);
        menu469897.setOnClickListener(view -> onMenu469897Clicked(view));
        menuItems.add(new MenuItemHolder("469897", "", menu469897));
        LinearLayout menu470265 = findViewById(R.id.menu470265);
        menu470265.setOnClickListener(view -> onMenu470265Clicked(view));
        menuItems.add(new MenuItemHolder("470265", "", menu470265));
        LinearLayout menu96404 = findViewById(R.id.menu96404);
        menu96404.setOnClickListener(view -> onMenu96404Clicked(view));
        menuItems.add(new MenuItemHolder("96404", "", menu96404));
        LinearLayout menu96405 = findViewById(R.id.menu96405);
        menu96405.setOnClickListener(view -> onMenu96405Clicked(view));
        menuItems.add(new MenuItemHolder("96405", "", menu96405));
        LinearLayout menu96408 = findViewById(R.id.menu96408);
        menu96408.setOnClickListener(view -> onMenu96408Clicked(view));
        menuItems.add(new MenuItemHolder("96408", "", menu96408));
        LinearLayout menu96409 = findViewById(R.id.menu96409);
        menu96409.setOnClickListener(view -> onMenu96409Clicked(view));
        menuItems.add(new MenuItemHolder("96409", "", menu96409));
        LinearLayout menu96407 = findViewById(R.id.menu96407);
        menu96407.setOnClickListener(view -> onMenu96407Clicked(view));
        menuItems.add(new MenuItemHolder("96407", "", menu96407));
        LinearLayout menu96406 = findViewById(R.id.menu96406);
        menu96406.setOnClickListener(view -> onMenu96406Clicked(view));
        menuItems.add(new MenuItemHolder("96406", "", menu96406));
        LinearLayout menu96410 = findViewById(R.id.menu96410);
        menu96410.setOnClickListener(view -> onMenu96410Clicked(view));
        menuItems.add(new MenuItemHolder("96410", "", menu96410));
        LinearLayout menu242971 = findViewById(R.id.menu242971);
        menu242971.setOnClickListener(view -> onMenu242971Clicked(view));
        menuItems.add(new MenuItemHolder("242971", "", menu242971));
        LinearLayout menu96418 = findViewById(R.id.menu96418);
        menu96418.setOnClickListener(view -> onMenu96418Clicked(view));
        menuItems.add(new MenuItemHolder("96418", "", menu96418));
        LinearLayout menu96415 = findViewById(R.id.menu96415);
        menu96415.setOnClickListener(view -> onMenu96415Clicked(view));
        menuItems.add(new MenuItemHolder("96415", "", menu96415));
        LinearLayout menu96416 = findViewById(R.id.menu96416);
        menu96416.setOnClickListener(view -> onMenu96416Clicked(view));
        menuItems.add(new MenuItemHolder("96416", "", menu96416));
        LinearLayout menu96417 = findViewById(R.id.menu96417);
        menu96417.setOnClickListener(view -> onMenu96417Clicked(view));
        menuItems.add(new MenuItemHolder("96417", "", menu96417));
        LinearLayout menu96419 = findViewById(R.id.menu96419);
        menu96419.setOnClickListener(view -> onMenu96419Clicked(view));
        menuItems.add(new MenuItemHolder("96419", "", menu96419));
        LinearLayout menu96625 = findViewById(R.id.menu96625);
        menu96625.setOnClickListener(view -> onMenu96625Clicked(view));
        menuItems.add(new MenuItemHolder("96625", "", menu96625));
        LinearLayout menu377277 = findViewById(R.id.menu377277);
        menu377277.setOnClickListener(view -> onMenu377277Clicked(view));
        menuItems.add(new MenuItemHolder("377277", "", menu377277));
        LinearLayout menu96422 = findViewById(R.id.menu96422);
        menu96422.setOnClickListener(view -> onMenu96422Clicked(view));
        menuItems.add(new MenuItemHolder("96422", "", menu96422));
        LinearLayout menu470651 = findViewById(R.id.menu470651);
        menu470651.setOnClickListener(view -> onMenu470651Clicked(view));
        // This holder alone gets a non-empty second argument; the visibility loop reads only
        // getKey and getView.
        menuItems.add(new MenuItemHolder("470651", "|A|B|C|D|E|G|H|I|J|K|L|M|N|O|P|Q|R|S|T|U|V|W|X|Y|Z|", menu470651));
        // Reads the LiveData value synchronously, so a value must already be present when onCreate
        // runs, or this call throws.
        this.menuRights = this.sessionViewModel.getUserData().getValue().getMenuRights();
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItemHolder menuHolder = (MenuItemHolder) menuItems.get(i);
            // A shortcut is hidden when AppUtils.containsToken(key, '|' + rights + '|') returns
            // true and shown otherwise.
            if (AppUtils.containsToken(menuHolder.getKey(), "|" + this.menuRights + "|")) {
                menuHolder.getView().setVisibility(View.GONE);
            } else {
                menuHolder.getView().setVisibility(View.VISIBLE);
            }
        }

        // Any touch on the list area closes an open sheet and hides the keyboard. The listener
        // returns false, so the touch still reaches the views underneath.
        findViewById(R.id.mainContentListJadwalTransaksi).setOnTouchListener((view, motionEvent) -> onTouchHideKeyboard(view, motionEvent));
        View bottomSheet = findViewById(R.id.layout_bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // The sheet starts closed.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // sheetExpanded mirrors STATE_EXPANDED so that back presses and outside touches
                // know to close the sheet.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Dragging is off while expanded, so the sheet closes through the toggle
                    // button, a back press or a touch on the list area. Every other state turns
                    // dragging back on.
                    bottomSheetBehavior.setDraggable(false);
                    sheetExpanded = true;
                } else {
                    bottomSheetBehavior.setDraggable(true);
                    sheetExpanded = false;
                }
            }
        });
        // The sheet button switches between expanded and hidden.
        findViewById(R.id.buttonBottomSheet).setOnClickListener(view -> onToggleSheetClicked(view));
        // An empty list and adapter exist from the start, so onResponse has a list to append to
        // and an adapter to notify before any reply has rebuilt them.
        this.scheduleList = new ArrayList();
        this.scheduleAdapter = new ScheduleAdapter(this, this.scheduleList);
        // Label order fixes the mapping in onFrequencyTabSelected: position 0 is daily, 1 weekly,
        // 2 monthly and 3 annually. The fourth label is added only when setting.language is 'id';
        // without it, position 3 cannot be tapped.
        frequencyLabels.add(getApplicationContext().getString(R.string.radio_daily));
        frequencyLabels.add(getApplicationContext().getString(R.string.radio_weekly));
        frequencyLabels.add(getApplicationContext().getString(R.string.radio_monthly));
        if ("id".equals(setting.language)) {
            frequencyLabels.add(getApplicationContext().getString(R.string.radio_annually));
        }
        // Monday comes first, so spinner position 0 is dayOfWeek '1' and Sunday at position 6 is
        // '7'.
        List weekDays = new ArrayList();
        weekDays.add(getApplicationContext().getString(R.string.monday));
        weekDays.add(getApplicationContext().getString(R.string.tuesday));
        weekDays.add(getApplicationContext().getString(R.string.wednesday));
        weekDays.add(getApplicationContext().getString(R.string.thursday));
        weekDays.add(getApplicationContext().getString(R.string.friday));
        weekDays.add(getApplicationContext().getString(R.string.saturday));
        weekDays.add(getApplicationContext().getString(R.string.sunday));
        this.weekDayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, weekDays);
        this.weekDayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Twenty-eight entries, so dayOfMonth runs from '1' to '28'. showTransactionDialog maps
        // the 29th to the 31st of a month to '1'. The padding only changes how the items look.
        String[] monthDays = new String[]{"   1 ", "   2 ", "   3 ", "   4 ", "   5 ", "   6 ", "   7 ", "   8 ", "   9 ", "  10  ", "  11  ", "  12  ", "  13  ", "  14  ", "  15  ", "  16  ", "  17  ", "  18  ", "  19  ", "  20  ", "  21  ", "  22  ", "  23  ", "  24  ", "  25  ", "  26  ", "  27  ", "  28  "};
        this.monthDayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, monthDays);
        this.monthDayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // These formatters are created here, after the defaults, so showTransactionDialog must not
        // run before this point; the intent-driven call below comes later.
        this.dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
        this.timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        this.dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        this.loadedCount = 0;
        this.responseListener = this;
        // Missing extras become empty strings through Objects.toString, so the checks below and
        // the form fields can use isEmpty and equals without null checks.
        this.productCode = Objects.toString(intent.getStringExtra("id"), "");
        String productName = Objects.toString(intent.getStringExtra("namaproduk"), "");
        String providerName = Objects.toString(intent.getStringExtra("namaprovider"), "");
        this.destination = Objects.toString(intent.getStringExtra("tujuan"), "");
        this.quantity = Objects.toString(intent.getStringExtra("qty"), "");
        this.endUser = Objects.toString(intent.getStringExtra("enduser"), "");
        this.destinationDesc = Objects.toString(intent.getStringExtra("descnotujuan"), "");
        this.titleQty = Objects.toString(intent.getStringExtra("titleqty"), "");
        this.titleEndUser = Objects.toString(intent.getStringExtra("titlenoenduser"), "");
        // Without a non-empty 'output' extra, the form opens straight from the intent's names, but
        // only when both 'id' and 'tujuan' are present and non-empty. Otherwise no form opens.
        if (!intent.hasExtra("output") || "".equals(intent.getStringExtra("output"))) {
            if (intent.hasExtra("id") && intent.hasExtra("tujuan") && !"".equals(intent.getStringExtra("id")) && !"".equals(intent.getStringExtra("tujuan"))) {
                showTransactionDialog("", this.productCode, providerName, productName, this.destination, this.quantity, this.endUser, this.destinationDesc, this.titleQty, this.titleEndUser, "", "", "", "", "");
            }
        } else {
            try {
                // With an 'output' extra, the JSON array under key 0101 is scanned for the object
                // whose 'kode' equals the intent's 'id'. That object's 'bnama' and 'nama' fill the
                // provider and product names.
                JSONArray productArray = new JSONObject(intent.getStringExtra("output")).getJSONArray("0101");
                if (productArray.length() > 0) {
                    for (int i = 0; i < productArray.length(); i++) {
                        JSONObject productObject = productArray.getJSONObject(i);
                        if (this.productCode.equals(productObject.getString("kode"))) {
                            showTransactionDialog("", productObject.getString("kode"), productObject.getString("bnama"), productObject.getString("nama"), this.destination, this.quantity, this.endUser, this.destinationDesc, this.titleQty, this.titleEndUser, "", "", "", "", "");
                            // Stops at the first match, so only one form opens even if codes
                            // repeat.
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed output JSON or a missing key is only logged; the activity stays up
                // with no form open.
                Log.e("exxx", "Gagal error", e);
            }
        }
        // Handles back in a fixed order. It closes an expanded sheet first; otherwise it goes to
        // MainActivity when backTarget is 'main'; otherwise it runs the next back handler.
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                if (sheetExpanded) {
                    sheetExpanded = false;
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    return;
                } else if ("main".equals(backTarget)) {
                    // Sets the global back-to-main flag before starting MainActivity; this
                    // activity is not finished here.
                    globalVariables.setBackToMain(Boolean.TRUE);
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                    return;
                } else {
                    // Disabling this callback before re-dispatching lets the next handler run
                    // instead of re-entering this method. By default that handler finishes the
                    // activity. The callback is re-enabled for the next press.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        };
        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        LinearLayout mainContent = findViewById(R.id.mainLayout);
        if (mainContent != null) {
            // The window stops fitting system windows only when the main layout is found. From
            // then on, applyWindowInsets does all the padding.
            WindowCompat.setDecorFitsSystemWindows(window, false);
            LinearLayout bottomSheetContent = bottomSheet.findViewById(R.id.linear_bottom_sheet_trx);
            // System display density truncated to an int. A density of 2.75 becomes 2, so the
            // later 'density * 20' gives 40 pixels.
            final int density = (int) Resources.getSystem().getDisplayMetrics().density;
            ViewCompat.setOnApplyWindowInsetsListener(mainContent, (view, windowInsets) -> applyWindowInsets(bottomSheet, bottomSheetContent, density, view, windowInsets));
        }
    }

    /**
     * Each of these handlers forwards one fixed key to menuDispatcher.dispatchMenuKey. The key
     * matches the MenuItemHolder key registered for the same view in onCreate, so a new shortcut
     * needs a view, a holder and a handler.
     */
    private void onMenu96204Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96204");
    }

    private void onMenu96206Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96206");
    }

    private void onMenu96207Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96207");
    }

    private void onMenu96208Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96208");
    }

    private void onMenu96397Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96397");
    }

    private void onMenu469897Clicked(View view) {
        menuDispatcher.dispatchMenuKey("469897");
    }

    private void onMenu470265Clicked(View view) {
        menuDispatcher.dispatchMenuKey("470265");
    }

    private void onMenu96404Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96404");
    }

    private void onMenu96405Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96405");
    }

    private void onMenu96406Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96406");
    }

    private void onMenu96407Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96407");
    }

    private void onMenu96408Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96408");
    }

    private void onMenu96409Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96409");
    }

    private void onMenu96410Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96410");
    }

    private void onMenu242971Clicked(View view) {
        menuDispatcher.dispatchMenuKey("242971");
    }

    private void onMenu96417Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96417");
    }

    private void onMenu96415Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96415");
    }

    private void onMenu96416Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96416");
    }

    private void onMenu96418Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96418");
    }

    private void onMenu96419Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96419");
    }

    private void onMenu96422Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96422");
    }

    private void onMenu96625Clicked(View view) {
        menuDispatcher.dispatchMenuKey("96625");
    }

    private void onMenu377277Clicked(View view) {
        menuDispatcher.dispatchMenuKey("377277");
    }

    private void onMenu470651Clicked(View view) {
        menuDispatcher.dispatchMenuKey("470651");
    }

    /**
     * Runs on every touch of the list area, not only taps. It hides the keyboard using the token
     * of the window's root view.
     */
    private boolean onTouchHideKeyboard(View view, MotionEvent motionEvent) {
        if (this.sheetExpanded) {
            this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            this.sheetExpanded = false;
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        return false;
    }

    /**
     * Any state other than expanded, whether hidden or collapsed, leads to expanded, so one tap
     * opens the sheet from wherever it rests.
     */
    private void onToggleSheetClicked(View view) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Sizes the main content, toolbar and bottom sheet for the current orientation each time
     * insets are dispatched. It reads the combined system-bar and display-cutout insets.
     */
    private WindowInsetsCompat applyWindowInsets(View bottomSheet, LinearLayout bottomSheetContent, int density, View mainContent, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        int screenWidth = AppUtils.getScreenWidth(this);
        int screenHeight = AppUtils.getScreenHeight(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The larger side inset is applied to both sides, so the content keeps equal margins
            // when a cutout sits on one side only.
            int max = Math.max(insets.left, insets.right);
            mainContent.setPadding(max, 0, max, 0);
            this.toolbar.setPadding(max, 0, max, 0);
            // In landscape, the sheet's scroll list takes 7/11 of the screen height in integer
            // arithmetic: a 1080-pixel height gives 7560 / 11 = 687.
            bottomSheet.findViewById(R.id.scrollList).getLayoutParams().height = (screenHeight * 7) / 11;
            bottomSheet.setPadding(0, 0, 0, 0);
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) bottomSheet.getLayoutParams();
            marginParams.leftMargin = max;
            marginParams.rightMargin = max;
            bottomSheet.setLayoutParams(marginParams);
            // Sheet content width is 5/9 of the screen width plus 20 pixels, centred. A 2400-pixel
            // width gives 1333 + 20 = 1353.
            bottomSheetContent.getLayoutParams().width = ((screenWidth * 5) / 9) + 20;
            ((FrameLayout.LayoutParams) bottomSheetContent.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            // Landscape bottom padding is 50 times the truncated density; the bottom inset is not
            // added here.
            bottomSheetContent.setPadding(0, 0, 0, density * 50);
        } else {
            mainContent.setPadding(0, 0, 0, 0);
            this.toolbar.setPadding(0, 0, 0, 0);
            // In portrait, the scroll list is half the screen height and the content spans the
            // full width with START gravity.
            bottomSheet.findViewById(R.id.scrollList).getLayoutParams().height = screenHeight / 2;
            bottomSheet.setPadding(0, 0, 0, 0);
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) bottomSheet.getLayoutParams();
            marginParams.leftMargin = 0;
            marginParams.rightMargin = 0;
            bottomSheet.setLayoutParams(marginParams);
            bottomSheetContent.getLayoutParams().width = screenWidth;
            ((FrameLayout.LayoutParams) bottomSheetContent.getLayoutParams()).gravity = Gravity.START;
            // Portrait bottom padding adds the bottom inset to 20 times the density. An inset of
            // 48 with density 2 gives 88.
            bottomSheetContent.setPadding(0, 0, 0, insets.bottom + (density * 20));
        }
        // Returning CONSUMED stops the insets from reaching child views, so the padding set here
        // is all the inset handling they get.
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Opens the schedule form. An empty repeatType argument starts a new schedule with defaults. A
     * non-empty one edits an existing row, and its frequencyTab, startDate, dayOfMonth and
     * dayOfWeek arguments preset the controls. The product, destination and schedule arguments are
     * copied into the shared form fields that the listeners later update and submitTransaction
     * sends.
     */
    private void showTransactionDialog(String rechargeId, final String productCode, String providerName, String productName, String destination, String quantity, String endUser, String destinationDesc, String titleQty, String titleEndUser, String repeatType, String frequencyTab, String startDate, String dayOfMonth, String dayOfWeek) {
        this.productCode = productCode;
        this.destination = destination;
        this.quantity = quantity;
        this.endUser = endUser;
        this.destinationDesc = destinationDesc;
        this.titleQty = titleQty;
        this.titleEndUser = titleEndUser;
        // The branch depends on repeatType, not rechargeId. scheduleMode, repeatType and
        // scheduleId become 'B', '1' and '' for a new form, or 'E', the given type and the given
        // id for an edit.
        if (repeatType.isEmpty()) {
            this.scheduleMode = "B";
            this.repeatType = "1";
            this.scheduleId = "";
        } else {
            this.scheduleMode = "E";
            this.repeatType = repeatType;
            this.scheduleId = rechargeId;
        }
        // Any form already on screen is dismissed first, so only the newest form dialog is kept.
        if (this.confirmDialog != null) {
            this.confirmDialog.dismiss();
        }
        this.confirmDialog = new AlertDialog.Builder(this).create();
        View dialogView = getLayoutInflater().inflate(R.layout.layout_picker_trx, null);
        TextView tvProvider = dialogView.findViewById(R.id.tvProvider);
        TextView tvProductCode = dialogView.findViewById(R.id.tvProdCode);
        TextView tvProductName = dialogView.findViewById(R.id.tvProdName);
        TextView tvTitleDialog = dialogView.findViewById(R.id.tvTitleDialog);
        TextView tvDestinationDesc = dialogView.findViewById(R.id.tvDescDestination);
        TextView tvDestination = dialogView.findViewById(R.id.tvDestination);
        TextView tvTitleQty = dialogView.findViewById(R.id.tvTitleQty);
        TextView tvQty = dialogView.findViewById(R.id.tvQty);
        TextView tvTitleEndUser = dialogView.findViewById(R.id.tvTitleEndUser);
        TextView tvEndUser = dialogView.findViewById(R.id.tvEndUser);
        LinearLayout linearQty = dialogView.findViewById(R.id.linear9);
        LinearLayout linearEndUser = dialogView.findViewById(R.id.linear10);

        tvDestinationDesc.setText(this.destinationDesc);
        tvDestination.setText(this.destination);
        // The quantity row shows only for a quantity other than '' and '0'. For example, '3' shows
        // it with titleQty as its label.
        if (this.quantity.isEmpty() || "0".equals(this.quantity)) {
            linearQty.setVisibility(View.GONE);
        } else {
            linearQty.setVisibility(View.VISIBLE);
            tvTitleQty.setText(this.titleQty);
            tvQty.setText(this.quantity);
        }
        // The end-user row is hidden when endUser is empty and otherwise shows titleEndUser beside
        // the value.
        if (this.endUser.isEmpty()) {
            linearEndUser.setVisibility(View.GONE);
        } else {
            linearEndUser.setVisibility(View.VISIBLE);
            tvTitleEndUser.setText(this.titleEndUser);
            tvEndUser.setText(this.endUser);
        }
        tvProvider.setText(providerName);
        tvProductCode.setText(this.productCode);
        tvProductName.setText(productName);
        final LinearLayout layoutSchedule = dialogView.findViewById(R.id.layoutSchedule);
        final LinearLayout layoutRepeat = dialogView.findViewById(R.id.layoutRepeat);
        final LinearLayout layoutDaily = dialogView.findViewById(R.id.layoutDaily);
        final LinearLayout layoutWeekDay = dialogView.findViewById(R.id.layoutDayOfWeek);
        final LinearLayout layoutMonthDay = dialogView.findViewById(R.id.layoutDayOfMonth);
        final TextView labelTahun = dialogView.findViewById(R.id.labelTahun);
        RecyclerView recyclerFrequency = dialogView.findViewById(R.id.recyclerFrequency);

        // The tab-click callback closes over this dialog's layouts, so tab changes affect only the
        // form being built now.
        this.frequencyAdapter = new FrequencyAdapter(this.frequencyLabels, (position, label, view) ->
                onFrequencyTabSelected(layoutDaily, layoutWeekDay, layoutMonthDay, labelTahun, position, label, view));
        if (dayOfWeek.isEmpty()) {
            // Monday is the first entry of the spinner, Sunday the last
            int today = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            // Worked values: Calendar numbers Sunday as 1 and Monday as 2. Monday yields 0 and
            // '1', Wednesday (4) yields 2 and '3', and Sunday yields -1, mapped to 6 and '7'.
            this.dayOfWeek = String.valueOf((today == -1 ? 6 : today) + 1);
        } else {
            this.dayOfWeek = dayOfWeek;
        }
        Spinner spinnerDayOfWeek = dialogView.findViewById(R.id.sDayMOnWeek);
        Spinner spinnerDayOfMonth = dialogView.findViewById(R.id.sDatInMonth);
        spinnerDayOfWeek.setAdapter(this.weekDayAdapter);
        // The spinner is positioned at dayOfWeek minus one. A preset value must parse as an
        // integer, or Integer.parseInt throws.
        spinnerDayOfWeek.setSelection(Integer.parseInt(this.dayOfWeek) - 1);
        spinnerDayOfWeek.setOnItemSelectedListener(this);
        // With no preset, the calendar's day of the month is used unless it is past the 28th. The
        // 15th gives 14 and then '15'; the 30th gives 29, which is over 27, so it falls back to
        // '1'.
        if (dayOfMonth.isEmpty()) {
            int todayDate = calendar.get(Calendar.DATE) - 1;
            if (todayDate > 27) { todayDate = 0; }
            dayOfMonth = String.valueOf(todayDate+1);
            this.dayOfMonth = dayOfMonth;
        } else {
            this.dayOfMonth = dayOfMonth;
        }
        spinnerDayOfMonth.setAdapter(this.monthDayAdapter);
        spinnerDayOfMonth.setSelection(Integer.parseInt(this.dayOfMonth) - 1);
        spinnerDayOfMonth.setOnItemSelectedListener(this);
        // The frequency tabs scroll horizontally in a RecyclerView fed by frequencyAdapter.
        LinearLayoutManager timepickerLayoutManager = new LinearLayoutManager(getApplicationContext());
        timepickerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerFrequency.setLayoutManager(timepickerLayoutManager);
        recyclerFrequency.setItemAnimator(new DefaultItemAnimator());
        recyclerFrequency.setAdapter(this.frequencyAdapter);
        RadioGroup radioGroup = dialogView.findViewById(R.id.singleGroup);
        RadioButton radioOnce = dialogView.findViewById(R.id.radioOnce);
        RadioButton radioRepeat = dialogView.findViewById(R.id.radioRepeating);
        // Radio buttons and visible sections are set straight from repeatType. '1' shows the
        // date-and-time section; any other value shows the repeat section with the tab chosen
        // below.
        if ("1".equals(this.repeatType)) {
            radioOnce.setChecked(true);
            radioRepeat.setChecked(false);
            layoutSchedule.setVisibility(View.VISIBLE);
            layoutRepeat.setVisibility(View.GONE);
            // 100 lies beyond the three or four labels, so no tab position matches the selected
            // index.
            this.frequencyAdapter.setSelectedIndex(100);
            this.frequencyAdapter.notifyDataSetChanged();
            layoutDaily.setVisibility(View.GONE);
            layoutWeekDay.setVisibility(View.GONE);
            layoutMonthDay.setVisibility(View.GONE);
        } else {
            radioRepeat.setChecked(true);
            radioOnce.setChecked(false);
            layoutSchedule.setVisibility(View.GONE);
            layoutRepeat.setVisibility(View.VISIBLE);
            // No preset tab means weekly: frequencyTab '2', tab position 1 and the weekday spinner
            // shown.
            if (frequencyTab.isEmpty()) {
                this.frequencyTab = "2";
                this.frequencyAdapter.setSelectedIndex(1);
                layoutDaily.setVisibility(View.GONE);
                layoutWeekDay.setVisibility(View.VISIBLE);
                layoutMonthDay.setVisibility(View.GONE);
            } else {
                this.frequencyTab = frequencyTab;
                // A preset tab is selected at its value minus one. '1' to '4' pick the section
                // below; '3' and '4' share the month-day layout, and only '4' switches its label
                // to the annual message.
                this.frequencyAdapter.setSelectedIndex(Integer.parseInt(frequencyTab) - 1);
                if ("1".equals(frequencyTab)) {
                    layoutDaily.setVisibility(View.VISIBLE);
                    layoutWeekDay.setVisibility(View.GONE);
                    layoutMonthDay.setVisibility(View.GONE);
                }
                if ("2".equals(frequencyTab)) {
                    layoutDaily.setVisibility(View.GONE);
                    layoutWeekDay.setVisibility(View.VISIBLE);
                    layoutMonthDay.setVisibility(View.GONE);
                }
                if ("3".equals(frequencyTab)) {
                    layoutDaily.setVisibility(View.GONE);
                    layoutWeekDay.setVisibility(View.GONE);
                    layoutMonthDay.setVisibility(View.VISIBLE);
                }
                if ("4".equals(frequencyTab)) {
                    layoutDaily.setVisibility(View.GONE);
                    layoutWeekDay.setVisibility(View.GONE);
                    layoutMonthDay.setVisibility(View.VISIBLE);
                    labelTahun.setText(getApplicationContext().getString(R.string.timepicker_annually_message));
                }
            }
            this.frequencyAdapter.notifyDataSetChanged();
        }
        // Registered after the presets above, so checking the radio buttons during setup does not
        // run onRepeatTypeChecked and reset frequencyTab to '2'.
        radioGroup.setOnCheckedChangeListener((group, checkedId) ->
                onRepeatTypeChecked(layoutSchedule, layoutRepeat, layoutDaily, layoutWeekDay, layoutMonthDay, group, checkedId));
        final EditText dateInput = dialogView.findViewById(R.id.tvDate);
        final EditText timeInput = dialogView.findViewById(R.id.tvTime);
        final EditText dayTimeInput = dialogView.findViewById(R.id.tvDayTime);
        final EditText monthTimeInput = dialogView.findViewById(R.id.tvMonth);
        final EditText annualTimeInput = dialogView.findViewById(R.id.tvAnnual);
        // With no preset, date and time default to the calendar's time plus five minutes. A
        // calendar at 10:57 gives time '11:02', and one at 23:58 moves the date to the next day.
        if (startDate.isEmpty()) {
            this.startDate = this.dateFormat.format(this.calendar.getTimeInMillis() + TimeUnit.MINUTES.toMillis(5));
            this.timeText = this.timeFormat.format(this.calendar.getTimeInMillis() + TimeUnit.MINUTES.toMillis(5));
        } else {
            Date parsedDate = null;
            // The server value is read as "yyyy-MM-dd HH:mm:ss". If parsing fails, startDate and
            // timeText keep whatever they held before: empty on first use, or the previous
            // dialog's values.
            try {
                parsedDate = this.dateTimeFormat.parse(startDate);
            } catch (ParseException e) {
                Log.e("exxx", "error exception", e);
            }
            if (parsedDate != null) {
                this.startDate = this.dateFormat.format(parsedDate);
                this.timeText = this.timeFormat.format(parsedDate);
            }
        }
        // All four time fields show the same timeText. Each picker writes back to that one field,
        // so the last picked time is what gets sent, whichever tab is active.
        dateInput.setText(this.startDate);
        timeInput.setText(this.timeText);
        dayTimeInput.setText(this.timeText);
        monthTimeInput.setText(this.timeText);
        annualTimeInput.setText(this.timeText);
        // The picked date reaches this dialog's date field through onDatePicked.
        this.dateSetListener = (view, year, month, dayOfMonth2) ->
                onDatePicked(dateInput, view, year, month, dayOfMonth2);
        dateInput.setOnClickListener(v -> showDatePicker(v));
        timeInput.setOnClickListener(v -> showTimePicker(timeInput, v));
        dayTimeInput.setOnClickListener(v -> showDayTimePicker(dayTimeInput, v));
        monthTimeInput.setOnClickListener(v -> showMonthTimePicker(monthTimeInput, v));
        annualTimeInput.setOnClickListener(v -> showAnnualTimePicker(annualTimeInput, v));
        Button cancel = dialogView.findViewById(R.id.buttonCancel);
        Button submit = dialogView.findViewById(R.id.buttonSave);
        // The title depends on whether rechargeId is empty, separately from the repeatType test
        // that sets scheduleMode.
        if (rechargeId.isEmpty()) {
            tvTitleDialog.setText(R.string.rec_transaction_title);
        } else {
            tvTitleDialog.setText(R.string.menu_schedule_setup);
        }
        cancel.setOnClickListener(v -> onDismissDialog(v));
        // Submit asks for confirmation first. rechargeId is captured so validateAndSubmit accepts
        // an edit even when productCode is empty.
        submit.setOnClickListener(v -> confirmTransaction(rechargeId, v));
        this.confirmDialog.setView(dialogView);
        this.confirmDialog.show();
    }

    /**
     * Sends the current form fields to ScheduleApi.submit with the session's token and member id.
     * The reply falls into one of four cases: a result with saldo, a three-part message whose
     * button opens the store, result code '04', which leads to logout, or a plain error. UI work
     * is posted with runOnUiThread, so it runs on the main thread.
     */
    private void submitTransaction() {
        ScheduleApi.submit(this, bannerItem.getToken(), bannerItem.getMemberId(), scheduleMode, scheduleId, repeatType, productCode, destination, quantity, endUser, destinationDesc, titleEndUser, titleQty, startDate, frequencyTab, timeText, dayOfWeek, dayOfMonth, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    PayloadDecoder payloadDecoder = new PayloadDecoder();
                    // Only this branch updates the stored user record, and it needs both 0001 and
                    // saldo to be non-null.
                    if (response != null && !response.isNull("0001") && !response.isNull("saldo")) {
                        String resultCode = response.getString("0001");
                        // Each value has its single quotes doubled before being quoted, so it's
                        // becomes 'it''s' in the assignment text passed to saveRecord. A missing
                        // key throws JSONException, which the outer catch logs, and no alert
                        // appears.
                        sessionViewModel.saveRecord("user", "level='" + response.getString("level").replace("'", "''") + "', saldo='" + response.getString("saldo").replace("'", "''") + "', saldoewallet='" + response.getString("saldoewallet").replace("'", "''") + "', saldoewallet2='" + response.getString("saldoewallet2").replace("'", "''") + "', saldoewallet3='" + response.getString("saldoewallet3").replace("'", "''") + "', saldoewallet4='" + response.getString("saldoewallet4").replace("'", "''") + "', saldoewallet5='" + response.getString("saldoewallet5").replace("'", "''") + "', komisi='" + response.getString("komisi").replace("'", "''") + "', poin='" + response.getString("poin").replace("'", "''") + "', nama='" + response.getString("nama").replace("'", "''") + "', flashnews='" + response.getString("flashnews").replace("'", "''") + "'", "1");
                        // '00' decodes the message from 0101 and the title from 1001 and shows
                        // them; OK then dismisses the form and reloads from offset '0'. Codes
                        // other than '00' and '01' in this branch show nothing.
                        if ("00".equals(resultCode)) {
                            try {
                                final String message = new String(payloadDecoder.decode(response.getString("0101"), ""));
                                final String title = new String(payloadDecoder.decode(response.getString("1001"), ""));
                                runOnUiThread(() -> showResultThenReload(title, message));
                            } catch (Exception exception) {
                                Log.e("exxx", "Gagal error", exception);
                            }
                        } else if ("01".equals(resultCode)) {
                            // '01' shows the decoded 0101 text, or the generic server error string
                            // when 0101 is null.
                            try {
                                final String errorMessage = !response.isNull("0101") ? new String(payloadDecoder.decode(response.getString("0101"), "")) : getApplicationContext().getString(R.string.err_server_problem);
                                runOnUiThread(() -> showErrorMessage(errorMessage));
                            } catch (Exception exception) {
                                Log.e("exxx", "Gagal error", exception);
                            }
                        }
                    } else if (response != null && !response.isNull("0101") && !response.isNull("0102") && !response.isNull("0103")) {
                        // Checked before the '04' case, so a reply with 0101, 0102 and 0103 takes
                        // this branch even if it also carries 0001 '04'. The decoded 0103 text
                        // becomes the button label, and pressing it opens the store page.
                        final String errorTitle = new String(payloadDecoder.decode(response.getString("0101"), ""));
                        final String errorMessage = new String(payloadDecoder.decode(response.getString("0102"), ""));
                        final String buttonLabel = new String(payloadDecoder.decode(response.getString("0103"), ""));
                        runOnUiThread(() -> showErrorThenStore(errorTitle, errorMessage, buttonLabel));
                    } else if (response != null && !response.isNull("0001") && !response.isNull("0101") && !response.isNull("0102")) {
                        // Only result code '04' acts here. The decoded 0101 and 0102 become title
                        // and message, and OK starts MainActivity with the 'logout' extra; other
                        // codes show nothing.
                        String resultCode = response.getString("0001");
                        if ("04".equals(resultCode)) {
                            final String errorTitle = new String(payloadDecoder.decode(response.getString("0101"), ""));
                            final String logoutMessage = new String(payloadDecoder.decode(response.getString("0102"), ""));
                            runOnUiThread(() -> showTitledErrorThenLogout(errorTitle, logoutMessage));
                        }
                    } else {
                        // Catches everything else, including a null reply. It shows the decoded
                        // 0101 text when present, otherwise the generic server error.
                        final String errorMessage = response != null && !response.isNull("0101") ? new String(payloadDecoder.decode(response.getString("0101"), "")) : getApplicationContext().getString(R.string.err_server_problem);
                        runOnUiThread(() -> showErrorMessageOnly(errorMessage));
                    }
                } catch (Exception exception) {
                    // Decode or JSON failures are only logged; the form stays open and no alert
                    // appears.
                    Log.e("exxx", "Gagal error", exception);
                }
            }

            @Override
            public void onError(String error) {
                // A transport failure closes the shared progress indicator before the alert, which
                // only offers OK; the form stays open.
                Api.hideProgress();
                runOnUiThread(() -> showDefaultError());
            }

            private void showDefaultError() {
                AppUtils.showAlert(JadwalTrxActivity.this, getApplicationContext().getString(R.string.error_title), getApplicationContext().getString(R.string.err_server_problem), getApplicationContext().getString(R.string.confirm_ok), () -> {
                }, true);
            }

            // Runs on the success alert's OK. The form closes and the list restarts from offset
            // '0' with no filter.
            private void reloadSchedules() {
                confirmDialog.dismiss();
                loadSchedules("0", "", "", "");
            }

            private void showResultThenReload(String title, String message) {
                AppUtils.showAlert(JadwalTrxActivity.this, title, message, getApplicationContext().getString(R.string.confirm_ok), () -> reloadSchedules(), true);
            }

            private void showErrorMessage(String errorMessage) {
                AppUtils.showAlert(JadwalTrxActivity.this, getApplicationContext().getString(R.string.error_title), errorMessage, getApplicationContext().getString(R.string.confirm_ok), () -> {
                }, true);
            }

            private void showErrorThenStore(String errorTitle, String errorMessage, String buttonLabel) {
                AppUtils.showAlert(JadwalTrxActivity.this, errorTitle, errorMessage, buttonLabel, () -> openStore(), true);
            }

            // Tries the market: URI first and falls back to the web store address when no
            // installed app handles it.
            private void openStore() {
                String packageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }

            private void showTitledErrorThenLogout(String errorTitle, String logoutMessage) {
                AppUtils.showAlert(JadwalTrxActivity.this, errorTitle, logoutMessage, getApplicationContext().getString(R.string.confirm_ok), () -> logoutToMain(), true);
            }

            // OK starts MainActivity with the boolean 'logout' extra; this activity itself is not
            // finished here.
            private void logoutToMain() {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("logout", true);
                startActivity(intent);
            }

            private void showErrorMessageOnly(String errorMessage) {
                AppUtils.showAlert(JadwalTrxActivity.this, getApplicationContext().getString(R.string.error_title), errorMessage, getApplicationContext().getString(R.string.confirm_ok), () -> {
                }, true);
            }
        });
    }

    /**
     * Sends one action for one schedule: 'D' from delete, 'A' from active and 'N' from nonactive.
     * The reply cases match submitTransaction's; only the success path differs, through
     * showResultThenAction.
     */
    private void sendScheduleAction(final String actionMode, final String targetScheduleId) {
        ScheduleApi.sendAction(this, this.bannerItem.getToken(), this.bannerItem.getMemberId(), actionMode, targetScheduleId, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    PayloadDecoder payloadDecoder = new PayloadDecoder();
                    if (response != null && !response.isNull("0001") && !response.isNull("saldo")) {
                        String resultCode = response.getString("0001");
                        sessionViewModel.saveRecord("user", "level='" + response.getString("level").replace("'", "''") + "', saldo='" + response.getString("saldo").replace("'", "''") + "', saldoewallet='" + response.getString("saldoewallet").replace("'", "''") + "', saldoewallet2='" + response.getString("saldoewallet2").replace("'", "''") + "', saldoewallet3='" + response.getString("saldoewallet3").replace("'", "''") + "', saldoewallet4='" + response.getString("saldoewallet4").replace("'", "''") + "', saldoewallet5='" + response.getString("saldoewallet5").replace("'", "''") + "', komisi='" + response.getString("komisi").replace("'", "''") + "', poin='" + response.getString("poin").replace("'", "''") + "', nama='" + response.getString("nama").replace("'", "''") + "', flashnews='" + response.getString("flashnews").replace("'", "''") + "'", "1");
                        if ("00".equals(resultCode)) {
                            try {
                                final String message = new String(payloadDecoder.decode(response.getString("0101"), ""));
                                final String title = new String(payloadDecoder.decode(response.getString("1001"), ""));
                                runOnUiThread(() -> showResultThenAction(title, message, actionMode));
                            } catch (Exception exception) {
                                Log.e("exxx", "Gagal error", exception);
                            }
                        } else if ("01".equals(resultCode)) {
                            try {
                                final String errorMessage = !response.isNull("0101") ? new String(payloadDecoder.decode(response.getString("0101"), "")) : getApplicationContext().getString(R.string.err_server_problem);
                                runOnUiThread(() -> showErrorMessage(errorMessage));
                            } catch (Exception exception) {
                                Log.e("exxx", "Gagal error", exception);
                            }
                        }
                    } else if (response != null && !response.isNull("0101") && !response.isNull("0102") && !response.isNull("0103")) {
                        final String errorTitle = new String(payloadDecoder.decode(response.getString("0101"), ""));
                        final String errorMessage = new String(payloadDecoder.decode(response.getString("0102"), ""));
                        final String buttonLabel = new String(payloadDecoder.decode(response.getString("0103"), ""));
                        runOnUiThread(() -> showErrorThenStore(errorTitle, errorMessage, buttonLabel));
                    } else if (response != null && !response.isNull("0001") && !response.isNull("0101") && !response.isNull("0102")) {
                        String resultCode = response.getString("0001");
                        if ("04".equals(resultCode)) {
                            final String errorTitle = new String(payloadDecoder.decode(response.getString("0101"), ""));
                            final String logoutMessage = new String(payloadDecoder.decode(response.getString("0102"), ""));
                            runOnUiThread(() -> showTitledErrorThenLogout(errorTitle, logoutMessage));
                        }
                    } else {
                        final String errorMessage = response != null && !response.isNull("0101") ? new String(payloadDecoder.decode(response.getString("0101"), "")) : getApplicationContext().getString(R.string.err_server_problem);
                        runOnUiThread(() -> showErrorMessageOnly(errorMessage));
                    }
                } catch (Exception exception) {
                    Log.e("exxx", "Gagal error", exception);
                }
            }

            @Override
            public void onError(String error) {
                Api.hideProgress();
                runOnUiThread(() -> showDefaultError());
            }

            private void showDefaultError() {
                AppUtils.showAlert(JadwalTrxActivity.this, getApplicationContext().getString(R.string.error_title), getApplicationContext().getString(R.string.err_server_problem), getApplicationContext().getString(R.string.confirm_ok), () -> {
                }, true);
            }

            // Only a delete closes the form dialog, and only if one has been built. Every
            // successful action then reloads from offset '0'.
            private void onActionDone(String actionMode) {
                if ("D".equals(actionMode) && confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                loadSchedules("0", "", "", "");
            }

            private void showResultThenAction(String title, String message, String actionMode) {
                AppUtils.showAlert(JadwalTrxActivity.this, title, message, getApplicationContext().getString(R.string.confirm_ok), () -> onActionDone(actionMode), true);
            }

            private void showErrorMessage(String errorMessage) {
                AppUtils.showAlert(JadwalTrxActivity.this, getApplicationContext().getString(R.string.error_title), errorMessage, getApplicationContext().getString(R.string.confirm_ok), () -> {
                }, true);
            }

            private void showErrorThenStore(String errorTitle, String errorMessage, String buttonLabel) {
                AppUtils.showAlert(JadwalTrxActivity.this, errorTitle, errorMessage, buttonLabel, () -> openStore(), true);
            }

            private void openStore() {
                String packageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }

            private void showTitledErrorThenLogout(String errorTitle, String logoutMessage) {
                AppUtils.showAlert(JadwalTrxActivity.this, errorTitle, logoutMessage, getApplicationContext().getString(R.string.confirm_ok), () -> logoutToMain(), true);
            }

            private void logoutToMain() {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("logout", true);
                startActivity(intent);
            }

            private void showErrorMessageOnly(String errorMessage) {
                AppUtils.showAlert(JadwalTrxActivity.this, getApplicationContext().getString(R.string.error_title), errorMessage, getApplicationContext().getString(R.string.confirm_ok), () -> {
                }, true);
            }
        });
    }

    /**
     * Runs after the delete confirmation and reads the scheduleId stored when the delete item was
     * tapped.
     */
    private void deleteSchedule() {
        sendScheduleAction("D", this.scheduleId);
    }

    /**
     * Handles one popup choice for the row at selectedIndex in the list captured when the popup
     * opened. It returns true in every case, so the popup treats the click as handled.
     */
    private boolean onScheduleMenuItemClick(final ArrayList schedules, final int selectedIndex, MenuItem menuItem) {
        final HashMap selectedItem = (HashMap) schedules.get(selectedIndex);
        if (menuItem.getItemId() == R.id.copy) {
            // The 'pesancp' value, which onResponse fills from 'infotujuan', goes to the clipboard
            // and is echoed in a toast.
            final String pesanCp = (String) selectedItem.get("pesancp");
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("dikopi", pesanCp));
            Toast.makeText(getApplicationContext(), pesanCp + " " + getApplicationContext().getString(R.string.txt_pesan_dikopi), Toast.LENGTH_SHORT).show();
        } else if (menuItem.getItemId() == R.id.edit) {
            // Edit reads the row's fields as onResponse stored them and reopens the form with
            // them.
            final String idData = (String) selectedItem.get("iddata");
            final String kodeProduk = (String) selectedItem.get("kodeproduk");
            final String namaProvider = (String) selectedItem.get("namaprovider");
            final String namaProduk = (String) selectedItem.get("namaproduk");
            final String tujuan = (String) selectedItem.get("tujuan");
            final String qty = (String) selectedItem.get("qty");
            final String endUser = (String) selectedItem.get("enduser");
            final String descTujuan = (String) selectedItem.get("descnotujuan");
            final String titleQtyLabel = (String) selectedItem.get("textqty");
            final String titleEndUserLabel = (String) selectedItem.get("textnoenduser");
            final String jenis = (String) selectedItem.get("jenis");
            // A row without 'jenis' throws here. A non-empty jenis is passed as the repeat type,
            // so it also puts the form in edit mode and decides which radio is checked.
            Objects.requireNonNull(jenis);
            // Argument order must match showTransactionDialog: 'tanggal' goes to startDate,
            // 'frekuensi' to frequencyTab, 'tgl' to dayOfMonth and 'hari' to dayOfWeek.
            showTransactionDialog(idData, kodeProduk, namaProvider, namaProduk, tujuan, qty, endUser, descTujuan, titleQtyLabel, titleEndUserLabel, jenis, (String) selectedItem.get("frekuensi"), (String) selectedItem.get("tanggal"), (String) selectedItem.get("tgl"), (String) selectedItem.get("hari"));
        } else if (menuItem.getItemId() == R.id.delete) {
            // The id is stored before the confirmation dialog, because deleteSchedule reads the
            // field only when Yes is pressed.
            this.scheduleId = (String) selectedItem.get("iddata");
            AppUtils.showConfirmDialog(this, getApplicationContext().getString(R.string.confirm_title), getApplicationContext().getString(R.string.are_you_sure), getApplicationContext().getString(R.string.yesbutton), () -> deleteSchedule(), getApplicationContext().getString(R.string.cancelbutton), () -> {
            });
        } else if (menuItem.getItemId() == R.id.active) {
            // Activation and deactivation are sent at once, without confirmation.
            this.scheduleId = (String) selectedItem.get("iddata");
            sendScheduleAction("A", this.scheduleId);
        } else if (menuItem.getItemId() == R.id.nonactive) {
            this.scheduleId = (String) selectedItem.get("iddata");
            sendScheduleAction("N", this.scheduleId);
        }
        return true;
    }

    /**
     * Handles a tap on a list row. A row whose cardPath text is 'showmore' requests the next block
     * with totalCount as the offset. Any other row opens a popup menu chosen by its status. The
     * three query values come from the reply that set this listener, so paging repeats the same
     * query.
     */
    private void onScheduleItemClick(String sortField, String sortOrder, String filterSql, AdapterView parent, View view, final int position, long id) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        // Captures the current list object, so the popup acts on it even if a later reply replaces
        // the field.
        final ArrayList schedules = this.scheduleList;
        TextView cardTitle = view.findViewById(R.id.cardPath);
        HashMap selectedItem = (HashMap) schedules.get(position);
        if ("showmore".equals(cardTitle.getText().toString())) {
            // The request is asynchronous, so the lines below run before its reply arrives.
            loadSchedules(Integer.toString(this.totalCount), sortField, sortOrder, filterSql);
            // The tapped row is removed only when loadedCount differs from totalCount. With
            // loadedCount 0 and totalCount 30, it is removed and loadedCount becomes 30; a second
            // tap at 30 leaves the row in place.
            if (this.loadedCount != this.totalCount) {
                this.scheduleList.remove(position);
            }
            this.loadedCount = this.totalCount;
            this.scheduleAdapter.notifyDataSetChanged();
        } else {
            TextView dotmenu = view.findViewById(R.id.dotmenu);
            PopupMenu popup = new PopupMenu(getApplicationContext(), dotmenu);
            // Status '9' gets recharge_menu, '1' gets recharge_menu_active, and any other value
            // gets recharge_menu_new.
            if ("9".equals(selectedItem.get("status"))) {
                popup.getMenuInflater().inflate(R.menu.recharge_menu, popup.getMenu());
            } else {
                if ("1".equals(selectedItem.get("status"))) {
                    popup.getMenuInflater().inflate(R.menu.recharge_menu_active, popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.recharge_menu_new, popup.getMenu());
                }
            }
            popup.show();
            // The listener is set after show(), which still works because a menu choice is made
            // only after the popup appears.
            popup.setOnMenuItemClickListener(item -> onScheduleMenuItemClick(schedules, position, item));
        }
    }

    /**
     * A long press copies the row's cardDetail text. Returning true consumes the press, so the tap
     * handler does not also run.
     */
    private boolean onCopyItemLongClick(AdapterView parent, View view, int position, long id) {
        final String text = ((TextView) view.findViewById(R.id.cardDetail)).getText().toString();
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("dikopi", text));
        Toast.makeText(getApplicationContext(), text + " " + getApplicationContext().getString(R.string.txt_berhasil_dikopi), Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Maps the tapped tab position to frequencyTab and shows the matching section: 0 daily, 1
     * weekly, 2 monthly and 3 annually. Positions 2 and 3 share the month-day layout and differ
     * only in tvYear's text. A position above 3 changes only the selected index.
     */
    private void onFrequencyTabSelected(LinearLayout daily, LinearLayout week, LinearLayout month, final TextView tvYear, int position, String value, View view) {
        this.frequencyAdapter.setSelectedIndex(position);
        this.frequencyAdapter.notifyDataSetChanged();
        if (position == 0) {
            this.frequencyTab = "1";
            daily.setVisibility(View.VISIBLE);
            week.setVisibility(View.GONE);
            month.setVisibility(View.GONE);
            return;
        }
        if (position == 1) {
            this.frequencyTab = "2";
            daily.setVisibility(View.GONE);
            week.setVisibility(View.VISIBLE);
            month.setVisibility(View.GONE);
        } else {
            if (position == 2) {
                this.frequencyTab = "3";
                daily.setVisibility(View.GONE);
                week.setVisibility(View.GONE);
                month.setVisibility(View.VISIBLE);
                tvYear.setText(getApplicationContext().getString(R.string.timepicker_monthly_message));
                return;
            }
            if (position == 3) {
                this.frequencyTab = "4";
                daily.setVisibility(View.GONE);
                week.setVisibility(View.GONE);
                month.setVisibility(View.VISIBLE);
                tvYear.setText(getApplicationContext().getString(R.string.timepicker_annually_message));
            }
        }
    }

    /**
     * Switches the form between run-once and repeating. Run-once shows the schedule section and
     * hides every repeat section. Repeating restarts on the weekly tab with frequencyTab '2',
     * replacing any earlier tab choice.
     */
    private void onRepeatTypeChecked(LinearLayout schedule, LinearLayout repeat, LinearLayout daily, LinearLayout dayOfWeek, LinearLayout monthDay, RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioOnce) {
            this.repeatType = "1";
            schedule.setVisibility(View.VISIBLE);
            repeat.setVisibility(View.GONE);
            this.frequencyAdapter.setSelectedIndex(100);
            this.frequencyAdapter.notifyDataSetChanged();
            daily.setVisibility(View.GONE);
            dayOfWeek.setVisibility(View.GONE);
            monthDay.setVisibility(View.GONE);
            return;
        }
        this.repeatType = "2";
        this.frequencyTab = "2";
        schedule.setVisibility(View.GONE);
        repeat.setVisibility(View.VISIBLE);
        this.frequencyAdapter.setSelectedIndex(1);
        this.frequencyAdapter.notifyDataSetChanged();
        daily.setVisibility(View.GONE);
        dayOfWeek.setVisibility(View.VISIBLE);
        monthDay.setVisibility(View.GONE);
    }

    /**
     * Writes the picked day into the shared calendar as well as startDate. The next date picker
     * and the next new form's defaults start from it.
     */
    private void onDatePicked(EditText field, DatePicker view, int year, int month, int dayOfMonth) {
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, month);
        this.calendar.set(Calendar.DATE, dayOfMonth);
        // Same 'd MMM yyyy' Locale.US pattern as dateFormat, so the text matches what
        // showTransactionDialog writes.
        this.startDate = new SimpleDateFormat("d MMM yyyy", Locale.US).format(this.calendar.getTimeInMillis());
        field.setText(this.startDate);
    }

    /**
     * Opens on the calendar's current date. The keyboard is hidden after the picker is shown.
     */
    private void showDatePicker(View v) {
        DatePickerDialog dialog = new DatePickerDialog(this, this.dateSetListener, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DATE));
        // The minimum is one second before now, so today stays selectable while earlier days are
        // blocked.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Called with the 0 to 23 hour and minute from the picker. The same rule applies to the
     * other three pickers below.
     */
    private void onTimePicked(EditText field, TimePicker view, int hour, int minute) {
        // Hour and minute are joined without zero padding. Hour 9 and minute 5 give '9:5', whereas
        // the default from timeFormat reads '09:05'.
        this.timeText = hour + ":" + minute;
        field.setText(this.timeText);
    }

    /**
     * Reads the picker's start position from the field's text. The field must hold two
     * colon-separated integers, or parseInt throws. The picker opens in 12-hour mode.
     */
    private void showTimePicker(final EditText field, View v) {
        String[] time = field.getText().toString().split(":");
        int parsedHour = Integer.parseInt(time[0]);
        int parsedMinute = Integer.parseInt(time[1]);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view, hour, minute) -> onTimePicked(field, view, hour, minute), parsedHour, parsedMinute, false);
        timePickerDialog.show();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Same as onTimePicked; all four time handlers write the one shared timeText.
     */
    private void onDayTimePicked(EditText field, TimePicker view, int hour, int minute) {
        this.timeText = hour + ":" + minute;
        field.setText(this.timeText);
    }

    /**
     * Same as showTimePicker, for the daily-repeat time field.
     */
    private void showDayTimePicker(final EditText field, View v) {
        String[] time = field.getText().toString().split(":");
        int parsedHour = Integer.parseInt(time[0]);
        int parsedMinute = Integer.parseInt(time[1]);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view, hour, minute) -> onDayTimePicked(field, view, hour, minute), parsedHour, parsedMinute, false);
        timePickerDialog.show();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    private void onMonthTimePicked(EditText field, TimePicker view, int hour, int minute) {
        this.timeText = hour + ":" + minute;
        field.setText(this.timeText);
    }

    /**
     * Same as showTimePicker, for the field under the monthly and annual section.
     */
    private void showMonthTimePicker(final EditText field, View v) {
        String[] time = field.getText().toString().split(":");
        int parsedHour = Integer.parseInt(time[0]);
        int parsedMinute = Integer.parseInt(time[1]);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view, hour, minute) -> onMonthTimePicked(field, view, hour, minute), parsedHour, parsedMinute, false);
        timePickerDialog.show();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    private void onAnnualTimePicked(EditText field, TimePicker view, int hour, int minute) {
        this.timeText = hour + ":" + minute;
        field.setText(this.timeText);
    }

    /**
     * Same as showTimePicker, for the annual time field.
     */
    private void showAnnualTimePicker(final EditText field, View v) {
        String[] time = field.getText().toString().split(":");
        int parsedHour = Integer.parseInt(time[0]);
        int parsedMinute = Integer.parseInt(time[1]);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view, hour, minute) -> onAnnualTimePicked(field, view, hour, minute), parsedHour, parsedMinute, false);
        timePickerDialog.show();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Cancel closes the form without sending. The form fields keep their values until the next
     * showTransactionDialog call.
     */
    private void onDismissDialog(View view) {
        this.confirmDialog.dismiss();
    }

    /**
     * Yes runs validateAndSubmit; No does nothing.
     */
    private void confirmTransaction(final String rechargeId, View view) {
        AppUtils.showConfirmDialog(this, getApplicationContext().getString(R.string.confirm_title), getApplicationContext().getString(R.string.are_you_sure), getApplicationContext().getString(R.string.yesbutton), () -> validateAndSubmit(rechargeId), getApplicationContext().getString(R.string.cancelbutton), () -> {
        });
    }

    /**
     * Sends only when the form is complete. repeatType must be non-empty, and rechargeId or
     * productCode must be set. Then '1' needs startDate and timeText, and '2' needs frequencyTab
     * and timeText. Any other repeatType shows the empty_action toast.
     */
    private void validateAndSubmit(String rechargeId) {
        if (!this.repeatType.isEmpty() && (!rechargeId.isEmpty() || !this.productCode.isEmpty())) {
            if (("1".equals(this.repeatType) && !this.startDate.isEmpty() && !this.timeText.isEmpty()) || ("2".equals(this.repeatType) && !this.frequencyTab.isEmpty() && !this.timeText.isEmpty())) {
                submitTransaction();
            } else {
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.empty_action), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.empty_action), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The toolbar arrow goes to MainActivity with the back-to-main flag whatever backTarget holds.
     */
    private void onBackNavigation(View view) {
        this.globalVariables.setBackToMain(Boolean.TRUE);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    /**
     * Clears and collapses the search view. The list reloads only when an earlier search has set
     * searchQuery.
     */
    private void onSearchIconClicked(SearchView searchView, View view) {
        ((EditText) findViewById(androidx.appcompat.R.id.search_src_text)).setText("");
        if (!this.searchQuery.isEmpty()) {
            loadSchedules("0", "", "", "");
        }
        searchView.setQuery("", false);
        searchView.onActionViewCollapsed();
    }

    /**
     * Empty queries are ignored. The filter goes in the second request slot as 'tujuan=' plus the
     * query, with offset '0', so searching abc sends 'tujuan=abc'.
     */
    private void searchByDestination(String query) {
        if (!query.isEmpty()) {
            this.searchQuery = query;
            loadSchedules("0", "tujuan=" + query, "", "");
        }
    }

    /**
     * Requests one block of schedules. The four arguments form the request list in order: the
     * offset ('0' at the start, or totalCount for 'show more'), then the three query values, which
     * come back unchanged to onResponse. A reply with 0001 and saldo updates the stored user
     * record and goes to onResponse; the other cases show alerts.
     */
    public void loadSchedules(String moreParam, final String sortField, final String sortOrder, final String filterSql) {
        ArrayList queryList = new ArrayList();
        queryList.add(moreParam);
        queryList.add(sortField);
        queryList.add(sortOrder);
        queryList.add(filterSql);
        ApiClient.request(this, this.bannerItem.getToken(), "jdwl", queryList, 1, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject root) {
                try {
                    PayloadDecoder payloadDecoder = new PayloadDecoder();
                    if (root != null && !root.isNull("0001") && !root.isNull("saldo")) {
                        sessionViewModel.saveRecord("user", "level='" + root.getString("level").replace("'", "''") + "', saldo='" + root.getString("saldo").replace("'", "''") + "', saldoewallet='" + root.getString("saldoewallet").replace("'", "''") + "', saldoewallet2='" + root.getString("saldoewallet2").replace("'", "''") + "', saldoewallet3='" + root.getString("saldoewallet3").replace("'", "''") + "', saldoewallet4='" + root.getString("saldoewallet4").replace("'", "''") + "', saldoewallet5='" + root.getString("saldoewallet5").replace("'", "''") + "', komisi='" + root.getString("komisi").replace("'", "''") + "', poin='" + root.getString("poin").replace("'", "''") + "', nama='" + root.getString("nama").replace("'", "''") + "', flashnews='" + root.getString("flashnews").replace("'", "''") + "'", "1");
                        // Delivered through responseListener on the main thread with the same
                        // three query values, so later row taps repeat them.
                        runOnUiThread(() -> deliverResult(root, sortField, sortOrder, filterSql));
                    } else if (root != null && !root.isNull("0101") && !root.isNull("0102") && !root.isNull("0103")) {
                        final String errorTitle = new String(payloadDecoder.decode(root.getString("0101"), ""));
                        final String errorMessage = new String(payloadDecoder.decode(root.getString("0102"), ""));
                        final String buttonLabel = new String(payloadDecoder.decode(root.getString("0103"), ""));
                        runOnUiThread(() -> showMessageThenStore(errorTitle, errorMessage, buttonLabel));
                    } else if (root != null && !root.isNull("0001") && !root.isNull("0101") && !root.isNull("0102")) {
                        String resultCode = root.getString("0001");
                        if ("04".equals(resultCode)) {
                            final String errorTitle = new String(payloadDecoder.decode(root.getString("0101"), ""));
                            final String logoutMessage = new String(payloadDecoder.decode(root.getString("0102"), ""));
                            runOnUiThread(() -> showMessageThenLogout(errorTitle, logoutMessage));
                        }
                    } else {
                        // A reply that matches no case offers retry, which starts MainActivity
                        // with the back-to-main flag instead of repeating the request.
                        runOnUiThread(() -> showErrorThenRestart());
                    }
                } catch (Exception exception) {
                    Log.e("exxx", "Gagal error", exception);
                }
            }

            @Override
            public void onError(String error) {
                Api.hideProgress();
                // The progress indicator is closed on transport failure. Pressing retry on the alert goes
                // back rather than repeating the request.
                runOnUiThread(() -> showDefaultErrorThenBack());
            }

            private void showDefaultErrorThenBack() {
                AppUtils.showAlert(JadwalTrxActivity.this, getApplicationContext().getString(R.string.error_title), getApplicationContext().getString(R.string.err_server_problem), getApplicationContext().getString(R.string.retry), () -> goBack(), true);
            }

            // Goes through the activity's back dispatcher, so the back callback's order applies:
            // close the sheet, go to main, or leave.
            private void goBack() {
                getOnBackPressedDispatcher().onBackPressed();
            }

            private void showMessageThenStore(String errorTitle, String errorMessage, String buttonLabel) {
                AppUtils.showAlert(JadwalTrxActivity.this, errorTitle, errorMessage, buttonLabel, () -> openStore(), true);
            }

            private void openStore() {
                String packageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }

            private void showMessageThenLogout(String errorTitle, String logoutMessage) {
                AppUtils.showAlert(JadwalTrxActivity.this, errorTitle, logoutMessage, getApplicationContext().getString(R.string.confirm_ok), () -> goToMainLogout(), true);
            }

            private void goToMainLogout() {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("logout", true);
                startActivity(intent);
            }

            private void showErrorThenRestart() {
                AppUtils.showAlert(JadwalTrxActivity.this, getApplicationContext().getString(R.string.error_title_failed), getApplicationContext().getString(R.string.err_server_problem), getApplicationContext().getString(R.string.retry), () -> restartMain(), true);
            }

            private void restartMain() {
                globalVariables.setBackToMain(Boolean.TRUE);
                Intent refreshIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(refreshIntent);
            }

            private void deliverResult(JSONObject root, String sortField, String sortOrder, String filterSql) {
                responseListener.onResponse(root, sortField, sortOrder, filterSql);
            }
        });
    }

    /**
     * Rebuilds or extends the list from a reply. Key 0101 must hold a JSON array and 1001 must be
     * above zero; then 0111 sets the record label and 0110 becomes totalCount. A totalCount of 20
     * or less starts a fresh list and adapter, while a larger one appends to the current list. Any
     * other reply clears the list and shows the no-history subtitle.
     */
    @Override
    public void onResponse(JSONObject root, String sortField, String sortOrder, String filterSql) {
        // Stays 0 when the reply has no records or parsing fails early, which keeps the 'show
        // more' row out.
        int recordCount = 0;
        try {
            // An AppUtils instance is created only to call isJsonArray.
            if (new AppUtils().isJsonArray(root.getString("0101")) && root.getInt("1001") > 0) {
                String recordLabel = root.getString("0111");
                recordCount = root.getInt("1001");
                this.totalCount = root.getInt("0110");
                ((TextView) findViewById(R.id.total_records)).setText(recordLabel);
                if (this.totalCount <= 20) {
                    this.scheduleList = new ArrayList();
                    this.scheduleAdapter = new ScheduleAdapter(this, this.scheduleList);
                    this.loadedCount = 0;
                }
                JSONArray scheduleArray = root.getJSONArray("0101");
                if (scheduleArray.length() > 0) {
                    for (int i = 0; i < scheduleArray.length(); i++) {
                        JSONObject scheduleItem = scheduleArray.getJSONObject(i);
                        HashMap row = new HashMap();
                        row.put("iddata", scheduleItem.getString("id"));
                        row.put("kodereseller", scheduleItem.getString("kode_reseller"));
                        row.put("keterangan", scheduleItem.getString("infotujuan"));
                        // 'pesancp' holds the same 'infotujuan' text as 'keterangan'; the copy
                        // menu item reads 'pesancp'.
                        row.put("pesancp", scheduleItem.getString("infotujuan"));
                        row.put("jenisjadwal", scheduleItem.getString("jenistxt"));
                        row.put("waktujadwal", scheduleItem.getString("infowaktu"));
                        row.put("jenis", scheduleItem.getString("jenis"));
                        row.put("frekuensi", scheduleItem.getString("frekuensi"));
                        row.put("tanggal", scheduleItem.getString("tanggal"));
                        row.put("tgl", scheduleItem.getString("tgl"));
                        row.put("hari", scheduleItem.getString("hari"));
                        row.put("status", scheduleItem.getString("status"));
                        row.put("kodeproduk", scheduleItem.getString("kodeproduk"));
                        row.put("tujuan", scheduleItem.getString("tujuan"));
                        row.put("qty", scheduleItem.getString("qty"));
                        row.put("enduser", scheduleItem.getString("enduser"));
                        row.put("namaproduk", scheduleItem.getString("namaproduk"));
                        row.put("namaprovider", scheduleItem.getString("namaprovider"));
                        row.put("descnotujuan", scheduleItem.getString("descnotujuan"));
                        row.put("textnoenduser", scheduleItem.getString("textnoenduser"));
                        row.put("textqty", scheduleItem.getString("textqty"));
                        // A missing key in any item throws JSONException, which ends the loop.
                        // Rows already added stay in the list.
                        this.scheduleList.add(row);
                    }
                }
            } else {
                this.scheduleList = new ArrayList();
                this.scheduleAdapter = new ScheduleAdapter(this, this.scheduleList);
                this.totalCount = 0;
                ((TextView) findViewById(R.id.total_records)).setText(getString(R.string.subtitle_no_history));
            }
        } catch (JSONException exception) {
            Log.e("exxx", "Gagal error", exception);
        }
        // Append a "show more" row when more records are available
        if (this.totalCount > 0 && this.totalCount < recordCount) {
            // Worked example: totalCount 10 with recordCount 25 adds the row; totalCount 25 with
            // recordCount 10, or totalCount 0, does not. The row carries iddata 'showmore', the
            // smallbutton text in 'jenisjadwal', and empty strings under every other key.
            HashMap row = new HashMap();
            row.put("iddata", "showmore");
            row.put("kodereseller", "");
            row.put("keterangan", "");
            row.put("keterangan2", "");
            row.put("pesancp", "");
            row.put("jenisjadwal", getString(R.string.smallbutton));
            row.put("waktujadwal", "");
            row.put("jenis", "");
            row.put("frekuensi", "");
            row.put("tanggal", "");
            row.put("tgl", "");
            row.put("hari", "");
            row.put("status", "");
            row.put("kodeproduk", "");
            row.put("tujuan", "");
            row.put("qty", "");
            row.put("enduser", "");
            row.put("namaproduk", "");
            row.put("namaprovider", "");
            row.put("descnotujuan", "");
            row.put("textnoenduser", "");
            row.put("textqty", "");
            this.scheduleList.add(row);
        }
        this.scheduleAdapter.notifyDataSetChanged();
        // Both listeners are set again on every reply, so row taps use this reply's query values.
        listView.setOnItemLongClickListener((parent, view, position, id) -> onCopyItemLongClick(parent, view, position, id));
        listView.setOnItemClickListener((parent, view, position, id) -> onScheduleItemClick(sortField, sortOrder, filterSql, parent, view, position, id));
        // The adapter is attached only when totalCount is 20 or less. For a larger totalCount,
        // only notifyDataSetChanged on the current adapter runs.
        if (this.totalCount <= 20) {
            listView.setAdapter(this.scheduleAdapter);
        }
    }

    /**
     * Sets up the search action: grey text, no full-screen keyboard, a custom close button and a
     * submit listener that searches by destination.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_trx, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        if (searchView != null) {
            searchView.setMaxWidth(Integer.MAX_VALUE);
            EditText searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchText.setHintTextColor(ContextCompat.getColor(this, R.color.grey_80));
            searchText.setTextColor(ContextCompat.getColor(this, R.color.grey_80));
            // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to a full-screen text
            // editor, as it can in landscape.
            searchText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            closeButton.setOnClickListener(v -> onSearchIconClicked(searchView, v));
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint(getString(R.string.search_hint_destination));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (query != null) {
                        searchByDestination(query);
                    }
                    // Returning true marks the submit as handled, so SearchView does not launch
                    // its own search intent.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing does not filter; only a submitted query searches.
                    return false;
                }
            });
            searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 'New schedule' expands the bottom sheet instead of opening the form.
        if (item.getItemId() == R.id.new_schedule) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            return true;
        }

        // Refresh reloads from offset '0' with no filter.
        if (item.getItemId() == R.id.refresh_mode) {
            loadSchedules("0", "", "", "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as current again after returning from another screen.
        globalVariables.setCurrentActivity(this);
    }

    /**
     * Runs on every session emission. bannerItem is replaced each time, while menuRights changes
     * only when the token is non-empty.
     */
    private void onSessionData(Intent intentref, BannerItem banner) {
        this.bannerItem = banner;
        if (!this.bannerItem.getToken().isEmpty()) {
            this.menuRights = this.bannerItem.getMenuRights();
            // searchHandled lets only the first emission with a token run the initial search or
            // load.
            if (!this.searchHandled) {
                this.searchHandled = true;
                // A launch with ACTION_SEARCH filters by its 'query' extra. If that extra is
                // missing, nothing loads.
                if (Intent.ACTION_SEARCH.equals(intentref.getAction())) {
                    String query = intentref.getStringExtra("query");
                    if (query != null) {
                        searchByDestination(query);
                    }
                } else {
                    loadSchedules("0", "", "", "");
                }
            }
        }
    }

    /**
     * Serves both form spinners. The selected item's text turns white, and the position plus one
     * is stored, so position 0 gives '1' and position 6 gives '7'.
     */
    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        if (adapterView.getId() == R.id.sDayMOnWeek) {
            ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
            this.dayOfWeek = String.valueOf(position+1);
            return;
        }
        if (adapterView.getId() == R.id.sDatInMonth) {
            ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
            this.dayOfMonth = String.valueOf(position+1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
