package com.obrovia.aro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.obrovia.aro.activity.Camera_Sell_AnyThing;
import com.obrovia.aro.activity.MainNavigationActivity;
import com.obrovia.aro.activity.Otp_Pages;
import com.obrovia.aro.utility.SharedPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stubs.ListingsServer;

/** What the tests share: the stand-in server, waiting for answers, and the app's own flows. */
public class TestSupport {
    static final Path OUTBOX = Paths.get(System.getProperty("stubs.keystore")).resolveSibling("outbox.txt");

    /**
     * Starts the stand-in server in a process of its own, as a server stands apart from the device,
     * unless one already listens on 127.0.0.1:443; it stops with this JVM.
     */
    public static synchronized void startServer() throws Exception {
        if (listening()) {
            return;
        }
        final Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dstubs.dir=" + System.getProperty("stubs.dir"), "-Dstubs.keystore=" + System.getProperty("stubs.keystore"),
                "-cp", System.getProperty("stubs.classes"), ListingsServer.class.getName())
                .redirectErrorStream(true).redirectOutput(OUTBOX.resolveSibling("server.log").toFile()).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 20000;
        while (!listening()) {
            if (!server.isAlive() || System.currentTimeMillis() > end) {
                fail("the stand-in server did not start; see target/stubs/server.log");
            }
            Thread.sleep(100);
        }
    }

    static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, as the app's Volley answers arrive. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Waits until every progress dialog that the app showed is gone: its requests are answered. */
    public static void idleUntilLoaded() throws Exception {
        idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    public static SharedPreference preferences() {
        return SharedPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The last one-time code that the SMS gateway delivered to the number, or null. */
    public static String lastCode(String number) throws Exception {
        String code = null;
        if (Files.exists(OUTBOX)) {
            for (String line : Files.readAllLines(OUTBOX, StandardCharsets.UTF_8)) {
                if (line.startsWith(number + "\t")) {
                    code = line.replaceAll("\\D", "").substring(number.replaceAll("\\D", "").length());
                }
            }
        }
        return code;
    }

    /** Enters the number on Otp_Pages and asks for a code; returns the screen once it is sent. */
    public static Otp_Pages requestCode(String number) throws Exception {
        Files.deleteIfExists(OUTBOX);
        Otp_Pages otp = Robolectric.buildActivity(Otp_Pages.class).setup().get();
        ((EditText) otp.findViewById(R.id.edit_text_phone_num_otp_page)).setText(number);
        otp.findViewById(R.id.verify_button_otp_page).performClick();
        idleUntil(() -> lastCode(number) != null);
        return otp;
    }

    /** Signs in through Otp_Pages with the code from the outbox; returns the user id stored. */
    public static String signIn(String number) throws Exception {
        Otp_Pages otp = requestCode(number);
        ((EditText) otp.findViewById(R.id.edit_text_code_mobile_varification)).setText(lastCode(number));
        otp.findViewById(R.id.verify_code_mobile_varification).performClick();
        idleUntil(otp::isFinishing);
        return preferences().getString("USERID", null);
    }

    /** Opens the post-an-ad form at the saved location and fills it in, with the camera's photos. */
    public static Camera_Sell_AnyThing fillAd(String service, String type, String description, String price, int photos) throws Exception {
        Camera_Sell_AnyThing form = Robolectric.buildActivity(Camera_Sell_AnyThing.class).setup().visible().get();
        List<String> services = Arrays.asList(form.getResources().getStringArray(R.array.category_services));
        ((Spinner) form.findViewById(R.id.spinner_category_sell)).setSelection(services.indexOf(service));
        shadowOf(Looper.getMainLooper()).idle();
        Spinner types = form.findViewById(R.id.spinner_type_sell);
        if (type != null) {
            for (int i = 0; i < types.getAdapter().getCount(); i++) {
                if (types.getAdapter().getItem(i).toString().equals(type)) {
                    types.setSelection(i);
                }
            }
            assertTrue(types.getSelectedItem().toString().equals(type));
        }
        ((EditText) form.findViewById(R.id.edit_description_sell)).setText(description);
        ((EditText) form.findViewById(R.id.edit_price_sell)).setText(price);
        ((EditText) form.findViewById(R.id.edit_name_sell)).setText("Owner of " + description);
        ((EditText) form.findViewById(R.id.edit_phone_sell)).setText("9000000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (int i = 0; i < photos; i++) {
            form.findViewById(R.id.btn_take_photo_sell).performClick();
            ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
            Bitmap thumbnail = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
            thumbnail.eraseColor(0xFF3366CC + i * 0x2200);
            shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        }
        return form;
    }

    /** Posts an ad through the app's form and waits until the server has accepted it. */
    public static void postAd(String location, String service, String type, String description, int price, int photos) throws Exception {
        preferences().putString("location", location);
        Camera_Sell_AnyThing form = fillAd(service, type, description, String.valueOf(price), photos);
        form.findViewById(R.id.btn_post_ad_sell).performClick();
        idleUntil(form::isFinishing);
    }

    /** Picks a drawer item on the main screen, as a tap would. */
    public static void openFromDrawer(MainNavigationActivity main, int item) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a tile of the main screen's category strip and waits for its list to load. */
    public static void openCategory(MainNavigationActivity main, int tile) throws Exception {
        RecyclerView rows = main.findViewById(R.id.main_recycler_category);
        shownCard((RecyclerView) rows.getChildAt(0).findViewById(R.id.main_horizon_recycler_categories), tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntilLoaded();
    }

    /** The titles on every card of a list, as the list's adapter binds them. */
    public static List<String> cardTitles(RecyclerView grid, int titleId) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            titles.add(((TextView) card(grid, i).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    /** The card that the list shows at a position, scrolled into view, as a user would tap it. */
    public static View shownCard(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The card at a position, bound by the list's adapter. */
    @SuppressWarnings("unchecked")
    public static View card(RecyclerView grid, int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The threads that run now, to tell apart those that a screen starts later. */
    public static Set<Thread> threads() {
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    public static final Predicate<Thread> VOLLEY = thread -> thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher;

    /** Fails unless every thread of the kind that started after the snapshot ends within seconds. */
    public static void assertEnded(Set<Thread> before, Predicate<Thread> kind) throws InterruptedException {
        for (Thread thread : threads()) {
            if (!before.contains(thread) && kind.test(thread)) {
                thread.join(5000);
                assertFalse(thread + " still runs", thread.isAlive());
            }
        }
    }
}
