package app.startup;

import android.content.Context;

import java.util.List;

/** A component that AppInitializer creates at start: a() the classes it depends on, b() creates it. */
public interface b_2 {
    List<Class<?>> a();

    Object b(Context context);
}
