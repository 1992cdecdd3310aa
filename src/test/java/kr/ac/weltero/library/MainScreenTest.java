/*
 * Checks Main's side menu, links, tabs, search history and back key, and also the language screen
 * that leads to Main. The tests tap real views and then read the intents the activity asks the
 * host to start. openMain waits for the icon grid, so each Main test begins after the library
 * settings have loaded. History rows are read through the list adapter's getView and turned into
 * "title/count" text by row.
 */
package kr.ac.weltero.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Language, book search, links and tabs, and the back key on Main. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void chosenLanguageIsStoredAndShownOnMain() {
        ClickerLanguage language = open(ClickerLanguage.class);
        assertEquals(View.VISIBLE, language.findViewById(R.id.check_kr).getVisibility());
        tap(language, R.id.englishLayout);
        // The choice is stored under the key "lancode"; getSharedPreference would return an empty
        // string if nothing had been stored.
        assertEquals("en", new SharedPreference().getSharedPreference(language, "lancode"));

        Main main = follow(language, Main.class);
        // Main reads the stored code and shows the language name, "English" for "en".
        assertEquals("English", text(main, R.id.txtLanguageType));
    }

    private ListView history(Main main) {
        return main.findViewById(R.id.historyList);
    }

    /**
     * Builds "title/count" from one history row, for example "자바/2" for a term searched twice.
     */
    private String row(Main main, int position) {
        View row = history(main).getAdapter().getView(position, null, history(main));
        return ((TextView) row.findViewById(R.id.item_title)).getText() + "/" + ((TextView) row.findViewById(R.id.item_click_count)).getText();
    }

    @Test
    public void searchOpensTheSearchPageAndKeepsTheHistory() {
        Main main = openMain();
        EditText find = main.findViewById(R.id.findTxt);
        find.setText("자바");
        tap(main, R.id.findBtn);
        Intent search = nextStarted(main, ClickerWebView.class);
        assertEquals("자바", search.getStringExtra("searchKey"));

        find.setText("파이썬");
        // The keyboard's search action counts as a search too, so 파이썬 enters the history without a
        // tap.
        main.onEditorAction(find, EditorInfo.IME_ACTION_SEARCH, null);
        find.setText("자바");
        tap(main, R.id.findBtn);
        // The box still holds 자바, so the history opens filtered to the one matching entry.
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchKeyHistoryLayout).getVisibility());
        assertEquals("자바", history(main).getAdapter().getCount() == 1 ? row(main, 0).split("/")[0] : "filter failed");

        find.setText("");
        // With the box empty, both terms are listed; 자바, searched twice and most recently, comes
        // first.
        assertEquals(2, history(main).getAdapter().getCount());
        assertEquals("자바/2", row(main, 0));
        assertEquals("파이썬/1", row(main, 1));
        // Clears the searches started so far, so the next check sees only the row tap.
        shadowOf(main).clearNextStartedActivities();
        history(main).getAdapter().getView(1, null, history(main)).performClick();
        assertEquals("파이썬", nextStarted(main, ClickerWebView.class).getStringExtra("searchKey"));

        tap(main, R.id.closeHistory);
        assertEquals(View.GONE, main.findViewById(R.id.searchKeyHistoryLayout).getVisibility());
        tap(main, R.id.deleteHistory);
        assertEquals(View.GONE, main.findViewById(R.id.searchKeyHistoryLayout).getVisibility());
        // After the delete, typing the start of a former term leaves the history hidden.
        find.setText("자");
        assertEquals(View.GONE, main.findViewById(R.id.searchKeyHistoryLayout).getVisibility());
    }

    @Test
    public void linksOpenTheirPagesAndLoginOnlyOnesOpenTheMenu() {
        Main main = openMain();
        tap(main, R.id.guideImg);
        Intent guide = nextStarted(main, ClickerWebView.class);
        assertEquals("/Common?html=/Users/Example/Docs/timeguide.cshtml", guide.getStringExtra("url"));
        assertEquals("이용안내", guide.getStringExtra("customtitle"));

        // The side menu is looked up from the root view, not from Main's content view.
        View menu = main.findViewById(R.id.loginLayout).getRootView().findViewById(R.id.selectLanguageLayout);
        tap(main, R.id.mainTab2);
        assertEquals("로그인을 하시기 바랍니다.", toast());
        assertTrue(menu.isShown());
        // A tab that needs a login opens the side menu with a toast and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(main, R.id.instaImg);
        // External links ask for confirmation first; button 1 confirms and only then is the
        // browser intent started.
        tapDialog(1);
        assertEquals("https://www.instagram.com/example_library/?hl=ko", shadowOf(main).getNextStartedActivity().getDataString());
        tap(main, R.id.pwLink);
        tapDialog(1);
        // The password link is built from the library URL, here the test server's address.
        assertEquals(server.url() + "/Account/FindPassword", shadowOf(main).getNextStartedActivity().getDataString());
        tap(main, R.id.callLayout);
        assertEquals(Intent.ACTION_SEND, shadowOf(main).getNextStartedActivity().getAction());
        tap(main, R.id.upgradeLayout);
        assertEquals("market://details?id=kr.ac.weltero.library", shadowOf(main).getNextStartedActivity().getDataString());
        tap(main, R.id.selectLanguageLayout);
        nextStarted(main, ClickerLanguage.class);
    }

    @Test
    public void tabsOpenMyPagesWhenLoggedIn() {
        login("2020001", "hanbit1234");
        Main main = openMain();
        tap(main, R.id.mainTab3);
        // Tab 3 opens the web view with the my-page search type.
        assertEquals(new LCCommon().ClickerTypeMyClicker, nextStarted(main, ClickerWebView.class).getStringExtra("searchpoint"));
        tap(main, R.id.mainTab4);
        // Tab 4 opens the ID card as type1.
        assertEquals("type1", nextStarted(main, NativeIDcard.class).getStringExtra("idcardType"));
        tap(main, R.id.journalImg);
        tapDialog(1);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("/Account/DirectLogon?UserId=MjAyMDAwMQ"));
    }

    @Test
    public void backClosesTheMenuThenAsksOnceMoreThenExits() {
        Main main = openMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        tap(main, R.id.listSideBtn);
        View menu = main.findViewById(R.id.selectLanguageLayout);
        assertTrue(menu.isShown());

        // The first back press only closes the open side menu.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(menu.isShown());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("'뒤로' 버튼 한번 더 누르면 종료됩니다.", toast());
        assertFalse(main.isFinishing());
        // A second press right after the warning toast finishes Main.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
