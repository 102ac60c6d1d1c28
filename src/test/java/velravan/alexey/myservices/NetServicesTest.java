/*
 * Checks the name field and the rates table against a local GameServer that each test starts
 * before it runs and stops after, so scores sent in one test don't reach the next; scoreOf records
 * another player's score by calling the server directly.
 */
package velravan.alexey.myservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;

import gameserver.GameServer;
import velravan.alexey.my_util.Storage;
import veltanor.alexey.princess5arrow.Launcher;
import veltanor.alexey.princess5arrow.OnScreen;
import veltanor.velravan.gameasd.ActivityASD0;

public class NetServicesTest extends OnScreen {
    private GameServer server;

    @Before
    public void startServer() throws IOException {
        server = Launcher.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Another player's game: a score sent to the server under name.
     */
    private static void scoreOf(String name, int score) throws IOException {
        String address = RuntimeEnvironment.getApplication().getString(R.string.game_server);
        // openStream sends the GET and waits for the answer, so the score is stored before the
        // test goes on; the name goes into the query as it is.
        new URL(address + "rates?login=" + name + "&score=" + score).openStream().close();
    }

    @Test
    public void thePlayersNameIsCheckedWithTheServer() throws Exception {
        scoreOf("Bob", 5);
        openGame();
        EditText field = menu.nameEditText;
        // the keyboard is asked for text, a person's name
        EditorInfo keyboard = new EditorInfo();
        field.onCreateInputConnection(keyboard);
        // Masking keeps only the class and variation bits, so other flags on the field don't
        // change the check.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                keyboard.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
        field.setText("a!b");
        assertEquals("ab", field.getText().toString());
        // The error doesn't come within setText, so the test waits for it; two letters draw the
        // too-short error.
        waitFor(() -> field.getError() != null);
        assertEquals("The name is too short", field.getError().toString());

        field.setError(null);
        field.setText("Bob");
        waitFor(() -> field.getError() != null);
        // Bob's score was sent by scoreOf, so the server knows the name as taken.
        assertEquals("This name is taken", field.getError().toString());
        // A taken name isn't saved: the login reads "", Storage's value for a missing key.
        assertEquals("", activity.myServices.getLogin());

        field.setText("Alice");
        waitFor(() -> activity.myServices.getLogin().equals("Alice"));
        activity.showMenu();
        TextView label = ActivityASD0.menuASD.nameText;
        assertEquals("Alice", label.getText().toString());
        // Once saved, the name shows as a label with no edit field until the label is clicked.
        assertNull(ActivityASD0.menuASD.nameEditText);
        label.performClick();
        EditText again = ActivityASD0.menuASD.nameEditText;

        // no answer from the server: nothing is shown or saved
        server.stop();
        again.setText("Carol");
        // The sleep gives the failing request time to end, and idle runs whatever it posted to the
        // main thread before the checks.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getError());
        assertEquals("Alice", activity.myServices.getLogin());
    }

    @Test
    public void theRatesListThePlayersBestFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        scoreOf("Zed", 50);
        Storage.setString("login", app, "Me");
        Storage.setInt("level", app, 1);
        // One passed level scored 7, so the score sent with the login Me is 7, and Zed's 50 is
        // listed above it.
        Storage.setInt("level_0", app, 7);
        openGame();
        waitFor(() -> menu.scrollView.getChildCount() > 0);
        LinearLayout table = (LinearLayout) menu.scrollView.getChildAt(0);
        assertEquals(2, table.getChildCount());
        assertEquals("1. Zed  50", ((TextView) table.getChildAt(0)).getText().toString());
        assertEquals("2. Me  7", ((TextView) table.getChildAt(1)).getText().toString());
    }
}
