package listener;

/**
 * Events of the search suggestions (SHApps) that Home reacts to.
 */
public interface HomeApplicationsListener {
    void onLongPress();

    void onItemChanged();

    void onAppLaunched();
}
