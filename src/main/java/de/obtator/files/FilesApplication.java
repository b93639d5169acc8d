/*
 * Runs file-system commands given as program arguments after Spring Boot starts. Arguments not
 * starting with "--" are read in order as command words and their operands, and each command goes
 * to FileSystemService or LocationTracker. The current location set by "cd" stays in force for
 * every later command in the same run, so "cd a ls" lists inside "a".
 */
package de.obtator.files;

import java.nio.file.Path;
import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class FilesApplication implements CommandLineRunner {
    @Autowired
    private FileSystemService fileSystemService;

    @Autowired
    private LocationTracker locationTracker;

    public static void main(String[] args) {
        SpringApplication.run(FilesApplication.class, args);
    }

    @Override
    public void run(String... args) {
        // Drops "--" options, such as Spring property overrides, so only command words and
        // operands reach the loop.
        var operations = Arrays.stream(args).filter(arg -> !arg.startsWith("--")).iterator();
        while (operations.hasNext()) {
            // Words matching no case fall through silently; a command whose operand is absent
            // makes the iterator's next() throw NoSuchElementException.
            switch (operations.next()) {
                case "ls" -> fileSystemService.list().forEach(System.out::println);
                case "mkdir" -> System.out.println(fileSystemService.createDirectory(operations.next()));
                case "rm" -> System.out.println(fileSystemService.delete(operations.next()));
                // Operands are taken in argument order, source first, and both are resolved here
                // against the current location.
                case "mv" -> System.out.println(fileSystemService.move(resolve(operations.next()), resolve(operations.next())));
                case "cd" -> locationTracker.setCurrentLocation(operations.next());
                case "reset" -> locationTracker.reset();
                case "pwd" -> System.out.println(locationTracker.getCurrentLocation());
            }
        }
    }

    private Path resolve(String name) {
        return locationTracker.getCurrentLocation().resolve(name);
    }
}
