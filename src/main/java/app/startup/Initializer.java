/*
 * Contract for a startup component: dependencies lists the classes to create first, and create
 * builds this component's instance.
 */
package app.startup;

import android.content.Context;

import java.util.List;

/** A component that AppInitializer creates at start: the classes it depends on, and its creation. */
public interface Initializer {
    List<Class<?>> dependencies();

    Object create(Context context);
}
