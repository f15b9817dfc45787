/*
 * Runs under Robolectric, so the app's files directory is a real local folder and the bytes on
 * disk can be read. The test saves a game under one match id and checks the file does not hold its
 * text in readable form. It then loads the game back and compares it, and shows that the same
 * bytes under another id do not load. After that it deletes the file and reads it again, then
 * round-trips a string under a password.
 */
package com.garrolia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garrolia.kniffel.live.game.BUTTON_KIND;
import com.garrolia.net.GameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The saved game of a match: written encrypted under the match id, read back only under the same id, removed with the match. */
@RunWith(RobolectricTestRunner.class)
public class LocalSaveServiceTest {

    @Test
    public void savedGameIsEncryptedAndReadBackOnlyForItsMatch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalSaveService service = LocalSaveService_.getInstance_(context);
        GameData game = new GameData();
        game.setDeviceID("device-under-test");
        // Two scores are entered, so the loaded game should report two moves, and its score table
        // carries the 24 and the 50 compared below.
        assertTrue(game.addPoints(BUTTON_KIND.SIX, 24));
        assertTrue(game.addPoints(BUTTON_KIND.KNIFFEL, 50));

        service.saveData(90817L, game);
        // The save lands in the files directory as "<matchId>.matchId", here "90817.matchId".
        File file = new File(context.getFilesDir(), "90817.matchId");
        assertTrue(file.exists());
        // ISO-8859-1 maps each byte to exactly one char, so any bytes decode without loss and the
        // substring checks below search the raw file.
        String onDisk = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        // Neither the device id nor a quoted Moves key may appear in the bytes.
        assertFalse("not stored in plain text", onDisk.contains("device-under-test") || onDisk.contains("\"Moves\""));

        GameData loaded = service.loadData(90817L);
        assertTrue(game.isEqual(loaded));
        assertEquals(2, loaded.getMoves());
        assertEquals("device-under-test", loaded.getDevice());
        assertArrayEquals(game.getAllScoreTable(), loaded.getAllScoreTable());

        // the same file under another match id does not open
        Files.copy(file.toPath(), new File(context.getFilesDir(), "12345.matchId").toPath());
        // The file exists under 12345 yet loadData gives null, so reading depends on the id beyond
        // choosing the file name.
        assertNull(service.loadData(12345L));

        service.deleteMatchFile(90817L);
        assertFalse(file.exists());
        // With the file gone, loading the same id gives null rather than throwing.
        assertNull(service.loadData(90817L));

        // a string saved with a password reads back only with that password
        assertTrue(service.saveString("notes.bin", "first-password", "dice 6 6 6"));
        assertEquals("dice 6 6 6", service.loadString("notes.bin", "first-password"));
        // A wrong password must not yield the text; either null or other text passes.
        assertNotEquals("dice 6 6 6", service.loadString("notes.bin", "other-password"));
        assertFalse(new String(Files.readAllBytes(new File(context.getFilesDir(), "notes.bin").toPath()), StandardCharsets.ISO_8859_1).contains("dice 6 6 6"));
    }
}
