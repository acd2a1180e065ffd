// Stand-in for the Bukkit API: the world here has no places.
package org.bukkit;

public class Location {
    public Location add(double x, double y, double z) { return this; }
}
