/*
 * Holds the current working directory, which starts at the configured base directory and can only
 * move into relative subpaths that pass validation. FileSystemService reads this location to
 * resolve names and to list contents.
 */
package de.obtator.files;

import de.obtator.files.config.FilesConfig;

import jakarta.annotation.PostConstruct;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocationTracker {
    @Autowired
    private FilesConfig filesConfig;

    private Path baseDirPath;

    private Path currentLocation;

    @PostConstruct
    public void init() {
        baseDirPath = Paths.get(filesConfig.getBaseDir());
        // Resolving the empty string yields a path equal to the base directory.
        currentLocation = baseDirPath.resolve("");
    }

    /**
     * Re-reads the base directory from configuration and returns to it.
     */
    public void reset() {
        init();
    }

    public Path getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(String navigateTo){
        validate(navigateTo);
        // validate rejects any "..", so after moving down, the only way back up is reset.
        currentLocation = currentLocation.resolve(navigateTo);
    }

    private void validate(String navigateTo) {
        if (navigateTo == null) {
            throw new IllegalStateException("Null");
        }
        if (navigateTo.contains("..")) {
            throw new IllegalStateException("Relative path");
        }
        if (Paths.get(navigateTo).isAbsolute()) {
            throw new IllegalStateException("Absolute path: " + navigateTo);
        }
        // startsWith compares whole path elements, not characters.
        if (!currentLocation.resolve(navigateTo).startsWith(baseDirPath)) {
            throw new IllegalStateException("Illegal path: " + navigateTo);
        }
    }
}
