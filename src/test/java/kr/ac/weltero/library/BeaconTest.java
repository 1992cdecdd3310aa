/*
 * Drives the beacon screen (BeaconBleCheck) and the seat scan (SeatListBleScan) against the test
 * server. It feeds made-up BLE scan results into the callbacks those screens register with the
 * shadow LE scanner. iBeacon builds the advertisement bytes, and hear wraps them in a ScanResult
 * and delivers it to the callbacks registered at that moment. The tests then check list rows,
 * toasts, dialogs and the next activity each screen asks for. later(11) runs out a scan period,
 * and Bluetooth is turned on or off per test to reach the paths that run without a beacon.
 */
package kr.ac.weltero.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The beacon screen and the seat beacon scan. */
public class BeaconTest extends AppTestBase {

    /** An iBeacon advertisement of the library's UUID. */
    static byte[] iBeacon(int major, int minor) {
        // Layout: the fixed head at 0–8, the 16 UUID bytes at 9–24, major at 25–26, minor at 27–28
        // and one last byte at 29.
        byte[] adv = new byte[30];
        byte[] head = { 0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15 };
        System.arraycopy(head, 0, adv, 0, head.length);
        String uuid = "24ddf4118cf1440c87cde368daf9c93e";
        for (int i = 0; i < 16; i++) {
            // Each pair of hex digits becomes one byte. The cast wraps values above 0x7F, so "24"
            // gives 36 at index 9 and "f4" (244) is stored as -12.
            adv[9 + i] = (byte) Integer.parseInt(uuid.substring(i * 2, i * 2 + 2), 16);
        }
        // Major and minor are written big-endian and only their low 16 bits are kept; major 100
        // gives 0 and 100, minor 1 gives 0 and 1.
        adv[25] = (byte) (major >> 8);
        adv[26] = (byte) major;
        adv[27] = (byte) (minor >> 8);
        adv[28] = (byte) minor;
        adv[29] = (byte) 0xC5;
        return adv;
    }

    /** The phone's Bluetooth hears a beacon. */
    private void hear(int major, int minor) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Uses a fixed device address and a signal of -60, stamped with the current elapsed time.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(iBeacon(major, minor)), -60, SystemClock.elapsedRealtimeNanos());
        // Only callbacks registered at this moment get the result, so a screen that has already
        // stopped its scan hears nothing.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, result);
        }
        // Runs the UI work that the callbacks posted, so the list and toasts can be checked right
        // away.
        idle();
    }

    @Test
    public void beaconScreenListsTheBeaconWithItsRoomButton() {
        login("2020001", "hanbit1234");
        beaconReady();
        BeaconBleCheck check = open(BeaconBleCheck.class, new Intent(app, BeaconBleCheck.class).putExtra("title", "비콘"));
        assertEquals("비콘", text(check, R.id.beaconTXT));
        assertEquals("비콘을 탐색합니다.", toast());
        // Beacon 100/1 is the one that maps to a reading-room row with group G1.
        hear(100, 1);

        ListView list = check.findViewById(R.id.list_ranging);
        assertEquals(1, list.getAdapter().getCount());
        Button seat = list.getAdapter().getView(0, null, list).findViewById(R.id.seatBtn);
        assertEquals("제1열람실\n실별 좌석배정 바로가기", seat.getText().toString());
        seat.performClick();
        Intent rooms = nextStarted(check, ClickerRooms.class);
        assertEquals("G1", rooms.getStringExtra("groupcode"));
        // The beacon id sent on is the UUID, major and minor joined by hyphens.
        assertEquals("24ddf4118cf1440c87cde368daf9c93e-100-1", rooms.getStringExtra("beaconid"));

        // A seat beacon: the screen stops scanning at the first beacon that answers, so a new one listens.
        BeaconBleCheck seatCheck = open(BeaconBleCheck.class, new Intent(app, BeaconBleCheck.class).putExtra("title", "비콘"));
        // Minor 2 on the same major yields a seat-beacon row, with a different button label.
        hear(100, 2);
        ListView seatList = seatCheck.findViewById(R.id.list_ranging);
        Button seatBeacon = seatList.getAdapter().getView(0, null, seatList).findViewById(R.id.seatBtn);
        assertEquals("제1열람실\nBeacon 좌석배정 바로가기", seatBeacon.getText().toString());
        // No transformation method means the two-line label is shown exactly as asserted, not
        // changed to capitals.
        assertNull(seatBeacon.getTransformationMethod());
        seatBeacon.performClick();
        ClickerWebView page = follow(seatCheck, ClickerWebView.class);
        assertEquals("제1열람실", text(page, R.id.webviewTitle));
    }

    @Test
    public void beaconScreenSaysNotFoundAfterTheScanPeriod() {
        login("2020001", "hanbit1234");
        // Bluetooth off: no scan, "not found" at once.
        bluetoothOff();
        BeaconBleCheck off = open(BeaconBleCheck.class, new Intent(app, BeaconBleCheck.class).putExtra("title", "비콘"));
        assertEquals(View.VISIBLE, off.findViewById(R.id.findReturnTxt).getVisibility());
        // With Bluetooth off, neither the scan nor its loading dialog starts.
        assertFalse(CDialog.isShowingDialog());

        beaconReady();
        BeaconBleCheck check = open(BeaconBleCheck.class, new Intent(app, BeaconBleCheck.class).putExtra("title", "비콘"));
        // A beacon heard as 100/9 still ends in "not found", so being heard alone does not list a
        // beacon.
        hear(100, 9);
        later(11);
        assertEquals(View.VISIBLE, check.findViewById(R.id.findReturnTxt).getVisibility());
        assertEquals(View.GONE, check.findViewById(R.id.list_ranging).getVisibility());
    }

    private Intent scanIntent(String searchpoint, String id) {
        return new Intent(app, SeatListBleScan.class).putExtra("searchpoint", searchpoint).putExtra("id", id)
                .putExtra("title", "제1열람실").putExtra("beacongroup", "G1").putExtra("iplist", "10.20.*.*");
    }

    private SeatListBleScan scan(String searchpoint, String id) {
        return open(SeatListBleScan.class, scanIntent(searchpoint, id));
    }

    @Test
    public void seatScanOpensTheRoomPageWithTheBeacon() {
        login("2020001", "hanbit1234");
        beaconReady();
        SeatListBleScan scan = scan("1", "1");
        hear(100, 1);
        assertEquals("비콘이 확인되었습니다.", toast());
        Intent room = nextStarted(scan, ClickerWebView.class);
        assertEquals("24ddf4118cf1440c87cde368daf9c93e-100-1", room.getStringExtra("beaconid"));
        assertEquals("1", room.getStringExtra("id"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void seatScanWithoutBeaconFallsBackToTheWifiCheck() throws Exception {
        login("2020001", "hanbit1234");
        onWifi("HANBIT-LIBRARY", "10.20.3.4");
        // Bluetooth off: no scan, the Wi-Fi check at once.
        bluetoothOff();
        SeatListBleScan off = scan("1", "1");
        assertFalse(CDialog.isShowingDialog());
        assertEquals("도서관 Wifi 인증되었습니다.", toast());
        nextStarted(off, ClickerWebView.class);

        beaconReady();
        // A scan whose spinner the user cancels and leaves before its period ends opens nothing afterwards.
        ActivityController<SeatListBleScan> left = Robolectric.buildActivity(SeatListBleScan.class, scanIntent("1", "1")).setup();
        ShadowDialog.getLatestDialog().cancel();
        left.pause().stop().destroy();
        // Runs past the scan period, when a screen that was still alive would fall back to the
        // Wi-Fi check.
        later(11);
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        SeatListBleScan scan = scan("1", "1");
        // Its loading spinner is its own, not the one the left screen showed.
        assertSame(scan, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        // With no beacon heard within the period, the screen falls back to Wi-Fi, so the room
        // opens without a beacon id.
        later(11);
        assertEquals("도서관 Wifi 인증되었습니다.", toast());
        Intent room = nextStarted(scan, ClickerWebView.class);
        assertNull(room.getStringExtra("beaconid"));
    }

    @Test
    public void seatScanExtendsTheSeatWithTheBeacon() throws Exception {
        login("2020002", "reading99");
        beaconReady();
        // Uses the seat-extend search type with seat id 1021 for the second account, which needs a
        // beacon to extend.
        SeatListBleScan scan = scan(new LCCommon().ClickerTypeSeatExtend, "1021");
        hear(100, 1);
        assertEquals("연장되었습니다.", dialogTitle());
        // Button 1 is the dialog's positive button; confirming closes the scan screen.
        tapDialog(1);
        assertTrue(scan.isFinishing());
    }
}
