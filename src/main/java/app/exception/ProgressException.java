package app.exception;

/**
 * Raised by ProgressTracker when a progress update cannot be applied.
 */
public class ProgressException extends Exception {
}
