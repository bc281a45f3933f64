// Stand-in for GeckoLib (MCLib): com.eliotlash.mclib.math.IValue, with only the members the mod calls.
package com.eliotlash.mclib.math;

@FunctionalInterface
public interface IValue {
    double get();
}
