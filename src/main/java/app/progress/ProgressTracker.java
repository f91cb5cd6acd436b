/*
 * Holds the progress state of a long task: a count, total and completed amounts, a derived
 * percentage, a status code and an error. reset clears the progress fields but leaves status,
 * error, finished and paused as they are. fail and markSuccess both reset first and then record
 * the outcome. addProgress adds to the completed amount, updates the percentage and blocks the
 * calling thread while paused is true.
 */
package app.progress;

import app.exception.ProgressException;

public class ProgressTracker {

    private int count;
    private long total;
    private long completed;
    private int state;
    private String message;
    private int status;
    private Throwable error;
    private boolean finished;
    private boolean paused;
    private int percent;

    public ProgressTracker() {
        // Going through reset sets state to -1 from the start.
        reset();
        percent = 0;
    }

    public void fail(Throwable throwable) throws ProgressException {
        reset();
        // Status 2 marks failure, and the throwable is kept alongside it; markSuccess uses 0
        // instead.
        status = 2;
        error = throwable;
    }

    public void markSuccess() throws ProgressException {
        reset();
        status = 0;
    }

    public int getCount() {
        return count;
    }

    public boolean isFinished() {
        return finished;
    }

    public void reset() {
        state = -1;
        count = 0;
        message = null;
        total = 0L;
        completed = 0L;
        percent = 0;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void addProgress(long increment) {
        completed += increment;
        // When total is 0 the percentage is left as it was, which also avoids dividing by zero.
        if (total > 0) {
            // The division is integer, so total 400 with completed 150 gives 37, not 37.5. Values
            // above total are capped at 100.
            percent = (int) ((completed * 100) / total);
            if (percent > 100) {
                percent = 100;
            }
        }
        // Block the caller while paused
        while (paused) {
            try {
                Thread.sleep(150L);
            } catch (InterruptedException e) {
            }
        }
    }
}
