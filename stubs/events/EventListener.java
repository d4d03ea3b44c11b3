// Stand-in for the maker's event screen listener: told when a shown event screen closes.
package events;

public interface EventListener {
    void onClose(Object data);
}
