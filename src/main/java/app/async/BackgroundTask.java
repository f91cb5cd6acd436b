/*
 * Subclasses must supply doInBackground; onPostExecute does nothing unless overridden.
 */
package app.async;

/**
 * Work for AsyncRunner: doInBackground runs on its background thread, then onPostExecute gets the
 * result on the main thread.
 */
public abstract class BackgroundTask<T> {

    protected abstract T doInBackground();

    protected void onPostExecute(T result) {
    }
}
