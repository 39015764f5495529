/* Stand-in for Fabric API's event: listeners in order of registration, called through the invoker. */
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** invoker gets the live listener list and returns one listener that calls them all. */
    public Event(Function<List<T>, T> invoker) { this.invoker = invoker.apply(listeners); }

    public void register(T listener) { listeners.add(listener); }

    public T invoker() { return invoker; }
}
