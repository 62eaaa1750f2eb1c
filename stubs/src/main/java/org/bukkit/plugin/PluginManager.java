// Stand-in for the Bukkit API: hands each event to the listeners' @EventHandler methods, in the order they were registered.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public final class PluginManager {

	private record Handler(Listener listener, Method method) {
	}

	private final List<Handler> handlers = new ArrayList<>();

	public void registerEvents(final Listener listener, final Plugin plugin) {
		for(Method m : listener.getClass().getMethods()) {
			if(m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) {
				handlers.add(new Handler(listener, m));
			}
		}
	}

	public void callEvent(final Object event) {
		for(Handler h : handlers) {
			if(h.method().getParameterTypes()[0].isInstance(event)) {
				try {
					h.method().invoke(h.listener(), event);
				} catch(ReflectiveOperationException e) {
					// Bukkit logs a handler's failure and calls the remaining handlers; this stub
					// throws instead, ending the dispatch.
					throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + h.listener().getClass().getName(), e);
				}
			}
		}
	}
}
