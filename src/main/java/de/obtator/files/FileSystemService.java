/*
 * Performs file operations relative to the directory held by LocationTracker: it creates and
 * deletes entries by name, moves between given paths, and lists the current directory. Names given
 * to create and delete go through resolveInCurrentLocation, which resolves them against the
 * current location and rejects results outside the configured base directory. Checked IOExceptions
 * are rethrown as the unchecked FileSystemServiceException.
 */
package de.obtator.files;

import de.obtator.files.config.FilesConfig;
import de.obtator.files.exception.FileSystemServiceException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileSystemService {
    @Autowired
    private FilesConfig filesConfig;

    @Autowired
    private LocationTracker locationTracker;

    /**
     * One listing entry: whether it is a directory, its bare file name without parents, and its
     * size in bytes from Files.size.
     */
    public record ContentContainer(boolean directory, String name, long size) {}

    public Path createDirectory(String name) {
        try {
            // Fails if the entry already exists or its parent is missing, and that failure
            // surfaces as FileSystemServiceException.
            return Files.createDirectory(resolveInCurrentLocation(name));
        } catch (IOException e) {
            throw new FileSystemServiceException("Could not create directory", e);
        }
    }

    public boolean delete(String name) {
        try {
            // Returns false instead of throwing when nothing exists under the name.
            return Files.deleteIfExists(resolveInCurrentLocation(name));
        } catch (IOException e) {
            throw new FileSystemServiceException("Could not delete file", e);
        }
    }

    private Path resolveInCurrentLocation(String name) {
        if (name == null) {
            throw new IllegalStateException("Null");
        }
        Path resolved = locationTracker.getCurrentLocation().resolve(name);
        // Both sides are made absolute and normalized so ".." segments collapse before comparing;
        // for example, base "data" and name "../x" give ".../x", which does not start with
        // ".../data", so it is rejected.
        Path baseDir = Paths.get(filesConfig.getBaseDir()).toAbsolutePath().normalize();
        if (!resolved.toAbsolutePath().normalize().startsWith(baseDir)) {
            throw new IllegalStateException("Illegal path: " + name);
        }
        // The resolved path is returned as it was before normalization.
        return resolved;
    }

    public Path move(Path originalPath, Path newPath) {
        try {
            return Files.move(originalPath, newPath);
        } catch (IOException e) {
            throw new FileSystemServiceException("Could not move file", e);
        }
    }


    public List<ContentContainer> list() {
        // try-with-resources closes the directory stream that Files.list holds open.
        try (var files = Files.list(locationTracker.getCurrentLocation())) {
            return files
                    .map(path -> {
                        try {
                            return new ContentContainer(Files.isDirectory(path), path.getFileName().toString(), Files.size(path));
                        } catch (IOException e) {
                            // The lambda cannot throw a checked exception, so a failure on any
                            // single entry is wrapped here and aborts the whole listing.
                            throw new FileSystemServiceException("Could not list files", e);
                        }
                    })
                    .collect(Collectors.toList());
        }
        catch (IOException e) {
            throw new FileSystemServiceException("Could not list files", e);
        }
    }
}
