package org.mirelio.rc;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the mod in the stand-in host, as the start command does, with a script of host events; returns what it printed. */
public final class HostRun {
    private HostRun() {}

    public static String run(Path runDir, String... lines) throws Exception {
        Files.createDirectories(runDir);
        Path script = runDir.resolve("test.script");
        Files.writeString(script, String.join("\n", lines) + "\n");
        Process p = new ProcessBuilder("java", "-Dhost.run=" + runDir, "-cp", System.getProperty("java.class.path"),
                "host.Launcher", new File("target/classes").getAbsolutePath(), script.toString())
                .directory(runDir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) throw new AssertionError("host failed:\n" + out);
        return out;
    }

    /** The text lines that each "render" event printed, one string per frame. */
    public static List<String> frames(String out) {
        List<String> frames = new ArrayList<>();
        for (String part : out.split("\n> render\n", -1)) {
            StringBuilder texts = new StringBuilder();
            for (String line : part.split("\n")) {
                if (line.startsWith("> ")) break;
                if (line.startsWith("text ")) texts.append(line.substring(5)).append('\n');
            }
            frames.add(texts.toString());
        }
        return frames.subList(1, frames.size());
    }
}
