package app.listeners;

public interface VaultEventListener
{
    void onStateChanged(boolean isLocked);
    void onLoadFinished();
    void onLoadStarted();
}
