// Stand-in for CraftingDead's GunEvent: events fired by a gun held by a living extension.
package com.craftingdead.core.event;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.craftingdead.core.world.item.gun.Gun;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class GunEvent extends Event {

    private final Gun gun;
    private final LivingExtension<?, ?> living;

    protected GunEvent(Gun gun, LivingExtension<?, ?> living) {
        this.gun = gun;
        this.living = living;
    }

    public Gun gun() {
        return this.gun;
    }

    public LivingExtension<?, ?> living() {
        return this.living;
    }

    @Cancelable
    public static class TriggerPressed extends GunEvent {

        public TriggerPressed(Gun gun, LivingExtension<?, ?> living) {
            super(gun, living);
        }
    }

    @Cancelable
    public static class EntityHit extends GunEvent {

        private final Entity target;
        private final Vec3 hitPos;

        public EntityHit(Gun gun, LivingExtension<?, ?> living, Entity target, Vec3 hitPos) {
            super(gun, living);
            this.target = target;
            this.hitPos = hitPos;
        }

        public Entity target() {
            return this.target;
        }

        public Vec3 hitPos() {
            return this.hitPos;
        }
    }

    public static class EntityDamaged extends GunEvent {

        private final Entity target;
        private final Vec3 hitPos;
        private final boolean headshot;

        public EntityDamaged(Gun gun, LivingExtension<?, ?> living, Entity target, Vec3 hitPos,
                boolean headshot) {
            super(gun, living);
            this.target = target;
            this.hitPos = hitPos;
            this.headshot = headshot;
        }

        public Entity target() {
            return this.target;
        }

        public Vec3 hitPos() {
            return this.hitPos;
        }

        public boolean headshot() {
            return this.headshot;
        }
    }
}
