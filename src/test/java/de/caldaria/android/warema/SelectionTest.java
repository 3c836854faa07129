/*
 * Robolectric tests of the two list screens reached from the main screen: the motor selection,
 * with its by-name and by-number tabs and a shared search field, and the instructions list of
 * PDFs. Each test starts from Host.start and a set-up MainActivity. Tests that expect content
 * first call Host.update(main), while the empty-content test skips it and expects the
 * update_necessary popup instead. The rows helper turns a RecyclerView into strings, writing
 * section header rows as bracketed letters, so one expected list checks grouping and order
 * together. Taps go through Host.tap, and the started Intent is read back from the Robolectric
 * shadow.
 */
package de.caldaria.android.warema;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import de.caldaria.android.warema.activities.AutoModeManualSelectActivity;
import de.caldaria.android.warema.activities.BaseActivity;
import de.caldaria.android.warema.activities.InstructionsActivity;
import de.caldaria.android.warema.activities.MainActivity;
import de.caldaria.android.warema.activities.MotorPagerActivity;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.json.motor.MotorJson;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import luek.yins.updater.support.Config;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static de.caldaria.android.warema.StartAndMainTest.popupMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The texts of the rows a list shows: section letters and entries. */
    static List<String> rows(RecyclerView list) {
        // Waits up to 5 until no layout is pending, because findViewHolderForAdapterPosition
        // returns null for rows that are not laid out yet, and the loop below would then throw.
        Host.waitFor(() -> !list.isLayoutRequested(), 5);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView letter = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.alphabet_letter);
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvname);
            // A row that has an alphabet_letter view is a section header and is written as "[A]";
            // any other row contributes its tvname text.
            rows.add(letter != null ? "[" + letter.getText() + "]" : name.getText().toString());
        }
        return rows;
    }

    private AutoModeManualSelectActivity openSelection() {
        // The automatic-mode button opens the selection only while connection_status is "free"
        // (StartAndMainTest checks this), so the click waits up to 20 for that status.
        Host.waitFor(() -> "free".equals(BaseActivity.connection_status), 20);
        main.findViewById(R.id.button_fa_automatisch).performClick();
        return Host.next(main);
    }

    private static RecyclerView tab(AutoModeManualSelectActivity selection, int index) {
        // Fragment index 0 is used as the by-name tab and 1 as the by-number tab, so the order of
        // getFragments must follow the tab order.
        Fragment fragment = selection.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView().findViewById(R.id.rv_recycler_view);
    }

    @Test
    public void motorSelectionListsSearchesAndOpensAMotor() {
        Host.update(main);
        AutoModeManualSelectActivity selection = openSelection();
        RecyclerView byName = tab(selection, 0);
        RecyclerView byNumber = tab(selection, 1);
        // Entries are grouped by their first character. The by-number list holds 5 rows: 2 headers
        // plus 3 numbers.
        assertEquals(Arrays.asList("[A]", "Alpha Antriebe - Rollladenmotor 230", "[B]", "Beta Motoren - Jalousiemotor SMI"), rows(byName));
        assertEquals(Arrays.asList("[1]", "1001", "[2]", "2001", "2002"), rows(byNumber));

        EditText search = selection.findViewById(R.id.input_search_query);
        // The upper-case query still finds "Jalousiemotor", so the search ignores case; the other
        // name and its [A] header drop out.
        search.setText("JALOUSIE");
        assertEquals(Arrays.asList("[B]", "Beta Motoren - Jalousiemotor SMI"), rows(byName));
        // "00" occurs in all three numbers, so the list is unchanged. "2002" leaves a single entry
        // under its header.
        search.setText("00");
        assertEquals(Arrays.asList("[1]", "1001", "[2]", "2001", "2002"), rows(byNumber));
        search.setText("2002");
        assertEquals(Arrays.asList("[2]", "2002"), rows(byNumber));
        ((ViewPager) selection.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Turning the pager to page 1 empties the search field, and the by-number list is back to
        // all 5 rows.
        assertEquals("", search.getText().toString());
        assertEquals(5, rows(byNumber).size());

        // Position 3 in [1], 1001, [2], 2001, 2002 is the 2001 row. The MotorPagerActivity it
        // starts gets the MotorJson as the "motor" extra, with id 2.
        Host.tap(byNumber, 3);
        Intent intent = shadowOf(selection).getNextStartedActivity();
        assertEquals(MotorPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Integer.valueOf(2), ((MotorJson) intent.getSerializableExtra("motor")).getMotorId());
    }

    @Test
    public void withoutContentTheListsAreEmptyAndAskForAnUpdate() {
        // Without Host.update there is no stored content, so opening a list shows the update popup
        // and leaves the list empty.
        AutoModeManualSelectActivity selection = openSelection();
        assertEquals(selection.getString(R.string.update_necessary), popupMessage());
        assertEquals(0, tab(selection, 0).getAdapter().getItemCount());

        // Clears the selection screen's popup so that popupMessage below reads the instructions
        // screen's popup.
        ShadowDialog.reset();
        main.findViewById(R.id.button_fa_instructions).performClick();
        InstructionsActivity instructions = Host.next(main);
        assertEquals(instructions.getString(R.string.update_necessary), popupMessage());
        assertEquals(0, ((RecyclerView) instructions.findViewById(R.id.instrctions_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void instructionsListThePdfsOfTheLanguageAndHandOneToAViewer() throws Exception {
        Host.update(main);
        main.findViewById(R.id.button_fa_instructions).performClick();
        InstructionsActivity instructions = Host.next(main);
        RecyclerView list = instructions.findViewById(R.id.instrctions_recyclerView);
        // With the default language the German PDF names are listed, each under its initial
        // letter.
        assertEquals(Arrays.asList("[M]", "Montageanleitung.pdf", "[P]", "Programmieranleitung.pdf"), rows(list));

        // Position 3 is Programmieranleitung.pdf. The file is copied to
        // temp/programmieranleitung.pdf, under a lower-cased name, and offered through the app's
        // content provider. The copy must match the served source byte for byte.
        Host.tap(list, 3);
        Intent view = shadowOf(instructions).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("de.caldaria.android.warema.smart.provider", view.getData().getAuthority());
        File copy = new File(Config.STORAGE_ROOT + "temp/programmieranleitung.pdf");
        assertTrue(Arrays.equals(Files.readAllBytes(Host.content.toPath().resolve("anleitungen/deutsch/Programmieranleitung.pdf")), Files.readAllBytes(copy.toPath())));

        // Saving "lang" as 1 and applying it switches to the English folder. A new
        // InstructionsActivity is built because the open one keeps the list it already loaded.
        Hodgepodge.savePreferences(main, "lang", 1);
        Hodgepodge.updateLanguage(main);
        instructions = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        assertEquals(Arrays.asList("[M]", "Mounting instructions.pdf", "[P]", "Programming instructions.pdf"),
                rows((RecyclerView) instructions.findViewById(R.id.instrctions_recyclerView)));
    }
}
