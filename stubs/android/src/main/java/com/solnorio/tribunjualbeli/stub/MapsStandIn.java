// Stand-in for the maps module of Google Play services (part of the device, not rebuilt): a phone's
// Play services initialise the served maps SDK's CameraUpdateFactory with a delegate. This gives it a
// plain one, whose camera updates record what was asked and move no camera; the map itself stays blank.
package com.solnorio.tribunjualbeli.stub;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public final class MapsStandIn {
    private MapsStandIn() {
    }

    /** Does what Play services do on a phone before the app's first map call. */
    public static void install() {
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(MapsStandIn.class.getClassLoader(),
                new Class<?>[]{ICameraUpdateFactoryDelegate.class}, new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] args) {
                        return ObjectWrapper.wrap(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    }
                }));
    }
}
