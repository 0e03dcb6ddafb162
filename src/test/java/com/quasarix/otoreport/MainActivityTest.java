/*
 * Exercises MainActivity's home screen against StubServer. It covers signing in with a correct or
 * wrong PIN, the member card and running text, the masked balance toggle, and the server banner
 * pager with its dots and auto-slide. It also covers banner and carousel taps and the update and
 * sign-in-again dialogs that appear when the activity is rebuilt. signIn and tapFirstBanner are
 * shared with the other test classes. The expected values come from StubServer's data, which each
 * test gets fresh.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.Dialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;


public class MainActivityTest extends AppTest {
    /**
     * Fills the sign-in form, clicks login and waits with Net.settle, so the reply has been
     * applied before returning. The activity returned is always the one built here.
     */
    static MainActivity signIn(String id, String pin) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.idMemberInput)).setText(id);
        ((EditText) main.findViewById(R.id.pinInput)).setText(pin);
        main.findViewById(R.id.loginButton).performClick();
        Net.settle();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Lays the carousel out and taps its first banner. */
    static void tapFirstBanner(RecyclerView carousel) {
        // A RecyclerView adds no children until it is measured and laid out. It is therefore given
        // an exact size of 1080 by 600 first, so that getChildAt(0) returns a view.
        carousel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        carousel.layout(0, 0, 1080, 600);
        View v = carousel.getChildAt(0);
        // Delivers a down and, 50 ms later, an up at point (1,1) inside the first child: the touch
        // sequence of a tap, rather than a performClick call.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the work the tap posted to the main looper, so the started intent is recorded
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInShowsTheMemberCardAndRunningText() throws Exception {
        MainActivity main = signIn("AG0001", "1234");
        assertEquals(View.GONE, main.findViewById(R.id.loginForm).getVisibility());
        assertEquals("AG0001", text(main, R.id.memberIdText));
        assertEquals("Budi Santoso", text(main, R.id.nameText));
        assertEquals("150000", text(main, R.id.balanceText));
        assertEquals("5000", text(main, R.id.commissionText));
        assertEquals("120", text(main, R.id.pointText));
        // The running text combines the name, member ID and balance from the same sign-in reply.
        assertEquals("Halo Budi Santoso (AG0001), saldo Anda 150000", text(main, R.id.runningText));
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu96204).getVisibility());
    }

    @Test
    public void wrongPinShowsTheServersMessageAndStaysOnSignIn() throws Exception {
        MainActivity main = signIn("AG0001", "9999");
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginForm).getVisibility());
        // The dialog shows the text from the server's reply, and the sign-in form stays visible.
        assertEquals("ID atau PIN salah", message(latestDialog()));
    }

    @Test
    public void tappingTheBalanceMasksAndShowsIt() throws Exception {
        // Turns the hide-balance preference on before sign-in, so the home screen starts masked.
        // commit writes synchronously, so the value is in place when the activity reads it.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("fiturhidesaldo", "1").commit();
        MainActivity main = signIn("AG0001", "1234");
        TextView balance = main.findViewById(R.id.balanceText);
        assertEquals("******", balance.getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable. The test only requires that each
        // tap swaps it for a different object.
        android.graphics.drawable.Drawable maskedIcon = balance.getCompoundDrawables()[0];
        assertNotNull(maskedIcon);
        balance.performClick();
        assertEquals("150000", balance.getText().toString());
        android.graphics.drawable.Drawable shownIcon = balance.getCompoundDrawables()[0];
        assertNotSame(maskedIcon, shownIcon);
        balance.performClick();
        assertEquals("******", balance.getText().toString());
        assertNotSame(shownIcon, balance.getCompoundDrawables()[0]);
    }

    @Test
    public void serverBannersFillThePagerWithDotsThatFollowAndSlide() throws Exception {
        MainActivity main = signIn("AG0001", "1234");
        ViewPager pager = main.findViewById(R.id.bannerPager);
        LinearLayout dots = main.findViewById(R.id.bannerIndicator);
        // Three pages means three server banners. The dot row holds one child per page and keeps
        // that count when the page changes.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        pager.setCurrentItem(2);
        assertEquals(3, dots.getChildCount());
        // Each 5000 ms of main looper time moves the pager one page. From page 2, the last one, it
        // wraps to 0, and the next interval moves it to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void bannerTapActsByItsKind() throws Exception {
        MainActivity main = signIn("AG0001", "1234");
        ViewPager pager = main.findViewById(R.id.bannerPager);
        // The first banner starts WebViewActivity with its link in the target extra.
        pager.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://reload-shop.example/promo", web.getStringExtra("target"));
        pager.getChildAt(1).performClick();
        // The second banner opens a menu screen only after the main looper runs, so the looper is
        // idled before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(IsiPulsaActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("Pulsa Reguler", menu.getStringExtra("jenis"));
    }

    @Test
    public void localCarouselTapOpensTheScreenOfItsKey() throws Exception {
        MainActivity main = signIn("AG0001", "1234");
        RecyclerView carousel = main.findViewById(R.id.carouselPattern2);
        // The local carousel holds six items, whatever the number of server banners.
        assertEquals(6, carousel.getAdapter().getItemCount());
        tapFirstBanner(carousel);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PilihProdukActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Free Fire", started.getStringExtra("jenis"));
    }

    @Test
    public void updateNoticeOffersTheStoreAndLogoutReplySignsOut() throws Exception {
        MainActivity main = signIn("AG0001", "1234");
        // Raising latestVersion on the server and rebuilding MainActivity makes the startup check
        // show the update notice. Its positive button starts a market: URI for the app's store
        // page.
        server.data.put("latestVersion", "2.0");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Net.settle();
        Dialog notice = latestDialog();
        assertEquals("Versi 2.0 sudah tersedia", message(notice));
        press(notice, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().startsWith("market://details?id="));

        server.data.put("latestVersion", "1.0");
        // With the version back at 1.0 and the member's idmember changed on the server, the next
        // rebuild shows the sign-in-again dialog instead of the update notice.
        server.find("idmember", "AG0001").put("idmember", "AG0009");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Net.settle();
        Dialog logout = latestDialog();
        assertEquals("Silakan masuk kembali", message(logout));
        press(logout, DialogInterface.BUTTON_POSITIVE);
        Intent toMain = shadowOf(main).getNextStartedActivity();
        assertTrue(toMain.getBooleanExtra("logout", false));
        // The logout intent is given to a new MainActivity to check that it comes up on the
        // sign-in form with the tabs hidden.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.loginForm).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tabs).getVisibility());
    }
}
