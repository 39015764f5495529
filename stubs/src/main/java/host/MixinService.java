/* Stand-in host: the Mixin service that lets the served Sponge Mixin run outside Fabric Loader. */
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

public final class MixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
    static MixinService instance;
    private final Map<IPropertyKey, Object> properties = new HashMap<>();
    private IConsumer<MixinEnvironment.Phase> phaseConsumer;

    record Key(String name) implements IPropertyKey {}

    void toDefaultPhase() { phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT); }

    IMixinTransformer transformer() { return (IMixinTransformer) getInternal(IMixinTransformerFactory.class).createTransformer(); }

    @Override public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> consumer) {
        super.wire(phase, consumer);
        instance = this;
        phaseConsumer = consumer;
    }

    @Override public String getName() { return "StandInHost"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return Collections.emptyList(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return Launcher.loader.getResourceAsStream(name); }
    @Override protected ILogger createLogger(String name) { return new LoggerAdapterConsole(name); }

    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, Launcher.loader); }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, Launcher.loader); }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, MixinService.class.getClassLoader()); }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException { return getClassNode(name, runTransformers, 0); }

    /**
     * runTransformers is ignored here, where Fabric Loader's Knot service passes it on when it
     * reads the class bytes.
     */
    @Override public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        byte[] bytes = Launcher.loader.bytes(name.replace('/', '.'));
        if (bytes == null) throw new ClassNotFoundException(name);
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key) { return (T) properties.get(key); }
    @Override public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }
    @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) properties.getOrDefault(key, defaultValue); }
    @Override public String getPropertyString(IPropertyKey key, String defaultValue) { Object v = properties.get(key); return v == null ? defaultValue : v.toString(); }
}
