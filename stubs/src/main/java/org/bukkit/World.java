// Stand-in for the Bukkit API: a clock, and particles that are printed.
package org.bukkit;

public class World {
    private long fullTime;

    public long getFullTime() { return fullTime; }
    public void setFullTime(long time) { fullTime = time; }

    public void spawnParticle(Particle particle, Location location, int count) {
        System.out.println("[world] " + count + " " + particle + " particles");
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        spawnParticle(particle, location, count);
    }
}
