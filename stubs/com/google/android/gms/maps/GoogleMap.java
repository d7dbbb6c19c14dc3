/*
 * Plain stand-in for Google Maps' GoogleMap (com.google.android.gms.maps). The real map draws tiles with
 * code loaded from the Play services app, which this host lacks. This one keeps its markers, camera
 * position, settings and listeners; its MapView draws the markers on a plain background (Web Mercator
 * placement) and turns taps into map, marker, info-window and my-location-button clicks. Camera moves take
 * effect at once and are followed by the camera change and camera idle listeners. The my-location layer
 * reads Android's LocationManager last known location.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    private static final float MAX_ZOOM = 21;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings(this);
    private final Marker.Owner owner = new Marker.Owner() {
        @Override
        public void removeMarker(Marker marker) {
            markers.remove(marker);
            if (marker == infoWindowMarker)
                hideInfoWindow();
            refresh();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (markers.contains(marker))
                openInfoWindow(marker);
        }
    };

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private float minZoom = 2;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private Marker infoWindowMarker;
    private OnMapClickListener mapClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private final Runnable cameraSettled = () -> {
        if (cameraChangeListener != null)
            cameraChangeListener.onCameraChange(camera);
        if (cameraIdleListener != null)
            cameraIdleListener.onCameraIdle();
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(owner, options);
        markers.add(marker);
        refresh();
        return marker;
    }

    public void clear() {
        markers.clear();
        hideInfoWindow();
        refresh();
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.applyTo(camera);
        camera = new CameraPosition(next.target, Math.max(minZoom, Math.min(MAX_ZOOM, next.zoom)));
        refresh();
        handler.removeCallbacks(cameraSettled);
        handler.post(cameraSettled);
    }

    /** Moves at once, like moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
        if (camera.zoom < zoom)
            moveCamera(CameraUpdateFactory.newLatLngZoom(camera.target, zoom));
    }

    public Projection getProjection() {
        LatLng southwest = fromScreen(0, view.getHeight());
        LatLng northeast = fromScreen(view.getWidth(), 0);
        return new Projection(new VisibleRegion(new LatLngBounds(southwest, northeast)));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        // Only stored: this stub draws the same plain background for every map type, where Google
        // Maps switches tiles.
        mapType = type;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Turning the layer on needs no location permission here, unlike Google Maps, which throws
        // SecurityException without one; in this stub a missing permission only makes
        // getMyLocation return null.
        myLocationEnabled = enabled;
        refresh();
        reportMyLocation();
    }

    /** The device's last known location while the my-location layer is on, else null. */
    public Location getMyLocation() {
        if (!myLocationEnabled)
            return null;
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime()))
                    best = location;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        reportMyLocation();
    }

    /** Tells the my-location listener the known location, once the layer is on. */
    private void reportMyLocation() {
        if (myLocationChangeListener == null)
            return;
        // The listener hears one location per call here, when it is set or when the layer is
        // switched on; Google Maps keeps calling it as new fixes arrive, which this stub never
        // does.
        Location location = getMyLocation();
        if (location != null) {
            OnMyLocationChangeListener listener = myLocationChangeListener;
            handler.post(() -> listener.onMyLocationChange(location));
        }
    }

    // What the map view draws and hands back.

    List<Marker> markers() {
        return markers;
    }

    boolean showsMyLocationButton() {
        return myLocationEnabled && uiSettings.isMyLocationButtonEnabled();
    }

    Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    void refresh() {
        view.refresh();
    }

    void onTap(float x, float y, Marker marker) {
        if (marker != null) {
            if (markerClickListener != null && markerClickListener.onMarkerClick(marker))
                return;
            // With no listener, or one returning false, this stub only opens the info window;
            // Google Maps also moves the camera to centre the marker.
            openInfoWindow(marker);
            return;
        }
        hideInfoWindow();
        if (mapClickListener != null)
            mapClickListener.onMapClick(fromScreen(x, y));
    }

    void onMyLocationButton() {
        if (myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick())
            return;
        Location location = getMyLocation();
        if (location != null)
            animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
    }

    void onInfoWindowTap(Marker marker) {
        if (infoWindowClickListener != null)
            infoWindowClickListener.onInfoWindowClick(marker);
    }

    private void openInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null)
                window = infoWindowAdapter.getInfoContents(marker);
        }
        // The default window here shows only the title, where Google Maps also shows the snippet
        // under it; views from getInfoContents are shown bare here instead of inside the default
        // frame.
        if (window == null && marker.getTitle() != null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            title.setBackgroundColor(0xFFFFFFFF);
            title.setPadding(16, 8, 16, 8);
            window = title;
        }
        infoWindowMarker = window != null ? marker : null;
        view.showInfoWindow(window);
    }

    private void hideInfoWindow() {
        infoWindowMarker = null;
        view.showInfoWindow(null);
    }

    // Web Mercator placement: the world is 256 dp wide at zoom 0 and doubles with each zoom level.

    private double worldSize() {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    }

    private static double mercatorX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    float[] toScreen(LatLng p) {
        double size = worldSize();
        return new float[]{
                (float) ((mercatorX(p) - mercatorX(camera.target)) * size + view.getWidth() / 2.0),
                (float) ((mercatorY(p) - mercatorY(camera.target)) * size + view.getHeight() / 2.0)};
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double mx = mercatorX(camera.target) + (x - view.getWidth() / 2.0) / size;
        double my = mercatorY(camera.target) + (y - view.getHeight() / 2.0) / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, mx * 360 - 180);
    }
}
