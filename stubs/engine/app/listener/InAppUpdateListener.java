// Stand-in for the maker's engine SDK in-app update listener, which no registry serves.
package engine.app.listener;

public interface InAppUpdateListener {
    void onInAppUpdateAvailable();

    void onInAppUpdateFailed();
}
