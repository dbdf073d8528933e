/*
 * Keeps a fixed pool of 50 Oscillator particles, each given a random position within the host
 * screen, a random colour from the table and random parameters. Each frame draws a particle before
 * advancing it, and drops it once it reports finished. createParticles must run before
 * updateAndDraw.
 */
package unnamed;

public class ParticleEmitter {
    Oscillator[] particles;
    /**
     * Candidate particle colours as RGB integers, one picked at random per particle.
     */
    private int[] colors = new int[] {16777215, 16769809, 16696837, 16746245, 12522762};
    private int particleCount = 50;
    MenuScreen host;

    public ParticleEmitter(MenuScreen host) {
        this.host = host;
    }

    public void createParticles() {
        particles = new Oscillator[particleCount];
        for (int i = 0; i < particleCount; i += 1) {
            particles[i] = new Oscillator(this);
            particles[i].configure(host.randomInt(host.width), host.randomInt(host.height),
                    colors[host.randomInt(colors.length)], host.randomInt(4) + 5, host.randomInt(5), host.height);
        }
    }

    public void updateAndDraw(CanvasPainter painter, boolean frozen) {
        for (int i = 0; i < particleCount; i += 1) {
            if (particles[i] != null) {
                particles[i].draw(painter);
                particles[i].advance(frozen);
                if (particles[i].finished) {

                    // A finished slot stays null, so the pool only shrinks until createParticles
                    // builds a new one.
                    particles[i] = null;
                }
            }
        }
    }

    /** Stops the sound effect that is playing; effects play one at a time, tracked in the host's sfx. */
    public void stopAll() {
        if (host.sfx != null) {
            host.sfx.stop();
        }
    }
}
