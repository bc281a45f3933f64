// Stand-in for Forge: net.minecraftforge.eventbus.EventBus, a plain event bus behind IEventBus.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    private List<Listener> sorted = List.of();
    private int order;

    public EventBus(String name) {
        this.name = name;
    }

    private static final class Listener {
        final Object owner;
        final Class<?> type;
        final EventPriority priority;
        final boolean receiveCanceled;
        final Consumer<Event> invoker;
        final int order;
        final Set<Class<?>> rejected = ConcurrentHashMap.newKeySet();

        Listener(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> invoker, int order) {
            this.owner = owner;
            this.type = type;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.invoker = invoker;
            this.order = order;
        }
    }

    private synchronized void add(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> invoker) {
        listeners.add(new Listener(owner, type, priority, receiveCanceled, invoker, order++));
        List<Listener> copy = new ArrayList<>(listeners);
        copy.sort(Comparator.<Listener>comparingInt(l -> l.priority.ordinal()).thenComparingInt(l -> l.order));
        sorted = copy;
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        List<Method> found = new ArrayList<>();
        if (statics) {
            for (Method m : ((Class<?>) target).getDeclaredMethods()) {
                if (Modifier.isStatic(m.getModifiers()) && m.isAnnotationPresent(SubscribeEvent.class)) {
                    found.add(m);
                }
            }
        } else {
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (!Modifier.isStatic(m.getModifiers()) && m.isAnnotationPresent(SubscribeEvent.class)) {
                        found.add(m);
                    }
                }
            }
        }
        for (Method m : found) {
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            }
            m.setAccessible(true);
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            Object receiver = statics ? null : target;
            add(target, m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), event -> call(m, receiver, event));
        }
    }

    private static void call(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) {
                throw r;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        add(consumer, null, priority, false, (Consumer<Event>) consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(consumer, eventType, priority, receiveCanceled, event -> consumer.accept((T) event));
    }

    @Override
    public synchronized void unregister(Object target) {
        listeners.removeIf(l -> l.owner == target);
        List<Listener> copy = new ArrayList<>(sorted);
        copy.removeIf(l -> l.owner == target);
        sorted = copy;
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : sorted) {
            if (l.type != null && !l.type.isInstance(event)) {
                continue;
            }
            if (event.isCanceled() && !l.receiveCanceled) {
                continue;
            }
            if (l.type != null) {
                l.invoker.accept(event);
            } else if (!l.rejected.contains(event.getClass())) {
                untyped(l, event);
            }
        }
        return event.isCanceled();
    }

    // A plain addListener lambda gives no event type; its own cast tells whether the event fits.
    private void untyped(Listener l, Event event) {
        try {
            l.invoker.accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            // A cast that the JVM has thrown often comes without a trace: the listener's own.
            String top = trace.length == 0 ? EventBus.class.getName() : trace[0].getClassName();
            if (top.equals(EventBus.class.getName()) || top.equals(l.invoker.getClass().getName())) {
                l.rejected.add(event.getClass());
                return;
            }
            throw e;
        }
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
