/*
 * Each test saves the local server, plus a path prefix, as Refresh's server and starts the screen.
 * It then runs the held-back CallWS to the end and idles the main looper so that the results are
 * applied. The tests read the database, the stored version and the latest alert to check three
 * cases: a new version, an equal version, and a version that is bad or can't be fetched.
 */
package com.valtelor.process;

import static com.ringtones.RingtoneListTest.items;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.database.DBHelper;
import com.preferences.Preferences;
import com.ringtones.R;
import com.ringtones.RingtoneList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Runs CallWS as RingtoneList runs it, against a server on 127.0.0.1 that serves stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class CallWSTest {
    /**
     * JUnit builds a new instance for each test, so these fields are fresh every time. background
     * holds CallWS until runAll.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final DBHelper db = new DBHelper(app);
    private final PausedExecutorService background = new PausedExecutorService();
    private HttpServer server;

    @Before
    public void serveStubs() throws IOException {
        // Port 0 lets the system pick a free port, which startAgainst reads back through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under the stubs folder of the working directory, and
            // anything that is not a regular file there gets a 404.
            Path file = Paths.get("stubs", exchange.getRequestURI().getPath());
            send(exchange, Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
        });
        // HttpServer uses the longest matching context, so every request under /bad/ gets the text
        // "three" instead of a stub file.
        server.createContext("/bad/", exchange -> send(exchange, "three".getBytes()));
        server.start();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        // A length of -1 means no body, as the 404 has none; otherwise the exact byte count is
        // declared.
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private RingtoneList startAgainst(String path) {
        // The path becomes part of the server prefix, so all of Refresh's rewritten URLs fall
        // under it; "/bad/" sends every request to the /bad/ context.
        Preferences.saveServer(app, "http://127.0.0.1:" + server.getAddress().getPort() + path);
        RingtoneList activity = Robolectric.buildActivity(RingtoneList.class).setup().get();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertNoUpdatesAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version Alert", shadowOf(alert).getTitle().toString());
        assertEquals("No Updates Available.", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void newVersionStoresBothListsAndShowsTheFirstCategory() {
        RingtoneList activity = startAgainst("/");

        assertEquals(5, db.numberOfRows());
        assertEquals(3, db.numberOfRowsWall());
        assertEquals("3", Preferences.getVersion(app));
        assertEquals(List.of("Devotional", "Folk", "Melody"),
                items(activity.findViewById(R.id.list_slidermenu)));
        assertEquals(List.of("Temple Bells", "Morning Prayer"),
                items(activity.findViewById(R.id.list_ringtones)));
    }

    @Test
    public void sameVersionWrittenDifferentlyShowsNoUpdatesAndKeepsTheLists() {
        // Stored "3.0" and the served version, which the first test stores as "3", are expected to
        // count as the same.
        Preferences.saveVersion(app, "3.0");
        // This old row has to survive, which shows that the lists were not replaced.
        db.insert("1", "Old", "Old Tune", "100 KB", "Old", "old.mp3");
        startAgainst("/");

        assertNoUpdatesAlert();
        assertEquals(1, db.numberOfRows());
        assertEquals(0, db.numberOfRowsWall());
        assertEquals("3.0", Preferences.getVersion(app));
    }

    @Test
    public void versionThatIsNotANumberOrCannotBeFetchedShowsNoUpdates() {
        // Both prefixes run in one test, on the same database and preferences. /bad/ serves text
        // that is not a number, and for /missing/ the fetch is expected to fail, so Refresh
        // returns "".
        for (String path : new String[]{"/bad/", "/missing/"}) {
            startAgainst(path);
            assertNoUpdatesAlert();
            assertEquals(0, db.numberOfRows());
            assertEquals("0", Preferences.getVersion(app));
        }
    }
}
