/*
 * Opens ClickerRooms with the extras a reading-room icon passes, then checks what the room rows
 * show and what tapping a room does. The list helpers build rows straight from the adapter, and
 * tapRoom clicks a row and runs the looper idle. What a tap leads to depends on the gateconfirm
 * extra, the room's beacon data and the current Wi-Fi state. A tap can show a Wi-Fi toast and open
 * the room page, confirm arrival, or start a BLE scan.
 */
package kr.ac.weltero.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

/** Reading rooms: the list, its occupancy levels and labels, and what a tap on a room does. */
public class RoomsTest extends AppTestBase {

    /**
     * gateconfirm and pass vary by test, while beaconYN is always "true".
     */
    private ClickerRooms rooms(String gateConfirm, String pass) {
        Intent intent = new Intent(app, ClickerRooms.class).putExtra("title", "열람실").putExtra("searchpoint", "1")
                .putExtra("gateconfirm", gateConfirm).putExtra("beaconYN", "true");
        // pass is left out when null, so those tests run with no such extra at all.
        if (pass != null) {
            intent.putExtra("pass", pass);
        }
        ClickerRooms rooms = open(ClickerRooms.class, intent);
        waitFor(() -> list(rooms).getAdapter() != null);
        return rooms;
    }

    private ListView list(ClickerRooms rooms) {
        return rooms.findViewById(android.R.id.list);
    }

    private View row(ClickerRooms rooms, int position) {
        return list(rooms).getAdapter().getView(position, null, list(rooms));
    }

    private void tapRoom(ClickerRooms rooms, int position) {
        list(rooms).performItemClick(row(rooms, position), position, position);
        idle();
    }

    @Test
    public void roomsShowOccupancyLevelsAndStatusLabels() {
        ClickerRooms rooms = rooms("0", null);
        assertEquals(3, list(rooms).getAdapter().getCount());
        // Expected per row: row 0 uses seekbar_bg2 with no label, row 1 uses bg3 labelled "Full",
        // and row 2 uses bg1 with the closed label and a grey background.
        int[] levels = { R.drawable.seekbar_bg2, R.drawable.seekbar_bg3, R.drawable.seekbar_bg1 };
        String[] labels = { null, "Full", "휴실중" };
        for (int i = 0; i < 3; i++) {
            View row = row(rooms, i);
            ProgressBar bar = row.findViewById(R.id.item_progressbar);
            assertEquals(levels[i], shadowOf(bar.getProgressDrawable()).getCreatedFromResId());
            TextView status = row.findViewById(R.id.item_room_status);
            assertEquals(labels[i] == null ? View.GONE : View.VISIBLE, status.getVisibility());
            if (labels[i] != null) {
                assertEquals(labels[i], status.getText().toString());
            }
        }
        assertEquals(58, ((ProgressBar) row(rooms, 0).findViewById(R.id.item_progressbar)).getProgress());
        assertEquals(Color.rgb(247, 248, 249), ((ColorDrawable) row(rooms, 2).getBackground()).getColor());
        // An empty string does not count as numeric.
        assertFalse(rooms.isNumeric(""));
    }

    @Test
    public void refreshReadsTheRoomsAgain() {
        login("2020002", "reading99");
        ClickerRooms rooms = rooms("0", null);
        // Releasing seat 1021 changes the server's counts, so a real reload shows in row 0's
        // occupied text.
        ask(rooms, "/Clicker/ReleaseReadingSeat?SeatId=1021&userid=2020002&userpass=reading99");
        // A reload that fails leaves the button working.
        String url = app.GLOBAL_LIBRARY_URL;
        // Nothing listens on port 1, so the first refresh fails. After the URL is restored, the
        // same button must still reload.
        app.GLOBAL_LIBRARY_URL = "http://127.0.0.1:1";
        tap(rooms, R.id.btnresearch);
        app.GLOBAL_LIBRARY_URL = url;
        tap(rooms, R.id.btnresearch);
        waitFor(() -> list(rooms).getAdapter().getCount() == 3);
        assertEquals("69", ((TextView) row(rooms, 0).findViewById(R.id.item_occupied)).getText().toString());
    }

    @Test
    public void roomWithoutBeaconChecksTheWifiRangeAndOpensTheRoom() throws Exception {
        // From this address the room accepts the Wi-Fi check, so a toast appears and then the room
        // page opens with room id "2".
        onWifi("HANBIT-LIBRARY", "10.30.5.9");
        ClickerRooms rooms = rooms("0", null);
        tapRoom(rooms, 1);
        assertEquals("도서관 Wifi 인증되었습니다.", toast());
        Intent room = nextStarted(rooms, ClickerWebView.class);
        assertEquals("2", room.getStringExtra("id"));
        assertEquals("제2열람실", room.getStringExtra("customtitle"));
    }

    @Test
    public void roomOutsideTheWifiRangeStillOpensWithoutTheCheck() throws Exception {
        // From an address outside the room's range, no toast appears, yet the room page still
        // opens.
        onWifi("OTHER-NET", "10.30.51.9");
        ClickerRooms rooms = rooms("0", null);
        tapRoom(rooms, 1);
        assertNull(org.robolectric.shadows.ShadowToast.getLatestToast());
        nextStarted(rooms, ClickerWebView.class);
    }

    @Test
    public void gateConfirmIsSentForTheRoomsGroup() throws Exception {
        login("2020002", "reading99");
        onWifi("HANBIT-LIBRARY", "10.20.3.4");
        // With gateconfirm "1" and pass "yes", tapping row 0 on the library network confirms
        // arrival at seat 21. The server then drops need_gateconfirm to "0".
        ClickerRooms rooms = rooms("1", "yes");
        tapRoom(rooms, 0);
        assertEquals("21번 좌석이 도착인증되었습니다.", toast());
        assertEquals("0", ask(rooms, "/Clicker/GetMyInformation?userid=2020002&userpass=reading99")
                .optString("l_clicker_user_status_need_gateconfirm"));
    }

    @Test
    public void roomWithBeaconScansForIt() {
        login("2020001", "hanbit1234");
        beaconReady();
        ClickerRooms rooms = rooms("0", null);
        tapRoom(rooms, 0);
        later(2);
        Intent scan = nextStarted(rooms, SeatListBleScan.class);
        // Row 0 carries beacon group G1, and its IP list is passed on unparsed, stars and comma
        // included.
        assertEquals("G1", scan.getStringExtra("beacongroup"));
        assertEquals("10.20.*.*, 127.0.0.1", scan.getStringExtra("iplist"));
    }
}
