/*
 * Creates startup components in dependency order and caches one instance per component class,
 * built against the application context. registerComponents collects the metadata keys whose value
 * equals the app_startup string and that implement Initializer, then calls initialize for each
 * one. initialize recursively creates every declared dependency before the component itself. A
 * per-run set of classes still being created detects cycles, and the shared instances map makes
 * each class's create run only once. The singleton comes from getInstance, which uses
 * double-checked locking.
 */
package app.startup;

import J0.StartupException;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import com.example.okf_jweb.R;

import h1.EdgeToEdgeImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AppInitializer {

    public final Context appContext;
    public final HashSet<Class<?>> components;
    public final HashMap<Class<?>, Object> instances;
    /**
     * Volatile so the unlocked first read in getInstance sees a fully constructed object.
     */
    public static volatile AppInitializer instance;
    public static final Object LOCK = new Object();

    public AppInitializer(Context context) {
        // The application context is kept rather than the passed one, so the singleton does not
        // hold a shorter-lived context.
        appContext = context.getApplicationContext();
        components = new HashSet<>();
        instances = new HashMap<>();
    }

    /**
     * Gets instance of {@link AppInitializer}.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    /**
     * 注册各组件
     * Discovers the initializers named in the given metadata and initializes them.
     */
    public final void registerComponents(Bundle initializerMetadata) {
        String startup = appContext.getString(R.string.app_startup);
        // 逐个获取
        if (initializerMetadata != null) {
            try {
                // Tracks the classes mid-creation along the current dependency chain; it starts
                // empty for each registration run.
                HashSet<Class<?>> componentsSet = new HashSet<>();
                Set<String> keys = initializerMetadata.keySet();
                for (String key : keys) {
                    String value = initializerMetadata.getString(key, null);
                    if (startup.equals(value)) {
                        // Only keys whose value matches the startup string are loaded; a key
                        // naming a missing class aborts the whole run as a StartupException.
                        Class<?> clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            components.add(clazz);
                        }
                    }
                }
                // 获取单个创建对象
                for (Class<?> component : components) {
                    initialize(component, componentsSet);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    public final Object initialize(Class<?> component, HashSet<Class<?>> initializing) {

        HashMap<Class<?>, Object> instances = this.instances;
        boolean isTracingEnabled = EdgeToEdgeImpl.isTracingEnabled();
        try {
            if (isTracingEnabled) {
                Trace.beginSection(component.getSimpleName());
            }
            // If A depends on B and B depends on A, initializing A adds A, then initializing B
            // reaches A while A is still in the set, which throws.
            if (initializing.contains(component)) {
                String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                throw new IllegalStateException(message);
            }
            Object result;
            if (!instances.containsKey(component)) {
                initializing.add(component);
                try {
                    Class<Initializer> clazz = (Class<Initializer>) component;
                    Initializer initializer = clazz.getDeclaredConstructor().newInstance();
                    List<?> dependencies = initializer.dependencies();
                    // 先创建依赖项目
                    if (!dependencies.isEmpty()) {
                        for (Object item : dependencies) {
                            Class<?> dependency = (Class<?>) item;
                            // Dependencies that are already created are skipped, so shared
                            // dependencies are built once.
                            if (!instances.containsKey(dependency)) {
                                initialize(dependency, initializing);
                            }
                        }
                    }
                    // 在创建本项目的实例
                    result = initializer.create(appContext);
                    // The component leaves the in-progress set only after create succeeds. Any
                    // Throwable, including a cycle error raised by a dependency, is wrapped in a
                    // StartupException.
                    initializing.remove(component);
                    instances.put(component, result);
                } catch (Throwable throwable) {
                    throw new StartupException(throwable);
                }
            } else {
                result = instances.get(component);
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }
}
