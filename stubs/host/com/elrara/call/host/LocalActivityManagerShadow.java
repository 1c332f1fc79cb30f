// Host configuration for Robolectric: ShadowActivity answers getParent() from its own field, which the real
// LocalActivityManager never sets, so a tab's activity would have no parent; this sets it after each start.
package com.elrara.call.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@SuppressWarnings("deprecation")
@Implements(LocalActivityManager.class)
public class LocalActivityManagerShadow {
	@RealObject
	private LocalActivityManager mReal;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		Window window = reflector(Starter.class, mReal).startActivity(id, intent);
		Activity parent = ReflectionHelpers.getField(mReal, "mParent");
		((ShadowActivity) Shadow.extract(mReal.getActivity(id))).setParent(parent);
		return window;
	}

	@ForType(LocalActivityManager.class)
	interface Starter {
		@Direct
		Window startActivity(String id, Intent intent);
	}
}
