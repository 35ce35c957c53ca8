// Stand-in for the Paper API: a world that prints the sounds and particles played in it.
package org.bukkit;

public class World {

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("sound " + sound);
    }

    public void spawnParticle(Particle particle, Location location, int count,
            double offsetX, double offsetY, double offsetZ, double extra) {
        System.out.println("particle " + particle + " x" + count);
    }
}
