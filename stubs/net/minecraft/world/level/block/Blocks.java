// Stand-in for Minecraft: net.minecraft.world.level.block.Blocks, with only the members the mod calls.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block("air", 0.0F, false);
    public static final Block f_49990_ = new Block("water", 100.0F, true);
    public static final ChestBlock f_50087_ = new ChestBlock("chest");
    public static final ChainBlock f_50184_ = new ChainBlock("chain");
    public static final LanternBlock f_50682_ = new LanternBlock("lantern");
    public static final SkullBlock f_50310_ = new SkullBlock("skeleton_skull");
    public static final SkullBlock f_50312_ = new SkullBlock("wither_skeleton_skull");
    public static final StairBlock f_50640_ = new StairBlock("stairs_50640");
    public static final StairBlock f_152560_ = new StairBlock("stairs_152560");
    /**
     * Each of these blocks gets the same hardness of 1.5, where Minecraft sets hardness block by
     * block.
     */
    public static final Block f_152482_ = new Block("block_152482", 1.5F, false);
    public static final Block f_152497_ = new Block("block_152497", 1.5F, false);
    public static final Block f_152550_ = new Block("block_152550", 1.5F, false);
    public static final Block f_152551_ = new Block("block_152551", 1.5F, false);
    public static final Block f_152559_ = new Block("block_152559", 1.5F, false);
    public static final Block f_152587_ = new Block("block_152587", 1.5F, false);
    public static final Block f_50004_ = new Block("block_50004", 1.5F, false);
    public static final Block f_50009_ = new Block("block_50009", 1.5F, false);
    public static final Block f_50069_ = new Block("block_50069", 1.5F, false);
    public static final Block f_50136_ = new Block("block_50136", 1.5F, false);
    public static final Block f_50197_ = new Block("block_50197", 1.5F, false);
    public static final Block f_50206_ = new Block("block_50206", 1.5F, false);
    public static final Block f_50221_ = new Block("block_50221", 1.5F, false);
    public static final Block f_50222_ = new Block("block_50222", 1.5F, false);
    public static final Block f_50225_ = new Block("block_50225", 1.5F, false);
    public static final Block f_50301_ = new Block("block_50301", 1.5F, false);
    public static final Block f_50350_ = new Block("block_50350", 1.5F, false);
    public static final Block f_50387_ = new Block("block_50387", 1.5F, false);
    public static final Block f_50403_ = new Block("block_50403", 1.5F, false);
    public static final Block f_50412_ = new Block("block_50412", 1.5F, false);
    public static final Block f_50452_ = new Block("block_50452", 1.5F, false);
    public static final Block f_50453_ = new Block("block_50453", 1.5F, false);
    public static final Block f_50601_ = new Block("block_50601", 1.5F, false);
    public static final Block f_50730_ = new Block("block_50730", 1.5F, false);
    public static final Block f_50734_ = new Block("block_50734", 1.5F, false);
    public static final Block f_50745_ = new Block("block_50745", 1.5F, false);
}
