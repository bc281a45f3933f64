// Stand-in host: runs the mod's own mixin handlers at the points of the stand-in classes where Mixin would weave them.
package jjkf3host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The stand-in host does not apply Mixin. A stand-in method that a mixin of the mod targets calls these at the points
 * where the mixin's injectors would run, with its own arguments: the handlers the mixin class declares then run, and
 * their cancel or returned value is honoured by the caller. Each handler is woven once per target: its code, with the
 * mixin's other methods, is copied into a class nested with the target, where {@code this} is the target object and
 * {@code @Shadow} members are the target's own, as Mixin would merge them.
 */
public final class Mixins {
    private static final String SHADOW = "Lorg/spongepowered/asm/mixin/Shadow;";
    private static Map<String, List<Class<?>>> mixinsByTarget;
    private static final Map<String, Class<?>> WOVEN = new HashMap<>();
    /** The handlers of each target method, found and woven on its first call. */
    private static final Map<String, List<Handler>> HANDLERS = new java.util.concurrent.ConcurrentHashMap<>();

    private Mixins() {
    }

    /** The {@code @Inject} HEAD handlers of a void method; true when one cancelled it. {@code self} is null for a static method. */
    public static boolean cancelled(Class<?> target, Object self, String method, Object... args) {
        return head(target, self, method, args).isCancelled();
    }

    /** The {@code @Inject} HEAD handlers of a method; when cancelled, the method returns the info's return value. */
    public static <R> CallbackInfoReturnable<R> head(Class<?> target, Object self, String method, Object... args) {
        // The info is always cancellable, so a handler whose @Inject lacks cancellable = true can
        // still cancel here; Mixin throws a CancellationException for that.
        CallbackInfoReturnable<R> info = new CallbackInfoReturnable<>(method, true);
        // Handlers run in the order getDeclaredMethods gives, which Java leaves unspecified; Mixin
        // orders mixins by their priority.
        for (Handler handler : handlers(target, method, Inject.class)) {
            if (!info.isCancelled() && at(((Inject) handler.injector).at(), "HEAD")) {
                handler.invoke(self, args, info);
            }
        }
        return info;
    }

    /** The {@code @Inject} RETURN and TAIL handlers, then the {@code @ModifyReturnValue} ones; the value returned. */
    public static <R> R returned(Class<?> target, Object self, String method, R value, Object... args) {
        CallbackInfoReturnable<R> info = new CallbackInfoReturnable<>(method, true, value);
        for (Handler handler : handlers(target, method, Inject.class)) {
            At[] points = ((Inject) handler.injector).at();
            if (!info.isCancelled() && (at(points, "RETURN") || at(points, "TAIL"))) {
                handler.invoke(self, args, info);
            }
        }
        value = info.getReturnValue();
        for (Handler handler : handlers(target, method, com.llamalad7.mixinextras.injector.ModifyReturnValue.class)) {
            value = handler.modify(self, value, args);
        }
        return value;
    }

    /**
     * The value-modifying handlers ({@code @ModifyExpressionValue}, {@code @ModifyVariable}, {@code @ModifyConstant},
     * {@code @ModifyArg}) whose injection point names {@code point} (its value, target or args contain it).
     */
    public static <T> T modify(Class<?> target, Object self, String method, String point, T value, Object... args) {
        for (Handler handler : handlers(target, method, null)) {
            // Points match by text only, with ordinal, shift and slice ignored, so every handler
            // naming the point applies; Mixin resolves each point to places in the bytecode.
            if (!(handler.injector instanceof Inject) && handler.pointText().contains(point)) {
                value = handler.modify(self, value, args);
            }
        }
        return value;
    }

    private static boolean at(At[] points, String value) {
        for (At point : points) {
            if (point.value().equals(value)) return true;
        }
        return false;
    }

    /** The handlers for {@code method} of {@code target} (by name, a descriptor after it ignored), of one injector kind or of any. */
    private static List<Handler> handlers(Class<?> target, String method, Class<? extends Annotation> kind) {
        // Not computeIfAbsent: weaving loads classes, whose initialisation may call here again.
        List<Handler> all = HANDLERS.get(target.getName() + "#" + method);
        if (all == null) {
            List<Handler> found = new ArrayList<>();
            for (Class<?> mixin : mixins().getOrDefault(target.getName(), List.of())) {
                for (Method each : mixin.getDeclaredMethods()) {
                    for (Annotation annotation : each.getAnnotations()) {
                        if (targets(annotation, method)) {
                            found.add(new Handler(each, annotation, woven(weave(mixin, target), each)));
                        }
                    }
                }
            }
            HANDLERS.putIfAbsent(target.getName() + "#" + method, found);
            all = found;
        }
        return kind == null ? all : all.stream().filter(handler -> kind.isInstance(handler.injector)).toList();
    }

    /** The woven copy of a handler: static, taking the target object first when the handler is an instance method. */
    private static Method woven(Class<?> woven, Method handler) {
        int count = handler.getParameterCount() + (java.lang.reflect.Modifier.isStatic(handler.getModifiers()) ? 0 : 1);
        for (Method each : woven.getDeclaredMethods()) {
            if (each.getName().equals(handler.getName()) && each.getParameterCount() == count) {
                each.setAccessible(true);
                return each;
            }
        }
        throw new IllegalStateException("Handler not woven: " + handler);
    }

    private static boolean targets(Annotation annotation, String method) {
        try {
            Object names = annotation.annotationType().getMethod("method").invoke(annotation);
            for (int i = 0; i < Array.getLength(names); i++) {
                String name = (String) Array.get(names, i);
                int paren = name.indexOf('(');
                // A descriptor after the name is dropped, so a handler aimed at one overload runs
                // for every method of that name; Mixin matches the descriptor.
                if ((paren < 0 ? name : name.substring(0, paren)).equals(method)) return true;
            }
            return false;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** The mod's mixin classes by target class name, from its mixin config and their {@code @Mixin} annotations. */
    private static synchronized Map<String, List<Class<?>>> mixins() {
        if (mixinsByTarget != null) return mixinsByTarget;
        mixinsByTarget = new HashMap<>();
        JsonObject config;
        try (InputStream in = Mixins.class.getResourceAsStream("/jjkf3.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String prefix = config.get("package").getAsString() + ".";
        // All three lists load on either side, unlike Mixin, which applies the client list only on
        // a client and the server list only on a dedicated server.
        for (String list : new String[] {"mixins", "client", "server"}) {
            if (!config.has(list)) continue;
            for (JsonElement name : config.getAsJsonArray(list)) {
                ClassNode node = read(prefix + name.getAsString());
                for (AnnotationNode annotation : node.invisibleAnnotations) {
                    if (!annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
                    for (int i = 0; i < annotation.values.size(); i += 2) {
                        if (!(annotation.values.get(i + 1) instanceof List)) continue;
                        for (Object value : (List<?>) annotation.values.get(i + 1)) {
                            String target = value instanceof Type type ? type.getClassName() : ((String) value).replace('/', '.');
                            mixinsByTarget.computeIfAbsent(target, key -> new ArrayList<>()).add(load(prefix + name.getAsString()));
                        }
                    }
                }
            }
        }
        return mixinsByTarget;
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, true, Mixins.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ClassNode read(String name) {
        try (InputStream in = Mixins.class.getResourceAsStream("/" + name.replace('.', '/') + ".class")) {
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.SKIP_FRAMES);
            return node;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The mixin's methods, woven for one target: a hidden class nested with the target holds each as a static method
     * (an instance one takes the target object first); calls to the mixin's shadows go to the target's members.
     */
    private static synchronized Class<?> weave(Class<?> mixin, Class<?> target) {
        return WOVEN.computeIfAbsent(mixin.getName() + ">" + target.getName(), key -> {
            ClassNode node = read(mixin.getName());
            String owner = node.name;
            String targetName = Type.getInternalName(target);
            String woven = targetName.substring(0, targetName.lastIndexOf('/') + 1) + "Jjkf3Woven";
            Set<String> shadows = new HashSet<>();
            for (FieldNode field : node.fields) {
                if (shadowed(field.invisibleAnnotations) || shadowed(field.visibleAnnotations)) shadows.add(field.name);
            }
            for (MethodNode method : node.methods) {
                if (shadowed(method.invisibleAnnotations) || shadowed(method.visibleAnnotations)) shadows.add(method.name + method.desc);
            }
            Set<String> instance = new HashSet<>();
            node.methods.stream().filter(m -> (m.access & Opcodes.ACC_STATIC) == 0).forEach(m -> instance.add(m.name + m.desc));
            ClassWriter out = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
                @Override
                protected ClassLoader getClassLoader() {
                    return Mixins.class.getClassLoader();
                }
            };
            out.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL, woven, null, "java/lang/Object", null);
            for (MethodNode method : node.methods) {
                if (shadows.contains(method.name + method.desc) || method.name.startsWith("<") || (method.access & Opcodes.ACC_ABSTRACT) != 0) continue;
                boolean isStatic = (method.access & Opcodes.ACC_STATIC) != 0;
                String desc = isStatic ? method.desc : "(L" + targetName + ";" + method.desc.substring(1);
                MethodVisitor visitor = out.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, method.name, desc, null, null);
                method.accept(new MethodVisitor(Opcodes.ASM9, visitor) {
                    private Object retarget(Object value) {
                        if (value instanceof Handle handle && handle.getOwner().equals(owner)) {
                            boolean virtual = instance.contains(handle.getName() + handle.getDesc());
                            return new Handle(Opcodes.H_INVOKESTATIC, woven, handle.getName(),
                                    virtual ? "(L" + targetName + ";" + handle.getDesc().substring(1) : handle.getDesc(), false);
                        }
                        return value;
                    }

                    @Override
                    public void visitFieldInsn(int opcode, String fieldOwner, String name, String descriptor) {
                        super.visitFieldInsn(opcode, fieldOwner.equals(owner) && shadows.contains(name) ? targetName : fieldOwner, name, descriptor);
                    }

                    @Override
                    public void visitMethodInsn(int opcode, String methodOwner, String name, String descriptor, boolean itf) {
                        if (!methodOwner.equals(owner)) {
                            super.visitMethodInsn(opcode, methodOwner, name, descriptor, itf);
                        } else if (shadows.contains(name + descriptor)) {
                            super.visitMethodInsn(opcode == Opcodes.INVOKESPECIAL ? Opcodes.INVOKEVIRTUAL : opcode, targetName, name, descriptor, target.isInterface());
                        } else {
                            String own = opcode == Opcodes.INVOKESTATIC ? descriptor : "(L" + targetName + ";" + descriptor.substring(1);
                            super.visitMethodInsn(Opcodes.INVOKESTATIC, woven, name, own, false);
                        }
                    }

                    @Override
                    public void visitInvokeDynamicInsn(String name, String descriptor, Handle bootstrap, Object... arguments) {
                        Object[] mapped = new Object[arguments.length];
                        for (int i = 0; i < arguments.length; i++) mapped[i] = retarget(arguments[i]);
                        super.visitInvokeDynamicInsn(name, descriptor.replace("L" + owner + ";", "L" + targetName + ";"), bootstrap, mapped);
                    }

                    @Override
                    public void visitTypeInsn(int opcode, String type) {
                        super.visitTypeInsn(opcode, type.equals(owner) ? targetName : type);
                    }

                    @Override
                    public void visitLocalVariable(String name, String descriptor, String signature,
                            org.objectweb.asm.Label start, org.objectweb.asm.Label end, int index) {
                    }
                });
            }
            out.visitEnd();
            try {
                return MethodHandles.privateLookupIn(target, MethodHandles.lookup())
                        .defineHiddenClass(out.toByteArray(), true, MethodHandles.Lookup.ClassOption.NESTMATE).lookupClass();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static boolean shadowed(List<AnnotationNode> annotations) {
        return annotations != null && annotations.stream().anyMatch(annotation -> annotation.desc.equals(SHADOW));
    }

    /** One handler method of a mixin, for one target. */
    private record Handler(Method method, Annotation injector, Method woven) {
        /** The text of the injection points: value, target and args. */
        String pointText() {
            try {
                Object points = injector.annotationType().getMethod("at").invoke(injector);
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < Array.getLength(points); i++) {
                    At point = (At) Array.get(points, i);
                    text.append(point.value()).append(' ').append(point.target()).append(' ').append(String.join(" ", point.args())).append(';');
                }
                return text.toString();
            } catch (ReflectiveOperationException e) {
                return "";
            }
        }

        /** An {@code @Inject} handler: the method's arguments, the callback info, then defaults for captured locals. */
        void invoke(Object self, Object[] args, CallbackInfo info) {
            Object[] values = new Object[method.getParameterCount()];
            for (int i = 0; i < values.length; i++) {
                // Captured locals get zero, false or null here; Mixin passes their live values.
                values[i] = i < args.length ? args[i] : i == args.length ? info : none(method.getParameterTypes()[i]);
            }
            call(self, values);
        }

        /**
         * A value-modifying handler: the value, then the method's arguments as far as it takes them; a parameter that
         * the argument in its place does not fit (an {@code @Local(argsOnly = true)}) takes the first argument that does.
         */
        @SuppressWarnings("unchecked")
        <T> T modify(Object self, T value, Object[] args) {
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            values[0] = value;
            for (int i = 1; i < values.length; i++) {
                Class<?> type = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0).getClass() : types[i];
                values[i] = none(types[i]);
                if (i - 1 < args.length && type.isInstance(args[i - 1])) {
                    values[i] = args[i - 1];
                } else {
                    for (Object arg : args) {
                        if (type.isInstance(arg)) {
                            values[i] = arg;
                            break;
                        }
                    }
                }
            }
            return (T) call(self, values);
        }

        private Object call(Object self, Object[] values) {
            boolean isStatic = java.lang.reflect.Modifier.isStatic(method.getModifiers());
            Object[] all = values;
            if (!isStatic) {
                all = new Object[values.length + 1];
                all[0] = self;
                System.arraycopy(values, 0, all, 1, values.length);
            }
            try {
                return woven.invoke(null, all);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException runtime) throw runtime;
                if (e.getCause() instanceof Error error) throw error;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static Object none(Class<?> type) {
            return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
    }
}
