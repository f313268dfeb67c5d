// Stand-in (stubs/): starts every stand-in server; see the class comment.
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Starts the stand-ins for every outside server the app names, on this machine (127.0.0.1),
 * each on the code's own port: the backend and its file root on 8085 plus the push-message
 * path on 80 (Backend), the version-file FTP server on 21 (Ftp) and the error-log SMTPS server
 * on 465 (Mail). The app reaches them when OUTSIDE_HOST=127.0.0.1. Tests call start(); the
 * README's `mvn -B test-compile exec:java@standins` runs main, which stays in the foreground.
 */
public class StandIns {

    public static final String HOST = "127.0.0.1";
    private static Backend backend;
    private static Ftp ftp;
    private static Mail mail;
    private static final List<Path> dirs = new ArrayList<>();

    /** starts all stand-ins once; later calls do nothing */
    public static synchronized void start() {
        // the servers may already run in this JVM, started through another class loader
        if (backend != null || System.getProperty("stubs.standins") != null) return;
        try {
            backend = new Backend(Store.load(Paths.get("stubs/data/seed.json")), temp("standins-files"));
            backend.start(HOST, 8085, 80);
            ftp = new Ftp(HOST, 21, temp("standins-ftp"), Paths.get("stubs/data/Wisdom.xml"));
            mail = new Mail(HOST, 465);
            System.setProperty("stubs.standins", "running");
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-ins did not start", e);
        }
    }

    public static synchronized void stop() {
        if (mail != null) mail.stop();
        if (ftp != null) ftp.stop();
        if (backend != null) backend.stop();
        mail = null;
        ftp = null;
        backend = null;
        System.clearProperty("stubs.standins");
        for (Path dir : dirs) {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (IOException ignored) {
                // a folder left in the temp dir does no harm
            }
        }
        dirs.clear();
    }

    /** a temporary folder, removed by stop() */
    private static Path temp(String prefix) throws IOException {
        Path dir = Files.createTempDirectory(prefix);
        dirs.add(dir);
        return dir;
    }

    /** what the backend holds; lock it while reading, as the request handlers do */
    public static Store store() {
        return backend.store;
    }

    public static Backend backend() {
        return backend;
    }

    public static Ftp ftp() {
        return ftp;
    }

    public static Mail mail() {
        return mail;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(StandIns::stop));
        System.out.println("stand-ins on " + HOST + ": backend http :8085 (files " + backend.fileRoot + "), push http :80"
                + ", ftp :21 (home " + ftp.home + "), smtps :465. Ctrl-C stops them.");
        Thread.currentThread().join();
    }
}
