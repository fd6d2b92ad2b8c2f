/*
 * Builds a two-rod column at x 0, z 0 (y 100 and 101) and calls the clicked block's useItemOn with
 * a hit point whose y picks an end of the whole column, not a spot next to the clicked block. For
 * example, 100.9 on block 100 adds above the top, and 101.2 on block 101 adds below the bottom. It
 * checks that rods and anemometers extend the column and link the pole properties, and that an
 * anemometer on top sends growth to the bottom. It also checks that sneaking or a RAT item passes
 * to default interaction with nothing placed or spent.
 */
package cn.veldetra.crosswind.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.veldetra.crosswind.TestServer;
import cn.veldetra.crosswind.registry.CrosswindRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Using an item on an instrument column, as a player does, through the block's useItemOn. */
class PolePlacementTest {
    private TestServer s;
    private ServerPlayer player;

    @Test
    void columnExtendsAtTheAimedEndOnlyForInstrumentItemsAndUnsneaking() {
        s = TestServer.start("{\"seed\":3,\"blocks\":[{\"pos\":[0,100,0],\"block\":\"crosswind:instrument_rod\"},"
                + "{\"pos\":[0,101,0],\"block\":\"crosswind:instrument_rod\"}]}", null);
        // A real ServerPlayer is used because its sneak flag and main-hand slot are what the later
        // steps change.
        player = new ServerPlayer(s.server, s.level(), "Alex");
        Item rod = CrosswindRegistry.INSTRUMENT_ROD_ITEM.get();
        ItemStack rods = new ItemStack(rod, 8);

        assertEquals(ItemInteractionResult.SUCCESS, use(rods, 100, 100.9)); // aimed at the top: above the column
        assertEquals(CrosswindRegistry.INSTRUMENT_ROD.get(), block(102));
        // The old top at 101 and the new rod at 102 now link, as POLE_ABOVE on the lower block and
        // POLE_BELOW on the upper.
        assertTrue(state(101).getValue(WindInstruments.InstrumentBlock.POLE_ABOVE));
        assertTrue(state(102).getValue(WindInstruments.InstrumentBlock.POLE_BELOW));
        assertEquals(ItemInteractionResult.SUCCESS, use(new ItemStack(CrosswindRegistry.ANEMOMETER_ITEM.get()), 101, 101.2));
        assertEquals(CrosswindRegistry.ANEMOMETER.get(), block(99)); // aimed at the bottom: below it
        assertEquals(ItemInteractionResult.SUCCESS, use(new ItemStack(CrosswindRegistry.ANEMOMETER_ITEM.get()), 101, 101.8));
        assertEquals(CrosswindRegistry.ANEMOMETER.get(), block(103));
        // an anemometer takes a pole below only: aimed at its top, the column grows at the bottom
        assertEquals(ItemInteractionResult.SUCCESS, use(rods, 103, 103.9));
        assertEquals(CrosswindRegistry.INSTRUMENT_ROD.get(), block(98));
        // The count is 8 minus the rods placed at 102 and 98; the anemometers came from fresh
        // stacks and leave it alone.
        assertEquals(6, rods.getCount());

        player.setShiftKeyDown(true);
        assertEquals(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION, use(rods, 100, 100.9));
        player.setShiftKeyDown(false);
        assertEquals(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION,
                use(new ItemStack(CrosswindRegistry.RAT_ITEM.get()), 100, 100.9));
        // The column ends are now 103 and 98, so air just past both shows that neither refused use
        // placed a block.
        assertTrue(state(104).isAir() && state(97).isAir());
        assertEquals(6, rods.getCount());
    }

    private ItemInteractionResult use(ItemStack stack, int y, double hitY) {
        // The stack is both held and passed in, so the count change falls on the test's own rods
        // object whichever one the block reads.
        player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        BlockPos pos = new BlockPos(0, y, 0);
        // The face is always Direction.UP and x and z stay at the block centre, so only hitY
        // differs between calls.
        return state(y).useItemOn(stack, s.level(), player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5, hitY, 0.5), Direction.UP, pos, false));
    }

    private BlockState state(int y) {
        return s.level().getBlockState(new BlockPos(0, y, 0));
    }

    private Block block(int y) {
        return state(y).getBlock();
    }
}
