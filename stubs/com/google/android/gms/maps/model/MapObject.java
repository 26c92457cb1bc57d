// Plain stand-in for Google Maps' map objects' common state (com.google.android.gms.maps.model): play-services-maps draws
// nothing and never calls back without the Play services app. Package-private base of Marker, Polyline, Polygon and Circle: the map's list it sits in, visibility, tag.
package com.google.android.gms.maps.model;

import java.util.List;

abstract class MapObject {
    private final List<?> owner;
    private final Runnable changed;
    private boolean visible;
    private Object tag;

    MapObject(List<?> owner, Runnable changed, boolean visible) {
        this.owner = owner;
        this.changed = changed;
        this.visible = visible;
    }

    void changed() { changed.run(); }

    public void remove() {
        owner.remove(this);
        changed();
    }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }
}
