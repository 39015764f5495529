/*
 * Opens the bank screen from a received BankProtocol menu with two accounts, one holding 30
 * history entries. It then clicks into the Dollars card, scrolls its history, goes back through
 * the banner and closes with ESCAPE. Rendered text frames and two screenshots in the run folder
 * are the evidence.
 */
package org.mirelio.rc.client.bank;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** The bank menu opens the terminal; a card opens the account's whole history, the wheel scrolls it, the banner leads back. */
class BankTest {
    @TempDir Path dir;

    @Test
    void accountDetailScrollAndBack() throws Exception {
        StringBuilder history = new StringBuilder();
        // Builds 30 entries, "Tx 1" to "Tx 30", each with amount "i $", all sharing one timestamp.
        for (int i = 1; i <= 30; i++) history.append(i > 1 ? "," : "").append("{'time':1718000000000,'label':'Tx ").append(i).append("','amount':'").append(i).append(" $','sign':1}");
        String out = HostRun.run(dir, "join", ("recv org.mirelio.rc.net.BankProtocol$Menu {'open':true,'owner':'Trainer','accounts':["
                        + "{'key':'d','name':'Dollars','balance':'12 500 $','spent':'','earned':'','since':0,'history':[" + history + "]},"
                        + "{'key':'t','name':'Tokens','balance':'42','spent':'','earned':'','since':0,'history':[]}]}").replace('\'', '"'),
                "render", "click 320 115", "render", "screenshot top.png", "scroll 320 200 -1", "screenshot scrolled.png", "click 320 88", "render", "press ESCAPE");
        assertTrue(out.contains("screen org.mirelio.rc.client.bank.BankScreen"), out);
        List<String> frames = HostRun.frames(out);
        // The overview card shows only the newest three; the trailing newline keeps "Tx 3\n" from
        // matching inside "Tx 30".
        assertTrue(frames.get(0).contains("Dollars\n") && frames.get(0).contains("Tokens") && frames.get(0).contains("Tx 3\n") && !frames.get(0).contains("Tx 4\n"), frames.get(0));
        // The detail view's banner reads "<  Dollars" and includes the last entry.
        assertTrue(frames.get(1).contains("<  Dollars\n") && frames.get(1).contains("Tx 30\n"), frames.get(1));
        // The scroll must change the picture, so the two screenshots' bytes must differ.
        assertFalse(Arrays.equals(Files.readAllBytes(dir.resolve("top.png")), Files.readAllBytes(dir.resolve("scrolled.png"))));
        assertTrue(frames.get(2).contains("Bank\n") && frames.get(2).contains("Tokens"), frames.get(2));
        assertTrue(out.contains("> press ESCAPE\nscreen none"), out);
    }
}
