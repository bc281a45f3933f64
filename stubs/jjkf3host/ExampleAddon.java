// Example add-on, outside the mod's jar: another mod's side of the technique API, one technique with a domain; the launcher registers it on the mod bus when started with --addon.
package jjkf3host;

import fr.miribex.jjkf3.technique.RegisterTechniquesEvent;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.domain.Domain;
import fr.miribex.jjkf3.technique.domain.DomainContext;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ExampleAddon {
    /** The add-on's technique id, beside the mod's own (101 - 112). */
    public static final int ID = 150;

    private ExampleAddon() {
    }

    @SubscribeEvent
    static void register(RegisterTechniquesEvent event) {
        event.register(new CrushingTechnique());
    }

    /** A technique with nothing but its domain, in slot 20. */
    static final class CrushingTechnique extends Technique {
        CrushingTechnique() {
            super(ID, ResourceLocation.fromNamespaceAndPath("jjkf3example", "crushing"));
            domain(new CrushingField());
        }
    }

    /** Hurts whoever the domain may strike, once a second. */
    static final class CrushingField extends Domain {
        CrushingField() {
            super("jjkf3example.domain.crushing_field", 200);
        }

        @Override
        public void sureHit(DomainContext context) {
            LivingEntity caster = context.caster();
            if (caster.f_19797_ % 20 != 0) {
                return;
            }
            for (LivingEntity victim : context.victims()) {
                victim.m_6469_(caster.m_269291_().m_269104_(caster, caster), 10);
            }
        }

        @Override
        public void onEnd(DomainContext context) {
            System.out.println("The Crushing Field around " + context.caster().m_7755_().getString() + " lifts.");
        }
    }
}
