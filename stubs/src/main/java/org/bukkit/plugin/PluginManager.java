// Stand-in of the Paper server API: registers listeners' @EventHandler methods and hands events to
// them by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1) handlers.add(new Handler(listener, method, info));
        }
    }

    public void unregisterAll(Listener listener) {
        handlers.removeIf(handler -> handler.listener == listener);
    }

    /**
     * Runs the handlers that take this event, LOWEST first and MONITOR last. A handler removed while
     * the event is handed out is not run; ignoreCancelled handlers skip a cancelled event.
     */
    public <T extends Event> T callEvent(T event) {
        List<Handler> due = new ArrayList<>(handlers);
        due.sort(Comparator.comparing(handler -> handler.info.priority()));
        for (Handler handler : due) {
            if (!handlers.contains(handler) || !handler.method.getParameterTypes()[0].isInstance(event)) continue;
            if (handler.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.method);
                e.getCause().printStackTrace(System.out);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }

    private record Handler(Listener listener, Method method, EventHandler info) {
    }
}
