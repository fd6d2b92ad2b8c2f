/*
 * Shared base for display sources that read a wind instrument. readoutOf narrows the Display
 * Link's source block entity to AbstractWindInstrumentBlockEntity and returns its WindReadout, or
 * null for any other block entity, so each subclass starts provideLine with a null check. The
 * translation key a subclass supplies also becomes its flap display layout name. registerFor adds
 * one instance to DisplaySource.BY_BLOCK_ENTITY for a given block entity type.
 */
package cn.veldetra.crosswind.instrument.displaysource;

import cn.veldetra.crosswind.instrument.AbstractWindInstrumentBlockEntity;
import cn.veldetra.crosswind.instrument.WindReadout;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.SingleLineDisplaySource;

import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * 绑定风速计的 display source 基类，把"取 {@link AbstractWindInstrumentBlockEntity}
 * 类型检查 + 取 {@link WindReadout}"这层转换收拢起来，终端源只关心
 * provideLine() 怎么把读数格式化成一行字。
 */
public abstract class AbstractInstrumentDisplaySource extends SingleLineDisplaySource {

    protected AbstractInstrumentDisplaySource() {
    }

    /** 源方块实体不是风速计时返回 null。 */
    protected static WindReadout readoutOf(DisplayLinkContext context) {
        // The pattern match both tests and binds, so a null source block entity also yields null
        // rather than throwing.
        return context.getSourceBlockEntity() instanceof AbstractWindInstrumentBlockEntity wi
                ? wi.readout() : null;
    }

    /** 允许在终端行前加标签。 */
    @Override
    protected boolean allowsLabeling(DisplayLinkContext context) {
        return true;
    }

    /** 翻牌显示用的布局名：固定为本源的翻译 key。 */
    @Override
    protected String getFlapDisplayLayoutName(DisplayLinkContext context) {
        return this.getTranslationKey();
    }

    /** 把本源注册到指定方块实体类型。 */
    public void registerFor(BlockEntityType<?> type) {
        DisplaySource.BY_BLOCK_ENTITY.add(type, this);
    }
}
