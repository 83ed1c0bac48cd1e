// Stand-in for the ioc library's injection: the layout of @InjectLayer, the views of @InjectAll / @InjectView
// (each found by the R.id of the field's name) and the click binders of @InjectBinder.
package com.android.pc.ioc.inject;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.view.listener.OnClick;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class Injector {

	public static void inject(Activity activity) {
		InjectLayer layer = activity.getClass().getAnnotation(InjectLayer.class);
		if (layer != null) {
			if (layer.parent() == -1) {
				activity.setContentView(layer.value());
			} else {
				ViewGroup parent = (ViewGroup) activity.findViewById(layer.parent());
				LayoutInflater.from(activity).inflate(layer.value(), parent, true);
			}
		}
		try {
			for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (f.isAnnotationPresent(InjectAll.class)) {
						Constructor<?> con = f.getType().getDeclaredConstructors()[0];
						con.setAccessible(true);
						Object views = con.getParameterTypes().length == 0 ? con.newInstance() : con.newInstance(activity);
						for (Field v : f.getType().getDeclaredFields()) {
							if (!v.isSynthetic()) {
								injectView(activity, views, v);
							}
						}
						f.setAccessible(true);
						f.set(activity, views);
					} else if (f.isAnnotationPresent(InjectView.class)) {
						injectView(activity, activity, f);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void injectView(final Activity activity, Object owner, Field f) throws IllegalAccessException {
		int id = activity.getResources().getIdentifier(f.getName(), "id", activity.getPackageName());
		View view = activity.findViewById(id);
		f.setAccessible(true);
		f.set(owner, view);
		InjectBinder binder = f.getAnnotation(InjectBinder.class);
		if (binder != null && Arrays.asList(binder.listeners()).contains(OnClick.class)) {
			final Method method = findMethod(activity.getClass(), binder.method());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						method.invoke(activity, v);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			});
		}
	}

	private static Method findMethod(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, View.class);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new IllegalStateException("no method " + name + "(View)");
	}
}
