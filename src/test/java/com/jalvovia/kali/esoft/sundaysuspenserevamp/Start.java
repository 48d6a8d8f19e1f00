/*
 * Runs the app once for a person to look at rather than to assert anything: serves stubs/sheet.tsv
 * through SheetServer, downloads it, prints the row count and up to three titles, and saves the
 * drawn window as target/start-screen.png.
 */
package com.jalvovia.kali.esoft.sundaysuspenserevamp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import spreadsheet.SheetServer;

/** Starts the app under Robolectric with the stand-in sheet server: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        SheetServer server = SheetServer.start(MainScreen.sheetPort(), Paths.get("stubs", "sheet.tsv"));
        try {
            MainScreen screen = new MainScreen();
            screen.download();
            System.out.println("Rows listed: " + screen.count());
            for (int i = 0; i < Math.min(3, screen.count()); i++) {
                System.out.println("  " + screen.title(i));
            }
            View decor = screen.activity.getWindow().getDecorView();
            // createBitmap throws on a zero width or height, so this relies on setup() having laid
            // out the window.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target", "start-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
