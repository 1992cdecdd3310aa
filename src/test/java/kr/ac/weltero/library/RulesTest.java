/*
 * Pins down the helper rules that screens depend on: matching Wi-Fi addresses against IP patterns,
 * reading iBeacon fields, encoding values for the server, closing dialogs, handling JSON, the
 * login table, and how the icon grid adapter fills its cells. Each test calls LCCommon,
 * SillaDialog, LoginDBAdapter or ImageAdapter directly, using only a bare Activity or the app as
 * the Context.
 */
package kr.ac.weltero.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on. */
public class RulesTest extends AppTestBase {

    private final LCCommon LC = new LCCommon();

    /**
     * A set-up plain Activity is enough Context for LCCommon's network and Wi-Fi checks.
     */
    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void wifiIpRangesAcceptStarsSpansAndListsOnly() throws Exception {
        Activity activity = activity();
        // With no Wi-Fi reported, even a matching address fails, so onWifi must come before the
        // positive cases.
        assertFalse("no Wi-Fi", LC.IsValidIpRange(activity, "10.20.*.*", "10.20.3.4"));
        onWifi("HANBIT-LIBRARY", "10.20.3.4");
        assertTrue(LC.IsValidIpRange(activity, "10.20.*.*", "10.20.3.4"));
        // Each dotted part is matched on its own. "1-50" is an inclusive span, so 50 passes and 51
        // fails. "*" matches any part, and a comma list accepts any entry, with spaces allowed.
        assertTrue(LC.IsValidIpRange(activity, "10.30.1-50.*", "10.30.50.1"));
        assertFalse(LC.IsValidIpRange(activity, "10.30.1-50.*", "10.30.51.1"));
        assertTrue(LC.IsValidIpRange(activity, "192.168.0.*, 10.20.3.4", "10.20.3.4"));
        // An empty pattern list matches nothing.
        assertFalse(LC.IsValidIpRange(activity, "", "10.20.3.4"));
        assertTrue(LC.IsValidIpRange(activity, "192.168.0.*", "127.0.0.1"));
        // A span whose start is not a number gives false, and a bare number must match exactly.
        assertFalse(LC.IsIncludeIp("a-50", "3"));
        assertFalse(LC.IsIncludeIp("7", "3"));
        assertTrue(LC.IsIncludeIp("*", "3"));
    }

    @Test
    public void iBeaconRecordGivesUuidMajorAndMinor() {
        // Minor 65535 shows the field is read as unsigned. Changing byte 5 makes getUUID return an
        // empty string.
        byte[] adv = BeaconTest.iBeacon(300, 65535);
        assertEquals("24DDF411-8CF1-440C-87CD-E368DAF9C93E", LC.getUUID(adv));
        assertEquals("300", LC.getMajor(adv));
        assertEquals("65535", LC.getMinor(adv));
        adv[5] = 0x06;
        assertEquals("", LC.getUUID(adv));
    }

    @Test
    public void spongeEncodedValuesAreReadBackByTheServer() throws Exception {
        Activity activity = activity();
        // Two encodings of the same id differ, yet the server reads both back as 2020001. The
        // right password gives status "0" and a wrong one gives "1". Passwords also go through
        // TxtEncodeer before being placed in the URL.
        String id = LC.GetSpongeEncryptString("2020001");
        String again = LC.GetSpongeEncryptString("2020001");
        assertNotEquals(id, again);
        for (String user : new String[] { id, again }) {
            String pass = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString("hanbit1234"));
            assertEquals("0", ask(activity, "/Clicker/GetMyInformation?userid=" + user + "&userpass=" + pass).getString("l_communication_status"));
        }
        assertEquals("1", ask(activity, "/Clicker/GetMyInformation?userid=" + id + "&userpass="
                + LCCommon.TxtEncodeer(LC.GetSpongeEncryptString("hanbit123"))).getString("l_communication_status"));
    }

    @Test
    public void dialogButtonWithoutAListenerStillClosesTheDialog() {
        // A negative button given a null listener sits at sb_dialog_button3 and must still dismiss
        // the dialog.
        SillaDialog dialog = new SillaDialog.Builder(activity()).setTitle("안내").setNegativeButton("닫기", null).create();
        dialog.show();
        dialog.findViewById(R.id.sb_dialog_button3).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void jsonMethodGivesNullForAnAnswerThatIsNotJson() {
        // A path that returns an image, not JSON, makes ask yield null.
        assertNull(ask(activity(), "/users/silla/images/main/sponge-logo.png"));
    }

    @Test
    public void loginTableKeepsOneLoginUntilDeleted() {
        // On an empty table, a select gives "" and a delete reports false. After one insert, the
        // delete reports true and the table is empty again.
        LoginDBAdapter table = new LoginDBAdapter(app);
        assertEquals("", table.SelectLoginData("l_user_id"));
        assertFalse(table.DeleteLoginData());
        assertTrue(table.InsertLoginData("2020001", "hanbit1234"));
        assertEquals("hanbit1234", table.SelectLoginData("l_user_pw"));
        assertTrue(table.DeleteLoginData());
        assertEquals("", table.SelectLoginData("l_user_id"));
    }

    private View cell(ImageAdapter adapter, int position) {
        return adapter.getView(position, null, null);
    }

    private int icon(View cell) {
        return shadowOf(((ImageView) cell.findViewById(R.id.grid_item_image)).getDrawable()).getCreatedFromResId();
    }

    private String label(View cell) {
        return ((TextView) cell.findViewById(R.id.grid_item_title)).getText().toString();
    }

    @Test
    public void gridKeysChooseIconLabelAndBadge() {
        // Under "ko" the labels passed in are shown. Duplicate schedule keys with badges "3" and
        // "0" show that a badge appears only when it is not zero. An unknown key gives a cell with
        // no grid_item_title view.
        new SharedPreference().putSharedPreference(app, "enterRow", "empty");
        RuntimeEnvironment.setQualifiers("ko");
        String[] keys = { "seat_true", "schedule_true", "schedule_true", "wifi_true", "unknown_true" };
        String[] labels = { "좌석", "행사", "행사", "와이파이", "?" };
        String[] badges = { "", "3", "0", "", "" };
        ImageAdapter adapter = new ImageAdapter(app, keys, labels, badges);
        assertEquals(5, adapter.getCount());

        assertEquals(R.drawable.seat_green, icon(cell(adapter, 0)));
        assertEquals("좌석", label(cell(adapter, 0)));
        assertEquals(R.drawable.wifi_green, icon(cell(adapter, 3)));
        TextView badge = cell(adapter, 1).findViewById(R.id.badgeCountTxt);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        assertEquals(View.GONE, cell(adapter, 2).findViewById(R.id.badgeCountTxt).getVisibility());
        assertNull(cell(adapter, 4).findViewById(R.id.grid_item_title));
        // A cell scrolled out and handed back for another position shows that position's item.
        View recycled = adapter.getView(3, cell(adapter, 0), null);
        assertEquals("와이파이", label(recycled));
        assertEquals(R.drawable.wifi_green, icon(recycled));

        RuntimeEnvironment.setQualifiers("en");
        // Under "en" the seat label comes from R.string.seat, not from the Korean label passed in.
        assertEquals(app.getString(R.string.seat), label(new ImageAdapter(app, keys, labels, badges).getView(0, null, null)));
    }
}
