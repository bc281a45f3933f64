// Stand-in for Forge: net.minecraftforge.client.model.data.ModelData, with only the members the mod calls.
package net.minecraftforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
