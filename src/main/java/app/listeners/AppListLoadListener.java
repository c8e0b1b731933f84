/*
 * Callbacks for an app-list load starting and finishing, and for lock-state changes.
 */
package app.listeners;

public interface AppListLoadListener
{
    void onStateChanged(boolean isLocked);
    void onLoadFinished();
    void onLoadStarted();
}
