/*
 * Unchecked wrapper that carries a message and the underlying I/O cause.
 */
package de.obtator.files.exception;

public class FileSystemServiceException extends RuntimeException {

    public FileSystemServiceException(String message, Exception cause) {
        super(message, cause);
    }

}
