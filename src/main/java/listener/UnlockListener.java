package listener;

/**
 * Told by the lock screen when the user unlocks it.
 */
public interface UnlockListener {
    void unLock();
}
