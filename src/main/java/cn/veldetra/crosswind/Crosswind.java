/*
 * Entry point of the crosswind mod, constructed by NeoForge with the mod event bus and container.
 * It registers a server config spec and a client config spec first. It then hands the bus to the
 * content, particle, wind-force-group and trigger registrars. The wind provider and entity handler
 * are registered without the bus. One static wind field service is created when the class loads
 * and is shared through an accessor.
 */
package cn.veldetra.crosswind;

import cn.veldetra.crosswind.advancement.CrosswindTriggers;
import cn.veldetra.crosswind.compat.sable.SableWindForceGroup;
import cn.veldetra.crosswind.compat.sable.SableWindProvider;
import cn.veldetra.crosswind.entity.EntityWindHandler;
import cn.veldetra.crosswind.registry.CrosswindRegistry;
import cn.veldetra.crosswind.wind.WindFieldService;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("crosswind")
public final class Crosswind {

    public static final String MOD_ID = "crosswind";

    /**
     * Builds an identifier in this mod's namespace, so "gust" becomes crosswind:gust.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    public static final Logger LOGGER = LoggerFactory.getLogger("Crosswind");

    /**
     * Created once at class load; every call to windService returns this same instance.
     */
    private static final WindFieldService WIND_SERVICE = new WindFieldService();

    public static WindFieldService windService() {
        return WIND_SERVICE;
    }

    public Crosswind(IEventBus modBus, ModContainer container) {
        // 注册配置
        container.registerConfig(ModConfig.Type.SERVER, CrosswindConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, CrosswindClientConfig.SPEC);

        // 注册内容
        CrosswindRegistry.register(modBus);
        CrosswindRegistry.registerParticles(modBus);
        
        // 注册 Sable 风力组
        SableWindForceGroup.register(modBus);
        
        // 注册风力提供者
        SableWindProvider.register();
        
        // 注册实体风力处理器
        EntityWindHandler.register();

        // 进度
        CrosswindTriggers.register(modBus);
        LOGGER.info("Sable: Crosswind Loaded");
    }
}
