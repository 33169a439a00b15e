package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzh;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for play-services-maps' SupportMapFragment (the served one extends androidx's Fragment,
 * which is not on this class path) and for the map host behind it (the Play services app draws
 * the map and answers the library's delegates). The real play-services-maps GoogleMap, Marker,
 * CameraUpdateFactory and BitmapDescriptorFactory run on in-memory delegates that keep the
 * markers, circles, map type, camera and listeners; {@link #dragMarkerTo} sends the marker-drag
 * callbacks the way the host does when the user drags the marker.
 */
public class SupportMapFragment extends Fragment {

    private final List<Object[]> markers = new ArrayList<>();   // {delegate, position, title}
    private final List<Object[]> circles = new ArrayList<>();   // {delegate, center, radius}
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;
    private zzat dragListener;
    private GoogleMap map;

    static {
        // What MapsInitializer does with the host's factories.
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("newLatLngZoom")) return ObjectWrapper.wrap(new CameraPosition((LatLng) a[0], (Float) a[1], 0f, 0f));
                if (m.getName().equals("newCameraPosition")) return ObjectWrapper.wrap(a[0]);
                // Other camera updates, such as newLatLng or zoomTo, wrap null and so leave the
                // camera where it is, unlike the library's.
                return ObjectWrapper.wrap(null);
            }
        }));
        BitmapDescriptorFactory.zza(proxy(zze.class, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] a) {
                return ObjectWrapper.wrap(a == null ? null : a[0]);
            }
        }));
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty frame, so nothing is drawn, unlike the library's fragment, which shows the map.
        return new FrameLayout(inflater.getContext());
    }

    /** The map, handed over on the main thread once ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // No thread check here; the library throws IllegalStateException when getMapAsync is
        // called off the main thread.
        if (map == null) map = new GoogleMap(proxy(IGoogleMapDelegate.class, new MapDelegate()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** The user drags the newest marker to position: drag start, drag, drag end. */
    public void dragMarkerTo(LatLng position) throws Exception {
        Object[] marker = markers.get(markers.size() - 1);
        zzt delegate = (zzt) marker[0];
        dragListener.zzb(delegate);
        marker[1] = position;
        dragListener.zzd(delegate);
        dragListener.zzc(delegate);
    }

    public LatLng getMarkerPosition() {
        return markers.isEmpty() ? null : (LatLng) markers.get(markers.size() - 1)[1];
    }

    public double getCircleRadius() {
        return circles.isEmpty() ? 0 : (Double) circles.get(circles.size() - 1)[2];
    }

    public int getMapType() {
        return mapType;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        return null;
    }

    /** Object methods, identity; null for anything not handled. */
    private static Object objectMethod(Object p, Method m, Object[] a) {
        if (m.getName().equals("equals") && a != null && a.length == 1) return p == a[0];
        if (m.getName().equals("hashCode")) return System.identityHashCode(p);
        if (m.getName().equals("toString")) return m.getDeclaringClass().getSimpleName();
        return null;
    }

    private class MapDelegate implements InvocationHandler {
        @Override
        public Object invoke(Object p, Method m, Object[] a) {
            if (m.getDeclaringClass() == Object.class) return objectMethod(p, m, a);
            switch (m.getName()) {
                case "addMarker": {
                    MarkerOptions options = (MarkerOptions) a[0];
                    final Object[] marker = {null, options.getPosition(), options.getTitle()};
                    marker[0] = proxy(zzt.class, new ItemDelegate(marker, markers));
                    markers.add(marker);
                    return marker[0];
                }
                case "addCircle": {
                    CircleOptions options = (CircleOptions) a[0];
                    final Object[] circle = {null, options.getCenter(), options.getRadius()};
                    circle[0] = proxy(zzh.class, new ItemDelegate(circle, circles));
                    circles.add(circle);
                    return circle[0];
                }
                case "clear":
                    markers.clear();
                    circles.clear();
                    return null;
                case "setMapType":
                    mapType = (Integer) a[0];
                    return null;
                case "getMapType":
                    return mapType;
                case "getCameraPosition":
                    return camera;
                case "animateCamera":
                case "moveCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    // Updates apply at once and the animate variants' callback is never called,
                    // whereas the library calls it when the animation ends or is cancelled.
                    Object update = ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) a[0]);
                    if (update instanceof CameraPosition) camera = (CameraPosition) update;
                    return null;
                case "getUiSettings":
                    // Every setting reads false and setters are ignored, while the library enables
                    // gestures and the compass by default.
                    return proxy(IUiSettingsDelegate.class, new InvocationHandler() {
                        @Override
                        public Object invoke(Object p, Method m, Object[] a) {
                            return m.getDeclaringClass() == Object.class ? objectMethod(p, m, a) : defaultValue(m.getReturnType());
                        }
                    });
                case "setOnMarkerDragListener":
                    dragListener = (zzat) a[0];
                    return null;
                default:
                    // Other calls, such as setting click listeners or the location layer, are
                    // ignored, so those listeners never fire.
                    return defaultValue(m.getReturnType());
            }
        }
    }

    /** A marker ({delegate, position, title}) or a circle ({delegate, center, radius}). */
    private static class ItemDelegate implements InvocationHandler {
        private final Object[] item;
        private final List<Object[]> owner;

        ItemDelegate(Object[] item, List<Object[]> owner) {
            this.item = item;
            this.owner = owner;
        }

        @Override
        public Object invoke(Object p, Method m, Object[] a) {
            if (m.getDeclaringClass() == Object.class) return objectMethod(p, m, a);
            String name = m.getName();
            int args = a == null ? 0 : a.length;
            if (name.equals("getId")) return "item" + System.identityHashCode(item);
            if (name.equals("getPosition") || name.equals("getCenter")) return item[1];
            if (name.equals("setPosition") || name.equals("setCenter")) item[1] = a[0];
            else if (name.equals("getTitle") || name.equals("getRadius")) return item[2];
            else if (name.equals("setTitle") || name.equals("setRadius")) item[2] = a[0];
            else if (name.equals("remove")) owner.remove(item);
            else if (name.equals("zzj") && args == 1 || name.equals("zzb") && args == 1) return p == a[0];
            else if (name.equals("zzj")) return System.identityHashCode(p);
            // Other item calls are ignored and read as zero, false or null, so isVisible gives
            // false where the library defaults to true.
            return defaultValue(m.getReturnType());
        }
    }
}
