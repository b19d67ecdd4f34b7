// Stand-in host: FML's part in loading the mod (ModList entry, construction, @EventBusSubscriber classes, registries, mod-bus lifecycle events).
package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.client.event.ColorHandlerEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ParticleFactoryRegisterEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

final class ModLoader {
    private static final byte[] SUBSCRIBER = "net/minecraftforge/fml/common/Mod$EventBusSubscriber".getBytes(StandardCharsets.UTF_8);

    // The other mods' stand-in registers (and listeners) attach when their class loads, as those mods' constructors would attach them.
    private static final List<String> OTHER_MOD_REGISTERS = List.of(
            "net.minecraftforge.common.ForgeMod",
            "com.craftingdead.core.world.item.ModItems",
            "com.craftingdead.core.world.action.ActionTypes",
            "com.craftingdead.core.world.effect.ModMobEffects",
            "com.craftingdead.core.world.inventory.ModMenuTypes",
            "com.craftingdead.core.client.ClientDist",
            "com.craftingdead.survival.world.item.SurvivalItems",
            "com.craftingdead.survival.world.action.SurvivalActionTypes",
            "com.craftingdead.survival.world.effect.SurvivalMobEffects",
            "com.craftingdead.survival.world.entity.SurvivalEntityTypes",
            "com.craftingdead.immerse.CraftingDeadImmerse",
            "com.mrcrayfish.furniture.core.ModBlocks");

    private final Class<?> modClass;
    private final String modId;
    private final Path modFile;
    private final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

    ModLoader(Class<?> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) {
            throw new IllegalArgumentException(modClass.getName() + " has no @Mod annotation");
        }
        this.modClass = modClass;
        this.modId = mod.value();
        this.modFile = fileOf(modClass);
    }

    String modId() {
        return modId;
    }

    private static Path fileOf(Class<?> type) {
        try {
            return Path.of(type.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException | RuntimeException e) {
            return Path.of(".").toAbsolutePath();
        }
    }

    // Construction as FML does it: the ModList entry first, then the @Mod class, then its subscribers.
    void construct() throws Throwable {
        ModContainer container = new ModContainer(new HostModInfo(modId, modFile, modClass.getClassLoader()));
        ModList.get().addMod(container);
        ModLoadingContext.get().setActiveContainer(container);
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
        System.out.println("[host] constructed " + modClass.getName() + " (" + modId + ", dist " + FMLEnvironment.dist + ")");
        registerSubscribers();
    }

    // Finds the classes of the mod's file annotated @Mod.EventBusSubscriber and registers them on their bus.
    private void registerSubscribers() {
        // Subscribers are found by searching each class file's bytes for the annotation's internal
        // name, then loading each match without initializing it to read the annotation. FML
        // instead takes the annotated classes from the mod file's scan data. Here a class that
        // only mentions the name is loaded and then skipped.
        List<String> names = new ArrayList<>();
        try {
            scan(names);
        } catch (IOException e) {
            Notes.failed("scanning " + modFile + " for @Mod.EventBusSubscriber", e);
        }
        int registered = 0;
        for (String name : names) {
            try {
                Class<?> type = Class.forName(name, false, modClass.getClassLoader());
                Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || (!sub.modid().isEmpty() && !sub.modid().equals(modId))
                        || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
                    continue;
                }
                sub.bus().bus().get().register(type);
                registered++;
            } catch (Throwable e) {
                Notes.failed("registering @Mod.EventBusSubscriber " + name, e);
            }
        }
        System.out.println("[host] registered " + registered + " @Mod.EventBusSubscriber class(es)");
    }

    private void scan(List<String> names) throws IOException {
        if (Files.isDirectory(modFile)) {
            scanTree(modFile, names);
        } else if (Files.isRegularFile(modFile)) {
            try (FileSystem jar = FileSystems.newFileSystem(modFile)) {
                scanTree(jar.getPath("/"), names);
            }
        }
    }

    private static void scanTree(Path root, List<String> names) throws IOException {
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path file : walk.filter(p -> p.toString().endsWith(".class")).toList()) {
                if (contains(file, SUBSCRIBER)) {
                    String relative = root.relativize(file).toString().replace('\\', '/');
                    names.add(relative.substring(0, relative.length() - ".class".length()).replace('/', '.'));
                }
            }
        }
    }

    private static boolean contains(Path file, byte[] needle) throws IOException {
        byte[] bytes;
        try (InputStream in = Files.newInputStream(file)) {
            bytes = in.readAllBytes();
        }
        outer:
        for (int i = 0; i + needle.length <= bytes.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (bytes[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    // Registry events: every registry is filled from the deferred registers attached to it.
    void fillRegistries() {
        for (String name : OTHER_MOD_REGISTERS) {
            try {
                Class.forName(name, true, modClass.getClassLoader());
            } catch (Throwable e) {
                Notes.failed("loading " + name, e);
            }
        }
        // No RegistryEvent.Register is posted on the mod bus here. FML posts one per registry
        // during loading, so a listener that registers entries from that event gets nothing in
        // this host. This loop only counts each registry's entries.
        for (Field field : ForgeRegistries.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || !IForgeRegistry.class.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                int count = 0;
                for (Object ignored : (IForgeRegistry<?>) field.get(null)) {
                    count++;
                }
                if (count > 0) {
                    System.out.println("[host] registry " + field.getName().toLowerCase() + ": " + count + " entries");
                }
            } catch (Throwable e) {
                Notes.failed("filling registry " + field.getName(), e);
            }
        }
        // The attribute map the listeners fill is a local that nothing reads after the post. Forge
        // instead keeps each created attribute set as that entity type's default attributes.
        Notes.post(modBus, new EntityAttributeCreationEvent(new HashMap<>()), "EntityAttributeCreationEvent");
    }

    void commonSetup() {
        Notes.post(modBus, new FMLCommonSetupEvent(), "FMLCommonSetupEvent");
    }

    // The client's mod-bus events: those of the client's construction, FMLClientSetupEvent, then those of its first resource load.
    List<PreparableReloadListener> clientSetup() {
        Minecraft minecraft = Minecraft.m_91087_();
        List<PreparableReloadListener> reloadListeners = new ArrayList<>();
        Notes.post(modBus, new ColorHandlerEvent.Block(new BlockColors()), "ColorHandlerEvent.Block");
        Notes.post(modBus, new ColorHandlerEvent.Item(new ItemColors()), "ColorHandlerEvent.Item");
        Notes.post(modBus, new ParticleFactoryRegisterEvent(), "ParticleFactoryRegisterEvent");
        Notes.post(modBus, new RegisterClientReloadListenersEvent(reloadListeners), "RegisterClientReloadListenersEvent");
        Notes.post(modBus, new FMLClientSetupEvent(), "FMLClientSetupEvent");
        // Pre is posted for a single atlas, and no TextureStitchEvent.Post follows. The game posts
        // both for each atlas it stitches.
        Notes.post(modBus, new TextureStitchEvent.Pre(new TextureAtlas(TextureAtlas.f_118259_)), "TextureStitchEvent.Pre");
        var layerDefinitions = new HashMap<net.minecraft.client.model.geom.ModelLayerLocation, java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition>>();
        Notes.post(modBus, new EntityRenderersEvent.RegisterLayerDefinitions(layerDefinitions), "EntityRenderersEvent.RegisterLayerDefinitions");
        try {
            minecraft.m_167973_().addLayerDefinitions(layerDefinitions);
        } catch (RuntimeException e) {
            Notes.failed("baking the registered layer definitions", e);
        }
        Notes.post(modBus, new EntityRenderersEvent.RegisterRenderers(), "EntityRenderersEvent.RegisterRenderers");
        // The dispatchers' part of the resource load: each registered renderer is built once with the baked layers (the
        // stand-ins read no resources), then Forge posts AddLayers with the player renderers.
        try {
            minecraft.m_167982_().m_6213_(null);
            minecraft.m_91290_().m_6213_(null);
        } catch (RuntimeException e) {
            Notes.failed("building the registered renderers", e);
        }
        Notes.post(modBus, new EntityRenderersEvent.AddLayers(minecraft.m_91290_().getSkinMap(), minecraft.m_167973_()), "EntityRenderersEvent.AddLayers");
        return reloadListeners;
    }

    void loadComplete() {
        Notes.post(modBus, new FMLLoadCompleteEvent(), "FMLLoadCompleteEvent");
    }
}
