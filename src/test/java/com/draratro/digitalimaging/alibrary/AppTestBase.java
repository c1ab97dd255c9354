package com.draratro.digitalimaging.alibrary;

import static org.junit.Assert.assertTrue;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.draratro.digitalimaging.alibrary.persistence.ApplicationOpenHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacementserver.ReplacementServer;

/**
 * Base of the app tests: each test gets a fresh app (Robolectric), and the replacement server on
 * the settings' port, answering from a copy of stubs/server-data that the test may change
 * (dataDir). ApplicationOpenHelper allows one instance per process, so its count is reset after
 * each test, whose app is gone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    protected File dataDir;
    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        dataDir = _folder.newFolder("server-data");
        Path from = new File("stubs/server-data").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path to = dataDir.toPath().resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(path, to);
                }
            }
        }
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT, dataDir);
    }

    /** Replaces a text in a file of the server's delivery data (which then counts as modified). */
    protected void editData(String path, String from, String to) throws Exception {
        File file = new File(dataDir, "delivery/" + path);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains(from));
        Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        file.setLastModified(System.currentTimeMillis() + 2000);
    }

    @Before
    @After // the sign-in stand-in keeps its user for the whole process
    public void signedOut() {
        AdobeAuthManager.sharedAuthManager().logout();
    }

    /** Performs AppHost's steps in turn, each until the screen is still; a step that finds nothing fails. */
    protected static void steps(String... steps) throws Exception {
        for (String step : steps) {
            assertTrue(step, AppHost.perform(step));
            AppHost.settle();
        }
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Field count = ApplicationOpenHelper.class.getDeclaredField("_instanceCount");
        count.setAccessible(true);
        ((AtomicInteger) count.get(null)).set(0);
    }
}
