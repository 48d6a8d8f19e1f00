/*
 * Tests loading the episode list from a sheet server started before each test on the port of
 * MainActivity.data_list, serving the temporary file that writeSheet fills. A good sheet must
 * replace the list, last sheet row first, and be cached. A refresh must not add rows twice. A bad
 * row, an unreachable server or a body that is no query response must leave the built-in 267 rows
 * and stop the spinner.
 */
package com.jalvovia.kali.esoft.sundaysuspenserevamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import spreadsheet.SheetServer;

@RunWith(RobolectricTestRunner.class)
public class SheetDownloadTest {

    private Path sheet;
    private SheetServer server;

    @Before
    public void startSheetServer() throws Exception {
        sheet = Files.createTempFile("sheet", ".tsv");
        // Started before any MainScreen so that the activity's download finds it on the same port.
        server = SheetServer.start(MainScreen.sheetPort(), sheet);
    }

    @After
    public void stopSheetServer() throws Exception {
        server.stop();
        Files.delete(sheet);
    }

    private void writeSheet(String... rows) throws Exception {
        Files.write(sheet, String.join("\n", rows).getBytes(StandardCharsets.UTF_8));
    }

    private static SwipeRefreshLayout swipe(MainScreen screen) {
        return screen.activity.findViewById(R.id.swiperefresh);
    }

    @Test
    public void downloadReplacesTheListLastRowFirstAndCachesIt() throws Exception {
        // Quotes in a cell check that they survive the JSON response and reach the title
        // unchanged.
        writeSheet("Alpha\tFirst \"quoted\" author\thttp://a/1.mp3\t1", "Beta\tSecond\thttp://a/2.mp3\t2");
        MainScreen screen = new MainScreen();
        screen.download();

        assertEquals(2, screen.count());
        assertEquals("Beta - Second", screen.title(0));
        assertEquals("Alpha - First \"quoted\" author", screen.title(1));
        String cached = PreferenceManager.getDefaultSharedPreferences(screen.activity).getString("CACHED_STORY_LIST", null);
        // The cache keeps the table in sheet order: Beta is at index 1 there, though it is listed
        // first.
        assertEquals("Beta", new JSONObject(cached).getJSONArray("rows").getJSONObject(1)
                .getJSONArray("c").getJSONObject(0).getString("v"));
        assertFalse(swipe(screen).isRefreshing());
    }

    @Test
    public void swipeRefreshShowsTheChangedSheetWithoutDoubling() throws Exception {
        writeSheet("Alpha\tFirst\thttp://a/1.mp3\t1");
        MainScreen screen = new MainScreen();
        screen.download();

        writeSheet("Alpha\tFirst\thttp://a/1.mp3\t1", "Gamma\tThird\thttp://a/3.mp3\t3");
        // Reads SwipeRefreshLayout's private listener field to trigger the refresh that a swipe
        // would start.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe(screen), "mListener");
        refresh.onRefresh();
        screen.download();

        // Two rows, not three: the refresh replaces the list instead of appending to it.
        assertEquals(2, screen.count());
        assertEquals("Gamma - Third", screen.title(0));
        assertEquals("Alpha - First", screen.title(1));
    }

    @Test
    public void badRowsLeaveTheListAsItWas() throws Exception {
        // One row has too few cells and the other a non-number episode, which SheetServer sends as
        // null.
        for (String bad : new String[] {"Broken\tNo url", "Beta\tSecond\thttp://a/2.mp3\tsoon"}) {
            writeSheet("Alpha\tFirst\thttp://a/1.mp3\t1", bad);
            MainScreen screen = new MainScreen();
            screen.download();

            // The whole download is rejected, so even the good Alpha row is not shown.
            assertEquals(267, screen.count());
            assertEquals("Khagam Part-1 - Satyajit Ray", screen.title(0));
            assertFalse(swipe(screen).isRefreshing());
        }
    }

    @Test
    public void failedDownloadStopsTheSpinnerAndKeepsTheList() throws Exception {
        server.stop();
        MainScreen unreachable = new MainScreen();
        unreachable.download();
        assertFalse(swipe(unreachable).isRefreshing());
        assertEquals(267, unreachable.count());

        // A 200 reply whose body is plain text, not a query response.
        HttpServer errorPage = HttpServer.create(new InetSocketAddress("127.0.0.1", MainScreen.sheetPort()), 0);
        errorPage.createContext("/", exchange -> {
            byte[] body = "Service unavailable".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        errorPage.start();
        try {
            MainScreen screen = new MainScreen();
            screen.download();
            assertFalse(swipe(screen).isRefreshing());
            assertEquals(267, screen.count());
        } finally {
            errorPage.stop(0);
        }
    }
}
