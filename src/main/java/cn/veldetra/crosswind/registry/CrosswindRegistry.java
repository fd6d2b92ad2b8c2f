/*
 * Declares the mod's deferred registers and their entries: the instrument blocks, the RAT block,
 * their block entity types and items, a boot armor material and item, one particle type and a
 * creative tab. Entries are suppliers that the registry events run later, so block entity types
 * and items fetch their blocks with get() only at that point. Static fields initialise in text
 * order, so each register must be declared above its first entry. register attaches five registers
 * to the mod bus, and the particle register is attached only by registerParticles, so both calls
 * are needed.
 */
package cn.veldetra.crosswind.registry;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.instrument.InstrumentShapes;
import cn.veldetra.crosswind.instrument.PoleBlockItem;
import cn.veldetra.crosswind.instrument.WindInstruments;
import cn.veldetra.crosswind.item.NonSlipBootsItem;
import cn.veldetra.crosswind.rat.RatBlock;
import cn.veldetra.crosswind.rat.RatBlockEntity;

import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Crosswind registrations: blocks, block entities, items, armor materials,
 * particles and the creative tab.
 */
public final class CrosswindRegistry {
    private CrosswindRegistry() {
    }

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("crosswind");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("crosswind");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "crosswind");
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "crosswind");

    /**
     * Returns fresh properties on each call, so a chained strength changes only that block.
     * Instruments default to 1.5 hardness and 6 resistance; the weather station gets 2.5 and 12,
     * the rod 1.0 and 4, and the RAT 2.0 and 6. noOcclusion keeps neighbouring faces drawn behind
     * the partial shapes.
     */
    private static BlockBehaviour.Properties instrumentProps() {
        return BlockBehaviour.Properties.of()
                .strength(1.5f, 6.0f)
                .sound(SoundType.COPPER)
                .noOcclusion();
    }

    // ---- Instrument blocks ----

    public static final DeferredBlock<WindInstruments.InstrumentBlock> WIND_VANE =
            BLOCKS.register("wind_vane", () -> new WindInstruments.PoleInstrumentBlock(instrumentProps(), InstrumentShapes.WIND_VANE));
    public static final DeferredBlock<WindInstruments.InstrumentBlock> ANEMOMETER =
            BLOCKS.register("anemometer", () -> new WindInstruments.PoleInstrumentBlock(instrumentProps(), InstrumentShapes.ANEMOMETER));
    public static final DeferredBlock<WindInstruments.InstrumentBlock> WEATHER_STATION =
            BLOCKS.register("weather_station", () -> new WindInstruments.PoleInstrumentBlock(instrumentProps().strength(2.5f, 12.0f), InstrumentShapes.WEATHER_STATION, true));
    public static final DeferredBlock<WindInstruments.InstrumentBlock> INSTRUMENT_ROD =
            BLOCKS.register("instrument_rod", () -> new WindInstruments.RodBlock(instrumentProps().strength(1.0f, 4.0f), InstrumentShapes.ROD));

    public static final DeferredBlock<RatBlock> RAT =
            BLOCKS.register("rat", () -> new RatBlock(instrumentProps().strength(2.0f, 6.0f)));

    /**
     * Each type lists the single block it may attach to. The helpers below delay get() until the
     * type is built, after the blocks exist.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WindInstruments.WindVaneBlockEntity>> WIND_VANE_BE =
            BLOCK_ENTITIES.register("wind_vane", () -> BlockEntityType.Builder.of(
                    WindInstruments.WindVaneBlockEntity::new, windVaneBlock()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WindInstruments.AnemometerBlockEntity>> ANEMOMETER_BE =
            BLOCK_ENTITIES.register("anemometer", () -> BlockEntityType.Builder.of(
                    WindInstruments.AnemometerBlockEntity::new, anemometerBlock()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WindInstruments.WeatherStationBlockEntity>> WEATHER_STATION_BE =
            BLOCK_ENTITIES.register("weather_station", () -> BlockEntityType.Builder.of(
                    WindInstruments.WeatherStationBlockEntity::new, weatherStationBlock()).build(null));
    /**
     * RatBlockEntity::create fits the builder's position-and-state factory and resolves RAT_BE
     * itself.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RatBlockEntity>> RAT_BE =
            BLOCK_ENTITIES.register("rat", () -> BlockEntityType.Builder.of(
                    RatBlockEntity::create, RAT.get()).build(null));

    private static Block windVaneBlock() {
        return WIND_VANE.get();
    }

    private static Block anemometerBlock() {
        return ANEMOMETER.get();
    }

    private static Block weatherStationBlock() {
        return WEATHER_STATION.get();
    }

    /**
     * Registers a PoleBlockItem under the given id. The wind vane, anemometer and rod use this,
     * while the weather station and RAT get plain block items.
     */
    private static DeferredItem<BlockItem> poleItem(String name, DeferredBlock<WindInstruments.InstrumentBlock> block) {
        return ITEMS.register(name, () -> new PoleBlockItem(block.get(), new Item.Properties()));
    }

    public static final DeferredItem<BlockItem> WIND_VANE_ITEM = poleItem("wind_vane", WIND_VANE);
    public static final DeferredItem<BlockItem> ANEMOMETER_ITEM = poleItem("anemometer", ANEMOMETER);
    public static final DeferredItem<BlockItem> WEATHER_STATION_ITEM = ITEMS.registerSimpleBlockItem("weather_station", WEATHER_STATION);
    public static final DeferredItem<BlockItem> RAT_ITEM = ITEMS.registerSimpleBlockItem("rat", RAT);

    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "crosswind");
    /**
     * Boots give 1 armor and 15 enchantability, use the leather equip sound and are repaired with
     * leather. The material has a single texture layer and no toughness or knockback resistance.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> NON_SLIP_ARMOR_MATERIAL =
            ARMOR_MATERIALS.register("non_slip_boots", () -> new ArmorMaterial(
                    Map.of(ArmorItem.Type.BOOTS, 1), 15, SoundEvents.ARMOR_EQUIP_LEATHER,
                    () -> Ingredient.of(Items.LEATHER), List.of(
                    new ArmorMaterial.Layer(Crosswind.id("non_slip_boots"))), 0.0f, 0.0f));

    /**
     * Multiplier 5 on the boot base durability, the same figure leather boots use.
     */
    public static final DeferredItem<NonSlipBootsItem> NON_SLIP_BOOTS_ITEM =
            ITEMS.register("non_slip_boots", () -> new NonSlipBootsItem(
                    new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(5))));

    public static final DeferredItem<BlockItem> INSTRUMENT_ROD_ITEM = poleItem("instrument_rod", INSTRUMENT_ROD);

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "crosswind");
    /**
     * false leaves the particle subject to the client's normal particle limit.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WIND_STREAK =
            PARTICLE_TYPES.register("wind_streak", () -> new SimpleParticleType(false));

    /**
     * Must be called alongside register, which leaves PARTICLE_TYPES unattached.
     */
    public static void registerParticles(IEventBus modBus) {
        PARTICLE_TYPES.register(modBus);
    }

    // ---- Creative tab ----

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            CREATIVE_TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.crosswind.main"))
                    .icon(() -> new ItemStack(WIND_VANE_ITEM.get()))
                    .displayItems((params, output) -> {
                        // The accept calls set the order in which the items appear in the tab; the
                        // wind vane item also serves as the icon.
                        output.accept(WIND_VANE_ITEM.get());
                        output.accept(ANEMOMETER_ITEM.get());
                        output.accept(WEATHER_STATION_ITEM.get());
                        output.accept(INSTRUMENT_ROD_ITEM.get());
                        output.accept(RAT_ITEM.get());
                        output.accept(NON_SLIP_BOOTS_ITEM.get());
                    }).build());

    /**
     * Attaches the registers so their suppliers run during the registry events; a register that is
     * never attached creates none of its entries.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        ARMOR_MATERIALS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        CREATIVE_TABS.register(modBus);
    }
}
