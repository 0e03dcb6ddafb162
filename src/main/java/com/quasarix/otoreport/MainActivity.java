/*
 * Switches one screen between a sign-in form and two tabs, depending on whether the stored member
 * record has a member id. The shared SessionViewModel supplies that record. handleIntent runs on
 * create and on every new intent, then showMember shows the form or builds the tabs, and selecting
 * a tab puts the matching fragment into tabContent through showTab. A successful sign-in stores
 * the member with DatabaseHelper, reloads the view model and calls showMember again, and onResume
 * reloads when the application's back-to-main flag is set.
 */
package com.quasarix.otoreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.BannerItem;
import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.PayloadDecoder;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import org.json.JSONObject;

import app.home.HomeFragment;
import app.home.MemberFragment;
import app.home.SessionViewModel;
import base.BaseActivity;

/** The main screen: sign-in while no member is stored, else the home and member tabs. */
public class MainActivity extends BaseActivity {
    private SessionViewModel viewModel;
    private View loginForm;
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loginForm = findViewById(R.id.loginForm);
        tabs = findViewById(R.id.tabs);
        viewModel = new ViewModelProvider(this).get(SessionViewModel.class);
        // Must follow getting the view model, whose constructor has already emitted a record. "1"
        // in the "fiturhidesaldo" preference turns masking on; any other value, or no value, turns
        // it off.
        viewModel.setHideBalance("1".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("fiturhidesaldo", "0")));
        findViewById(R.id.loginButton).setOnClickListener(v -> signIn());
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) { showTab(tab.getPosition()); }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the latest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalVariables global = (GlobalVariables) getApplicationContext();
        if (global.isBackToMain()) {
            // The flag is cleared first so the reload happens only once per request.
            global.setBackToMain(false);
            viewModel.reload();
        }
    }

    private void handleIntent(Intent intent) {
        // A true "keluar" closes the screen before anything else is done.
        if (intent.getBooleanExtra("keluar", false)) {
            finish();
            return;
        }
        if (intent.getBooleanExtra("logout", false)) {
            DatabaseHelper.getInstance(this).clearUser();
            // The reload makes the record empty, so showMember below shows the sign-in form.
            viewModel.reload();
        }
        String title = intent.getStringExtra("title"), message = intent.getStringExtra("message");
        // An alert is shown only when "act", "title" and "message" are all present.
        if (intent.getStringExtra("act") != null && title != null && message != null) {
            AppUtils.showAlert(this, title, message, getString(R.string.ok), null, true);
        }
        showMember();
    }

    private void showMember() {
        BannerItem member = viewModel.getUserData().getValue();
        // A null or empty member id counts as signed out.
        boolean signedIn = member.getMemberId() != null && !member.getMemberId().isEmpty();
        loginForm.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        tabs.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        if (signedIn) {
            if (tabs.getTabCount() == 0) {
                // a tab restored with the activity is the one selected
                Fragment restored = getSupportFragmentManager().findFragmentById(R.id.tabContent);
                int position = restored == null ? 0 : restored.requireArguments().getInt("home");
                // Adding a tab with selected set to true fires onTabSelected, which calls showTab;
                // for a restored fragment, showTab finds that it already matches and keeps it.
                tabs.addTab(tabs.newTab().setText(R.string.beranda), position == 0);
                tabs.addTab(tabs.newTab().setText(R.string.akun), position == 1);
            } else {
                // Replaces the content only if the shown fragment's "home" argument differs from
                // the selected tab.
                showTab(tabs.getSelectedTabPosition());
            }
        } else {
            tabs.removeAllTabs();
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.tabContent);
            // commitNow removes the fragment at once, so a later findFragmentById already sees an
            // empty container.
            if (shown != null) getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        }
    }

    private void showTab(int position) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.tabContent);
        // a tab restored with the activity stays
        if (shown != null && shown.requireArguments().getInt("home") == position) return;
        BannerItem member = viewModel.getUserData().getValue();
        // The fragment gets the member id and level of the record that is current at this moment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tabContent, position == 0 ? HomeFragment.newInstance(0, member.getMemberId(), member.getLevel())
                        : MemberFragment.newInstance(1, member.getMemberId(), member.getLevel()))
                .commitNow();
    }

    private void signIn() {
        String memberId = ((EditText) findViewById(R.id.idMemberInput)).getText().toString();
        String pin = ((EditText) findViewById(R.id.pinInput)).getText().toString();
        Api.post(this, "login", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                try {
                    // A "0001" value of "00" is taken as success; any other value shows the
                    // decoded "0101" text as the reason.
                    if ("00".equals(res.getString("0001"))) {
                        DatabaseHelper db = DatabaseHelper.getInstance(MainActivity.this);
                        // saveUser must come first: it replaces row 1, and updateAccount only
                        // updates a row that already exists.
                        db.saveUser(res.getString("idmember"), res.getString("token"), res.getString("hakmenu"));
                        db.updateAccount(res.getString("level"), res.getString("saldo"), res.getString("saldoewallet"),
                                res.getString("saldoewallet2"), res.getString("saldoewallet3"), res.getString("saldoewallet4"),
                                res.getString("saldoewallet5"), res.getString("komisi"), res.getString("poin"),
                                res.getString("nama"), res.getString("flashnews"));
                        viewModel.reload();
                        showMember();
                    } else {
                        AppUtils.showAlert(MainActivity.this, getString(R.string.masuk),
                                new String(new PayloadDecoder().decode(res.getString("0101"), "")), getString(R.string.ok), null, true);
                    }
                } catch (Exception e) {
                    // A missing field or any other exception in the reply ends in the same
                    // no-internet alert as a failed request.
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                Api.hideProgress();
                AppUtils.showAlert(MainActivity.this, getString(R.string.gagal), getString(R.string.nointernet), getString(R.string.ok), null, true);
            }
        }, "idmember", memberId, "pin", pin);
    }
}
