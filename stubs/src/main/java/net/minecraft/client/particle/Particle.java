// Stand-in for Minecraft's Particle (net.minecraft.client.particle.Particle): position, motion, age/lifetime, real tick.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    /** level */
    protected final ClientLevel f_107208_;
    /** xo, yo, zo: previous position */
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    /** x, y, z */
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    /** xd, yd, zd: motion per tick */
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    /** hasPhysics */
    protected boolean f_107219_ = true;
    /** removed */
    protected boolean f_107220_;
    /** random */
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    /** age */
    protected int f_107224_;
    /** lifetime */
    protected int f_107225_;
    /** gravity */
    protected float f_107226_;
    /** rCol, gCol, bCol, alpha */
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected float f_107230_ = 1.0F;
    /** friction */
    protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107212_ = this.f_107209_ = x;
        this.f_107213_ = this.f_107210_ = y;
        this.f_107214_ = this.f_107211_ = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    /** tick(): age, remove at lifetime, then gravity, move and friction. */
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        this.f_107216_ -= 0.04 * this.f_107226_;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        this.f_107215_ *= this.f_172258_;
        this.f_107216_ *= this.f_172258_;
        this.f_107217_ *= this.f_172258_;
    }

    /** move(dx, dy, dz): no block collision in the stand-in. */
    public void m_6257_(double dx, double dy, double dz) {
        this.f_107212_ += dx;
        this.f_107213_ += dy;
        this.f_107214_ += dz;
    }

    /** render(consumer, camera, partialTick) */
    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partialTick);

    /** getRenderType() */
    public abstract ParticleRenderType m_7556_();

    /** remove() */
    public void m_107274_() { this.f_107220_ = true; }

    /** isAlive() */
    public boolean m_107276_() { return !this.f_107220_; }

    /** getLightColor(partialTick) */
    protected int m_6355_(float partialTick) { return 0xF000F0; }

    /** Stand-in read-outs for a launcher. */
    public double x() { return f_107212_; }
    public double y() { return f_107213_; }
    public double z() { return f_107214_; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + String.format("[%.2f, %.2f, %.2f] age=%d/%d", f_107212_, f_107213_, f_107214_, f_107224_, f_107225_);
    }
}
