/*
 * Drives Main's icon grid and its seat and study-room panel against the test server, then checks
 * which screen starts, which dialog or toast appears, and what the server records. Tests pick grid
 * icons by their hidden key through item(), not by their position. Seat tests start from
 * seatHolder(), which logs in the user who holds seat 21 and waits until Main shows it. Extending
 * a seat and opening a favourite seat page both go through Main's Bluetooth permission request,
 * which refuseBluetooth answers. After an action, server state is read back with a
 * GetMyInformation call.
 */
package kr.ac.weltero.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** The icon grid, my seat, my study room and the Wi-Fi arrival check. */
public class MainSeatTest extends AppTestBase {

    /**
     * Supplies only the searchpoint constant that the started intents are compared with.
     */
    private final LCCommon LC = new LCCommon();

    /**
     * Each cell is built fresh from the adapter, with no convertView. It is matched on the hidden
     * grid_item_title_gone text, which holds the key, not on the visible label. Once found, the
     * cell is clicked and the looper is run idle, so the click's work is done before the caller
     * asserts.
     */
    private View item(Main main, String key) {
        GridView grid = main.findViewById(R.id.clickerIcon);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View view = grid.getAdapter().getView(i, null, grid);
            TextView title = view.findViewById(R.id.grid_item_title_gone);
            if (title != null && title.getText().toString().equals(key)) {
                grid.performItemClick(view, i, i);
                idle();
                return view;
            }
        }
        // An AssertionError that names the key makes a missing icon fail the test clearly, so it
        // never slips through as a null view.
        throw new AssertionError("no grid item " + key);
    }

    @Test
    public void everyGridItemOpensItsScreen() {
        login("2020001", "hanbit1234");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        beaconReady();
        Main main = openMain();
        // Each value is the short class name and the searchpoint extra. A started intent with no
        // searchpoint extra joins as "null", so "BeaconBleCheck null" means that screen gets no
        // searchpoint. For example, seat_true must start ClickerRooms with searchpoint "1".
        Map<String, String> screens = new HashMap<>();
        screens.put("seat_true", "ClickerRooms 1");
        screens.put("media_true", "ClickerWebView 2");
        screens.put("study_true", "ClickerWebView 3");
        screens.put("locker_true", "ClickerWebView 4");
        screens.put("myclicker_true", "ClickerWebView 6");
        screens.put("homepage_true", "ClickerWebView 7");
        screens.put("attendance_true", "ClickerWebView 18");
        screens.put("schedule_true", "ClickerWebView 20");
        screens.put("booking_true", "ClickerWebView 21");
        screens.put("faq_true", "ClickerWebView 24");
        screens.put("timetable_true", "ClickerWebView 26");
        screens.put("qrcode_true", "ClickerQrRead null");
        screens.put("beacon_true", "BeaconBleCheck null");
        screens.put("idcard_true", "NativeIDcard null");
        screens.put("push_true", "MyPushList null");
        screens.put("app_singin_true", "AppRequestCancleManage null");
        // HashMap order is unspecified, so no entry may rely on an earlier click. The camera grant
        // and beaconReady above let the qrcode and beacon icons start their screens at once.
        for (Map.Entry<String, String> screen : screens.entrySet()) {
            item(main, screen.getKey());
            later(2);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertNotNull(screen.getKey(), next);
            // For classes in the app's own package, the short class name begins with ".", so
            // substring(1) drops it.
            assertEquals(screen.getKey(), screen.getValue(),
                    next.getComponent().getShortClassName().substring(1) + " " + next.getStringExtra("searchpoint"));
        }
        // A second pass checks extras beyond the class. Attendance passes a custom title, and
        // homepage passes a path joined to the server's base URL.
        item(main, "attendance_true");
        assertEquals("수강조회", shadowOf(main).getNextStartedActivity().getStringExtra("customtitle"));
        item(main, "homepage_true");
        assertEquals(server.url() + "/Home", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void beaconItemOpensTheMenuWhenLoggedOut() {
        // With no login, the beacon icon must show the login-first toast, reveal the login layout
        // and start nothing.
        Main main = openMain();
        item(main, "beacon_true");
        assertEquals("로그인 후 이용하시기 바랍니다.", toast());
        assertTrue(main.findViewById(R.id.loginLayout).isShown());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private Main seatHolder() {
        login("2020002", "reading99");
        Main main = openMain();
        // Waiting for "21" keeps tests from tapping the seat buttons before Main has loaded the
        // seat.
        waitFor(() -> text(main, R.id.txtseatnumber).equals("21"));
        return main;
    }

    /** The host answers Main's Bluetooth permission request with a refusal; the user closes the notice. */
    private void refuseBluetooth(Main main) {
        // Replies with exactly the permissions Main last asked for, all denied, under request code
        // 1000. The refusal notice must appear, and its third button closes it so the action in
        // progress goes on.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(1000, asked, denied);
        assertTrue(dialogTitle().startsWith("위치, 근처 기기 권한을 허용하지 않아"));
        tapDialog(3);
    }

    @Test
    public void seatIsExtendedOnceWithinTheWindow() throws Exception {
        Main main = seatHolder();
        // The stop time is read before and after extending. The compareTo check later holds only
        // while both strings share one fixed-width format.
        String stop = ask(main, "/Clicker/GetMyInformation?userid=2020002&userpass=reading99").getString("l_clicker_user_status_seat_time_stop");
        tap(main, R.id.seatExtend);
        assertEquals("좌석을 연장하시겠습니까?", dialogTitle());
        tapDialog(1);
        // An empty result, like the one a cancelled request gives, must not move the flow forward.
        // The refusal that follows still has to bring up the notice.
        main.onRequestPermissionsResult(1000, new String[0], new int[0]); // an interrupted request
        refuseBluetooth(main);
        assertEquals("연장되었습니다.", dialogTitle());
        String extended = ask(main, "/Clicker/GetMyInformation?userid=2020002&userpass=reading99").getString("l_clicker_user_status_seat_time_stop");
        assertTrue(extended.compareTo(stop) > 0);

        // A fresh Main on the same server state tries a second extension. It is turned down with
        // the message about the 60-minutes-before-end window.
        Main again = openMain();
        tap(again, R.id.seatExtend);
        tapDialog(1);
        refuseBluetooth(again);
        assertEquals("연장은 종료 60분 전부터\n가능합니다.", dialogTitle());
    }

    @Test
    public void seatIsCheckedOut() {
        Main main = seatHolder();
        // imgviewseat3 is checkout. On the server, seat 21 on screen is seat id 1021, which
        // becomes the user's previous seat once status_open drops to "0".
        tap(main, R.id.imgviewseat3);
        assertEquals("퇴실하시겠습니까?\n반복 취소 시 이용이 제한될 수 있습니다.", dialogTitle());
        tapDialog(1);
        assertEquals("배정 취소되었습니다.", toast());
        JSONObject status = ask(main, "/Clicker/GetMyInformation?userid=2020002&userpass=reading99");
        assertEquals("0", status.optString("l_clicker_user_status_open"));
        assertEquals("1021", status.optString("g_clicker_user_l_before_seat_id"));
    }

    @Test
    public void seatDetailsScanForTheSeatsBeacon() {
        // beaconReady comes first, so the seat-details button starts a BLE scan for seat 1021 and
        // not another screen.
        beaconReady();
        Main main = seatHolder();
        tap(main, R.id.imgviewseat4);
        later(2);
        Intent scan = nextStarted(main, SeatListBleScan.class);
        assertEquals(LC.ClickerTypeMySeatInformation, scan.getStringExtra("searchpoint"));
        assertEquals("1021", scan.getStringExtra("id"));
    }

    @Test
    public void favouriteAndPreviousSeatsOpenTheirSeatPages() {
        // User 2020001 has favourite seat 1015 and previous seat 1007. Neither button shows until
        // Main has loaded them.
        login("2020001", "hanbit1234");
        Main main = openMain();
        waitFor(() -> main.findViewById(R.id.favoriteBtn).isShown());
        assertTrue(main.findViewById(R.id.beforeBtn).isShown());

        tap(main, R.id.favoriteBtn);
        // With Bluetooth refused, the favourite seat opens as a ClickerWebView page. With the
        // beacon ready, the previous seat goes to SeatListBleScan.
        refuseBluetooth(main);
        Intent favourite = nextStarted(main, ClickerWebView.class);
        assertEquals(LC.ClickerTypeMySeatInformation, favourite.getStringExtra("searchpoint"));
        assertEquals("1015", favourite.getStringExtra("id"));

        beaconReady();
        tap(main, R.id.beforeBtn);
        later(2);
        assertEquals("1007", nextStarted(main, SeatListBleScan.class).getStringExtra("id"));
    }

    @Test
    public void studyRoomShowsDetailsExtendsOnceAndCancels() {
        Main main = seatHolder();
        tap(main, R.id.studyroomTab);
        assertTrue(main.findViewById(R.id.studyRoomInfo).isShown());
        assertFalse(main.findViewById(R.id.readingRoomInfo).isShown());

        tap(main, R.id.studyroomDetailBtn);
        ClickerWebView details = follow(main, ClickerWebView.class);
        assertEquals("스터디룸", text(details, R.id.webviewTitle));
        // The detail URL carries booking 5001 and TimeToBooking=1400, which match the 14:00 start
        // shown on the tab.
        assertTrue(shadowOf((android.webkit.WebView) details.findViewById(R.id.librarywebview)).getLastLoadedUrl()
                .startsWith(server.url() + "/Clicker/UserPublicObjectsActionMobileUpdateClick/5001?TimeToBooking=1400"));
        // The first extension moves the slot from 14:00~16:00 to 14:00~17:00, and a second one is
        // refused. Cancelling likewise works once; the second cancel finds no booking.
        tap(main, R.id.studyroomExtendBtn);
        assertEquals("스터디룸 연장되었습니다.", dialogTitle());
        tapDialog(1);
        waitFor(() -> text(main, R.id.txtStudyRoomTime).equals("14:00~17:00"));
        tap(main, R.id.studyroomExtendBtn);
        assertEquals("이미 한 번 연장한 예약입니다.", dialogTitle());

        tap(main, R.id.studyroomCancelBtn);
        assertEquals("예약이 취소되었습니다.", dialogTitle());
        tap(main, R.id.studyroomCancelBtn);
        assertEquals("취소할 예약이 없습니다.", dialogTitle());
    }

    @Test
    public void wifiArrivalCheckConfirmsTheSeatOnTheLibraryNetwork() throws Exception {
        Main main = seatHolder();
        // An SSID and address off the library network make the arrival check refuse, asking the
        // user to join the library Wi-Fi.
        onWifi("OTHER-NET", "192.0.2.10");
        item(main, "wifi_true");
        assertEquals("도서관 Wifi에 연결한 후 인증하시기 바랍니다.", dialogTitle());

        onWifi("Hanbit Library & Cafe", "10.20.3.4");
        // Flag_Token_Secure is set before the check on the library network. The first check
        // confirms the provisional seat, and the repeat reports it as already confirmed.
        app.Flag_Token_Secure = "true";
        item(main, "wifi_true");
        assertEquals("가배정받은 좌석이 Wifi 도착인증되어 배정 확정되었습니다.", dialogTitle());
        item(main, "wifi_true");
        assertEquals("이미 도착인증된 좌석입니다.", dialogTitle());
    }
}
