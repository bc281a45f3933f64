/*
 * Creates the mod's one Forge SimpleChannel and registers every message type on it, each with a
 * numeric id taken from a shared counter in call order. register() walks the client-bound types
 * first and the server-bound ones after. toClient and toServer only set the direction and pass
 * through to add, which does the actual registration. An id depends only on the position of its
 * line, so client and server must register the same list in the same order, or a message would be
 * decoded as the wrong type. sendToTrackingAndSelf broadcasts entity-bound state to the players
 * who can see that entity.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.Jjkf3;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's single channel. Every packet of this package is registered on it, each with its own id.
 */
public final class Jjkf3Network {

    /**
     * Client and server must carry the same version; bump it whenever a packet's wire format changes.
     */
    private static final String PROTOCOL = "1";

    /**
     * The three arguments are the version this side sends and the tests applied to the versions
     * the client and the server report. Exact string equality makes any other value fail,
     * including the marker Forge reports for a peer that lacks this channel, so such a peer is
     * refused during the handshake.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            Jjkf3.id("main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    /** Ids follow registration order, so reordering the lines below changes the protocol. */
    private static int nextId;

    /**
     * Holds only static members, so it is never instantiated.
     */
    private Jjkf3Network() {
    }

    /**
     * Must run once, before any message is sent. A second call would continue from the current
     * nextId and register every type again under new ids.
     */
    public static void register() {
        // Server → client.
        toClient(AwakenedPacket.class, AwakenedPacket::encode, AwakenedPacket::decode, AwakenedPacket::handle);
        // Counting from AwakenedPacket as id 0, this line gets 1 and ConcentrationHintPacket gets
        // 3. Inserting or removing a line anywhere above shifts the id of every line after it.
        toClient(BoogieWoogieMarkPacket.class, BoogieWoogieMarkPacket::encode, BoogieWoogieMarkPacket::decode, BoogieWoogieMarkPacket::handle);
        toClient(CinematicPacket.class, CinematicPacket::encode, CinematicPacket::decode, CinematicPacket::handle);
        toClient(ConcentrationHintPacket.class, ConcentrationHintPacket::encode, ConcentrationHintPacket::decode, ConcentrationHintPacket::handle);
        toClient(ConfigSyncPacket.class, ConfigSyncPacket::encode, ConfigSyncPacket::decode, ConfigSyncPacket::handle);
        toClient(DebtorsPacket.class, DebtorsPacket::encode, DebtorsPacket::decode, DebtorsPacket::handle);
        toClient(DisguisePacket.class, DisguisePacket::encode, DisguisePacket::decode, DisguisePacket::handle);
        toClient(DomainClashPacket.class, DomainClashPacket::encode, DomainClashPacket::decode, DomainClashPacket::handle);
        toClient(DomainCopiesPacket.class, DomainCopiesPacket::encode, DomainCopiesPacket::decode, DomainCopiesPacket::handle);
        toClient(DomainStatePacket.class, DomainStatePacket::encode, DomainStatePacket::decode, DomainStatePacket::handle);
        toClient(FeatureStatesPacket.class, FeatureStatesPacket::encode, FeatureStatesPacket::decode, FeatureStatesPacket::handle);
        toClient(ForecastGhostPacket.class, ForecastGhostPacket::encode, ForecastGhostPacket::decode, ForecastGhostPacket::handle);
        toClient(ForecastPacket.class, ForecastPacket::encode, ForecastPacket::decode, ForecastPacket::handle);
        toClient(HealingBurnoutPacket.class, HealingBurnoutPacket::encode, HealingBurnoutPacket::decode, HealingBurnoutPacket::handle);
        toClient(HealingBurnoutResultPacket.class, HealingBurnoutResultPacket::encode, HealingBurnoutResultPacket::decode, HealingBurnoutResultPacket::handle);
        toClient(HiddenBodyPacket.class, HiddenBodyPacket::encode, HiddenBodyPacket::decode, HiddenBodyPacket::handle);
        toClient(IncapacitationPacket.class, IncapacitationPacket::encode, IncapacitationPacket::decode, IncapacitationPacket::handle);
        toClient(InkedTargetsPacket.class, InkedTargetsPacket::encode, InkedTargetsPacket::decode, InkedTargetsPacket::handle);
        toClient(LevitationPacket.class, LevitationPacket::encode, LevitationPacket::decode, LevitationPacket::handle);
        toClient(LimbStatePacket.class, LimbStatePacket::encode, LimbStatePacket::decode, LimbStatePacket::handle);
        toClient(OwnVeilsPacket.class, OwnVeilsPacket::encode, OwnVeilsPacket::decode, OwnVeilsPacket::handle);
        toClient(PactOfferPacket.class, PactOfferPacket::encode, PactOfferPacket::decode, PactOfferPacket::handle);
        toClient(PartialRikaPacket.class, PartialRikaPacket::encode, PartialRikaPacket::decode, PartialRikaPacket::handle);
        toClient(PhantomPacket.class, PhantomPacket::encode, PhantomPacket::decode, PhantomPacket::handle);
        toClient(PlayerAnimationPacket.class, PlayerAnimationPacket::encode, PlayerAnimationPacket::decode, PlayerAnimationPacket::handle);
        toClient(PlayerPosePacket.class, PlayerPosePacket::encode, PlayerPosePacket::decode, PlayerPosePacket::handle);
        toClient(PuppetListPacket.class, PuppetListPacket::encode, PuppetListPacket::decode, PuppetListPacket::handle);
        toClient(RerollResultPacket.class, RerollResultPacket::encode, RerollResultPacket::decode, RerollResultPacket::handle);
        toClient(RerollStatePacket.class, RerollStatePacket::encode, RerollStatePacket::decode, RerollStatePacket::handle);
        toClient(ShadowDivePacket.class, ShadowDivePacket::encode, ShadowDivePacket::decode, ShadowDivePacket::handle);
        toClient(ShadowPoolPacket.class, ShadowPoolPacket::encode, ShadowPoolPacket::decode, ShadowPoolPacket::handle);
        toClient(SharedEffectPacket.class, SharedEffectPacket::encode, SharedEffectPacket::decode, SharedEffectPacket::handle);
        toClient(ShowcasePacket.class, ShowcasePacket::encode, ShowcasePacket::decode, ShowcasePacket::handle);
        toClient(SocialStatePacket.class, SocialStatePacket::encode, SocialStatePacket::decode, SocialStatePacket::handle);
        toClient(TakeoverPacket.class, TakeoverPacket::encode, TakeoverPacket::decode, TakeoverPacket::handle);
        toClient(ThroatPacket.class, ThroatPacket::encode, ThroatPacket::decode, ThroatPacket::handle);
        toClient(TransplantScenePacket.class, TransplantScenePacket::encode, TransplantScenePacket::decode, TransplantScenePacket::handle);
        toClient(VeilsPacket.class, VeilsPacket::encode, VeilsPacket::decode, VeilsPacket::handle);
        // WheelStatePacket closes the client-bound block with id 38. Adding a client-bound type
        // anywhere in this block also moves every server-bound id up by one.
        toClient(WheelStatePacket.class, WheelStatePacket::encode, WheelStatePacket::decode, WheelStatePacket::handle);

        // Client → server.
        toServer(CreateVeilPacket.class, CreateVeilPacket::encode, CreateVeilPacket::decode, CreateVeilPacket::handle);
        toServer(DebtRequestPacket.class, DebtRequestPacket::encode, DebtRequestPacket::decode, DebtRequestPacket::handle);
        toServer(DomainCopyChoicePacket.class, DomainCopyChoicePacket::encode, DomainCopyChoicePacket::decode, DomainCopyChoicePacket::handle);
        toServer(DummyCyclePacket.class, DummyCyclePacket::encode, DummyCyclePacket::decode, DummyCyclePacket::handle);
        toServer(PactAnswerPacket.class, PactAnswerPacket::encode, PactAnswerPacket::decode, PactAnswerPacket::handle);
        toServer(PuppetRequestPacket.class, PuppetRequestPacket::encode, PuppetRequestPacket::decode, PuppetRequestPacket::handle);
        toServer(RerollRequestPacket.class, RerollRequestPacket::encode, RerollRequestPacket::decode, RerollRequestPacket::handle);
        toServer(SelectTechniquePacket.class, SelectTechniquePacket::encode, SelectTechniquePacket::decode, SelectTechniquePacket::handle);
        toServer(ShadowEmergePacket.class, ShadowEmergePacket::encode, ShadowEmergePacket::decode, ShadowEmergePacket::handle);
        toServer(SocialRequestPacket.class, SocialRequestPacket::encode, SocialRequestPacket::decode, SocialRequestPacket::handle);
        toServer(StorageCyclePacket.class, StorageCyclePacket::encode, StorageCyclePacket::decode, StorageCyclePacket::handle);
        toServer(StrugglePacket.class, StrugglePacket::encode, StrugglePacket::decode, StrugglePacket::handle);
        toServer(TakeAllPacket.class, TakeAllPacket::encode, TakeAllPacket::decode, TakeAllPacket::handle);
        toServer(VeilRequestPacket.class, VeilRequestPacket::encode, VeilRequestPacket::decode, VeilRequestPacket::handle);
        toServer(WheelRequestPacket.class, WheelRequestPacket::encode, WheelRequestPacket::decode, WheelRequestPacket::handle);
    }

    /** Sends to every player tracking {@code entity}, and to the entity itself when it is a player. */
    public static <M> void sendToTrackingAndSelf(Entity entity, M message) {
        // The supplier captures the entity, and the distributor resolves it when the send happens.
        // For an entity that is not a player, only the players tracking it receive the message.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), message);
    }

    /**
     * Registers a type that travels only from server to client. The direction is stored with the
     * registration, next to its codec and handler.
     */
    private static <M> void toClient(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                     Function<FriendlyByteBuf, M> decoder,
                                     BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        add(type, NetworkDirection.PLAY_TO_CLIENT, encoder, decoder, handler);
    }

    /**
     * Works like toClient but for messages the client sends to the server. Their handlers read the
     * sending player from the context.
     */
    private static <M> void toServer(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                     Function<FriendlyByteBuf, M> decoder,
                                     BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        add(type, NetworkDirection.PLAY_TO_SERVER, encoder, decoder, handler);
    }

    /**
     * No handler enqueues work or marks itself handled, so every one runs on the main thread.
     */
    private static <M> void add(Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                                Function<FriendlyByteBuf, M> decoder,
                                BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // nextId++ hands out the current value and then advances, so ids start at 0 and follow
        // call order. The final add() is what enters the type into the channel; until then the
        // chained calls only configure the builder.
        CHANNEL.messageBuilder(type, nextId++, direction)
                .encoder(encoder)
                .decoder(decoder)
                .consumerMainThread(handler)
                .add();
    }
}
