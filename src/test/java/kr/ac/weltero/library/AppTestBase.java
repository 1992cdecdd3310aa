package kr.ac.weltero.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import clicker.ClickerServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Starts the stubs/ library server for each test and plays the host's and the user's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ClickerServer server;
    protected LibtechGlobal app;

    @Before
    public void startServer() throws Exception {
        server = new ClickerServer(0);
        app = (LibtechGlobal) RuntimeEnvironment.getApplication();
        app.GLOBAL_LIBRARY_URL = server.url();
        // AsyncTasks run where they are started; their results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number("+821012345678");
    }

    @After
    public void stopServer() {
        server.stop();
        Main.actList.clear();
    }

    /** Runs the main looper until the condition holds (server answers come on other threads). */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    /** Opens the screen that the activity asked the host for last. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = nextStarted(from, type);
        return open(type, next);
    }

    protected Intent nextStarted(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen opened", next != null);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Logs in through the app's own Login, as the side menu does. */
    protected void login(String id, String password) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new Login().UserLogin(host, id, password, "1", "pushyes", ""));
    }

    /** Waits for Main's library settings (the icon grid) and, when logged in, its status. */
    protected Main openMain() {
        Main main = open(Main.class);
        waitFor(() -> ((android.widget.GridView) main.findViewById(R.id.clickerIcon)).getAdapter() != null);
        dismissDialogs();
        // Main asks for itself again when the app comes to the foreground: not a user's step.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    protected void dismissDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        ShadowDialog.reset();
    }

    protected String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.strtoast)).getText().toString();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected String dialogTitle() {
        return ((TextView) dialog().findViewById(R.id.sb_dialog_title_text)).getText().toString();
    }

    /** Taps a SillaDialog button: 1 positive, 3 negative. */
    protected void tapDialog(int button) {
        int id = button == 1 ? R.id.sb_dialog_button1 : button == 2 ? R.id.sb_dialog_button2 : R.id.sb_dialog_button3;
        dialog().findViewById(id).performClick();
        idle();
    }

    protected void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view to tap", view != null);
        view.performClick();
        idle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The phone is ready for a beacon scan: permissions held, Bluetooth and location on. */
    protected void beaconReady() {
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    /** The phone's Bluetooth is switched off. */
    protected void bluetoothOff() {
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setBleScanAlwaysAvailable(false);
    }

    /** The phone is on a Wi-Fi network with this name and address. */
    protected void onWifi(String ssid, String ip) throws Exception {
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName(ip));
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                        android.net.NetworkInfo.State.CONNECTED));
    }

    protected void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    /** Asks the server directly, with the app's own JSONmethod. */
    protected JSONObject ask(Activity activity, String pathAndQuery) {
        return new JSONmethod().downloadUrl(server.url() + pathAndQuery, activity);
    }
}
