/*
 * Spring Boot integration tests run FileSystemService and LocationTracker against a JUnit
 * temporary directory, which is injected as files.base-dir before the context starts. The static
 * temp directory is created once for the whole class, so each test uses its own directory names.
 * The tracker bean keeps its location across tests, so it is reset after each one. The tests cover
 * creating, listing, navigating, deleting and moving, plus rejected paths and wrapped I/O
 * failures.
 */
package de.obtator.files;

import static org.junit.jupiter.api.Assertions.*;

import de.obtator.files.FileSystemService.ContentContainer;
import de.obtator.files.exception.FileSystemServiceException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest
class FileSystemServiceTest {
    /**
     * Must be static so that the property source below can read it before the application context
     * is built.
     */
    @TempDir
    static Path baseDir;

    @DynamicPropertySource
    static void baseDir(DynamicPropertyRegistry registry) {
        // Passed as a supplier, so the value is read when the property is resolved.
        registry.add("files.base-dir", baseDir::toString);
    }

    @Autowired
    private FileSystemService fileSystemService;

    @Autowired
    private LocationTracker locationTracker;

    /**
     * Without this, a test that navigates with setCurrentLocation would leave later tests working
     * inside its subdirectory.
     */
    @AfterEach
    void reset() {
        locationTracker.reset();
    }

    @Test
    void createsDirectory() {
        fileSystemService.createDirectory("created");
        assertTrue(Files.isDirectory(baseDir.resolve("created")));
    }

    @Test
    void listsNameDirectoryAndSize() throws Exception {
        Path listed = fileSystemService.createDirectory("listed");
        Files.writeString(listed.resolve("a.txt"), "abc");
        Files.createDirectory(listed.resolve("sub"));
        // list() reads the current location, so the listing covers only the file and subdirectory
        // created here.
        locationTracker.setCurrentLocation("listed");
        var list = fileSystemService.list();
        assertEquals(2, list.size());
        // The size of 3 is the byte length of "abc".
        assertTrue(list.contains(new ContentContainer(false, "a.txt", 3)));
        assertTrue(list.stream().anyMatch(entry -> entry.directory() && entry.name().equals("sub")));
    }

    @Test
    void navigatesIntoSubdirectory() {
        fileSystemService.createDirectory("outer");
        locationTracker.setCurrentLocation("outer");
        fileSystemService.createDirectory("inner");
        // The inner directory ends up under outer, which shows that createDirectory resolves names
        // against the current location.
        assertTrue(Files.isDirectory(baseDir.resolve("outer/inner")));
    }

    @Test
    void resetsToBaseDirectory() {
        fileSystemService.createDirectory("away");
        locationTracker.setCurrentLocation("away");
        locationTracker.reset();
        assertEquals(baseDir, locationTracker.getCurrentLocation());
    }

    @Test
    void deletes() {
        fileSystemService.createDirectory("gone");
        assertTrue(fileSystemService.delete("gone"));
        assertFalse(Files.exists(baseDir.resolve("gone")));
        // Deleting a name that no longer exists returns false rather than throwing.
        assertFalse(fileSystemService.delete("gone"));
    }

    @Test
    void moves() throws Exception {
        Files.writeString(baseDir.resolve("from.txt"), "x");
        // move takes already resolved paths, unlike the name-based methods.
        fileSystemService.move(baseDir.resolve("from.txt"), baseDir.resolve("to.txt"));
        assertFalse(Files.exists(baseDir.resolve("from.txt")));
        assertEquals("x", Files.readString(baseDir.resolve("to.txt")));
    }

    @Test
    void refusesNamesThatLeaveBaseDirectory() {
        // "../x" resolves outside the base directory. This message and the "Absolute path" message
        // are checked by prefix only, and the other two messages are checked in full.
        assertTrue(assertThrows(IllegalStateException.class, () -> fileSystemService.createDirectory("../x"))
                .getMessage().startsWith("Illegal path"));
        assertEquals("Relative path",
                assertThrows(IllegalStateException.class, () -> locationTracker.setCurrentLocation("..")).getMessage());
        assertTrue(assertThrows(IllegalStateException.class, () -> locationTracker.setCurrentLocation(baseDir.toString()))
                .getMessage().startsWith("Absolute path"));
        assertEquals("Null", assertThrows(IllegalStateException.class, () -> fileSystemService.delete(null)).getMessage());
    }

    @Test
    void reportsFailedFileOperations() throws Exception {
        fileSystemService.createDirectory("full");
        Files.writeString(baseDir.resolve("full/file.txt"), "x");
        // Creating a directory that already exists and deleting a non-empty directory both come
        // back as FileSystemServiceException.
        assertThrows(FileSystemServiceException.class, () -> fileSystemService.createDirectory("full"));
        assertThrows(FileSystemServiceException.class, () -> fileSystemService.delete("full"));
    }
}
