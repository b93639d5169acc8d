/*
 * Holds the base directory that Spring binds from the files.base-dir property onto baseDir.
 */
package de.obtator.files.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "files")
public class FilesConfig {
    /**
     * Stays null unless the property is set.
     */
    private String baseDir;

    public String getBaseDir() {
        return baseDir;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }
}
