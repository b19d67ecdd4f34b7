// Stand-in for Forge's RenderNameplateEvent: an entity's name tag is about to be drawn; the text and allow/deny can change.
package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.HasResult;

@HasResult
public class RenderNameplateEvent extends Event {
    private final Entity entity;
    private Component nameplateContent;

    public RenderNameplateEvent(Entity entity, Component content) {
        this.entity = entity;
        this.nameplateContent = content;
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     * Unlike Forge, no getContent reads this back.
     */
    public void setContent(Component contents) {
        this.nameplateContent = contents;
    }
}
