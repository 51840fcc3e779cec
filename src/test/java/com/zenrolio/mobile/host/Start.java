package com.zenrolio.mobile.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -Pstart test -Dscript=FILE, or the script on standard input): starts the stand-in
 * server, then runs the app as a phone does, one action a line:
 * tap ID | tap LIST_ID POSITION | tap "TEXT" | swipe ID | swipe LIST_ID POSITION | pull ID | pull ID up | longtap ID | type ID TEXT | enter ID | back | wait SECONDS |
 * start ACTIVITY_CLASS [key=value ...] | launch | result IMAGE_FILE | location LAT LNG | contact NAME NUMBER | screen | # comment |
 * js WEBVIEW_ID OBJECT METHOD TEXT (what the shown page's script calls on the app).
 * Without a leading start it launches the LAUNCHER activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @Test
    public void start() throws Exception {
        try {
            Class.forName("stubserver.StubServer").getMethod("start").invoke(null);
        } catch (ClassNotFoundException e) {
            // no stand-in server in the build yet
        }
        String script = System.getProperty("script", "");
        BufferedReader in = script.isEmpty()
                ? new BufferedReader(new InputStreamReader(standardInput(), StandardCharsets.UTF_8))
                : Files.newBufferedReader(Paths.get(script), StandardCharsets.UTF_8);
        File screens = new File("target/screens");
        File[] old = screens.listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        Driver phone = new Driver();
        boolean started = false;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (!started && !line.startsWith("start ")) {
                run(phone, "launch");
            }
            started = true;
            run(phone, line);
        }
        if (!started) {
            run(phone, "launch");
        }
    }

    /** Runs one action; a failure prints with the app's part of its stack trace, and the script goes on. */
    private static void run(Driver phone, String line) {
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "launch":
                    phone.launch();
                    break;
                case "tap":
                    if (words[1].startsWith("\"")) {
                        phone.tapText(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
                    } else if (words.length > 2) {
                        phone.tap(words[1], Integer.parseInt(words[2]));
                    } else {
                        phone.tap(words[1]);
                    }
                    break;
                case "swipe":
                    if (words.length > 2) {
                        phone.swipe(words[1], Integer.parseInt(words[2]));
                    } else {
                        phone.swipe(words[1]);
                    }
                    break;
                case "pull":
                    phone.pull(words[1], words.length > 2 && words[2].equals("up"));
                    break;
                case "contact":
                    phone.contact(words[1], words[2]);
                    break;
                case "location":
                    phone.location(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                    break;
                case "longtap":
                    phone.longtap(words[1]);
                    break;
                case "type":
                    String[] parts = line.split("\\s+", 3);
                    phone.type(parts[1], parts.length > 2 ? parts[2] : "");
                    break;
                case "enter":
                    phone.enter(words[1]);
                    break;
                case "back":
                    phone.back();
                    break;
                case "wait":
                    phone.waitSeconds(Double.parseDouble(words[1]));
                    break;
                case "start":
                    phone.start(words[1], Arrays.copyOfRange(words, 2, words.length));
                    break;
                case "result":
                    phone.result(new File(words[1]));
                    break;
                case "screen":
                    phone.screen();
                    break;
                case "js":
                    String[] call = line.split("\\s+", 5);
                    phone.js(call[1], call[2], call[3], call.length > 4 ? call[4] : "");
                    break;
                default:
                    System.out.println("! unknown action: " + line);
            }
        } catch (Throwable e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                System.out.println((t == e ? "! " + line + " failed: " : "  caused by: ") + t);
                for (StackTraceElement at : t.getStackTrace()) {
                    if (at.getClassName().startsWith(Start.class.getPackage().getName() + ".")) {
                        break;
                    }
                    System.out.println("\tat " + at);
                }
            }
        }
    }

    /** Surefire gives its test JVM a pipe of its own as standard input: read the one of the mvn process above. */
    private static InputStream standardInput() throws IOException {
        Path own = Files.readSymbolicLink(Paths.get("/proc/self/fd/0"));
        for (ProcessHandle p = ProcessHandle.current(); p.parent().isPresent(); ) {
            p = p.parent().get();
            Path fd = Paths.get("/proc/" + p.pid() + "/fd/0");
            if (!Files.readSymbolicLink(fd).equals(own)) {
                return new FileInputStream(fd.toFile());
            }
        }
        return System.in;
    }
}
