/*
 * Checks the startup path from provider creation: components named in the provider's meta-data are
 * created with dependencies first and only once, while a cycle or a component that throws ends app
 * start with StartupException. Each case rewrites the provider's meta-data in Robolectric's
 * package manager and creates the provider afresh, and the shared created list records the order
 * of creation.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import J0.StartupException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Startup components, initialized by the provider as Android creates it at app start. */
@RunWith(RobolectricTestRunner.class)
public class InitializationProviderTest {
    /**
     * Static so every component instance writes into it; startProvider clears it before each run.
     */
    static final List<String> created = new ArrayList<>();

    public static class Base implements Initializer {
        public List<Class<?>> dependencies() {
            return List.of();
        }

        public Object create(Context context) {
            created.add(getClass().getSimpleName());
            // The return value is what AppInitializer keeps as the instance, checked below as the
            // string Dependent.
            return getClass().getSimpleName();
        }
    }

    public static class Dependent extends Base {
        public List<Class<?>> dependencies() {
            return List.of(Base.class);
        }
    }

    public static class Cyclic extends Base {
        public List<Class<?>> dependencies() {
            return List.of(Cyclic.class);
        }
    }

    public static class Failing extends Base {
        public Object create(Context context) {
            throw new IllegalStateException("cannot start");
        }
    }

    /** Creates the provider with meta-data that names each class with the given value. */
    private static void startProvider(String value, Class<?>... components) throws Exception {
        // Resets the singleton so each start registers components from scratch, with nothing left
        // from a previous test.
        AppInitializer.instance = null;
        created.clear();
        Context app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        ProviderInfo info = packageManager.getProviderInfo(new ComponentName(app, InitializationProvider.class), 0);
        info.metaData = new Bundle();
        // Failing is always present under another value, which shows that only entries with the
        // value passed in are created; a test that passes Failing replaces this entry, since the
        // key is the same.
        info.metaData.putString(Failing.class.getName(), "not a startup component");
        for (Class<?> component : components) {
            info.metaData.putString(component.getName(), value);
        }
        shadowOf(packageManager).addOrUpdateProvider(info);
        // Creating the provider runs its onCreate, which does the registering.
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    @Test
    public void namedComponentsAreCreatedOnceDependenciesFirst() throws Exception {
        startProvider("androidx.startup", Dependent.class, Base.class);
        // Dependent is named first yet Base is created first, and Base appears once although it is
        // both named and a dependency.
        assertEquals(List.of("Base", "Dependent"), created);
        assertEquals("Dependent", AppInitializer.instance.instances.get(Dependent.class));
    }

    @Test
    public void aCycleOrAFailingComponentEndsInTheStartupException() {
        StartupException cycle = assertThrows(StartupException.class, () -> startProvider("androidx.startup", Cyclic.class));
        assertTrue(cycle.getCause().getMessage().contains("Cycle detected"));
        StartupException failure = assertThrows(StartupException.class, () -> startProvider("androidx.startup", Failing.class));
        assertEquals("cannot start", failure.getCause().getMessage());
    }
}
