// Stand-in for Architectury's RegistrySupplier: an entry that exists once its DeferredRegister has registered.
package dev.architectury.registry.registries;

import java.util.Objects;
import java.util.function.Supplier;

public class RegistrySupplier<T> implements Supplier<T> {
    T value;

    @Override
    public T get() { return Objects.requireNonNull(value, "Registry Object not present"); }
}
