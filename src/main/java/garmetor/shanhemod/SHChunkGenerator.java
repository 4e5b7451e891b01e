/*
 * Generates terrain from precomputed 4096-by-4096-block area maps of ground height and river
 * values, looked up by level seed and area index through SHTerrainGenerator. Each column is
 * deepslate from y -64 to -1, stone from 0 up to the ground height, then water. The seed has to be
 * learned first, in method_46696 or method_16129. Before that, method_12088 fills nothing, and the
 * height queries fall back to the settings' layer list through layersAt. Structure placement picks
 * among a set's entries by weight until one of them generates.
 */
package garmetor.shanhemod;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.class_156;
import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_2893;
import net.minecraft.class_2902;
import net.minecraft.class_2919;
import net.minecraft.class_3195;
import net.minecraft.class_3232;
import net.minecraft.class_3233;
import net.minecraft.class_3449;
import net.minecraft.class_3485;
import net.minecraft.class_4076;
import net.minecraft.class_4543;
import net.minecraft.class_4966;
import net.minecraft.class_5138;
import net.minecraft.class_5455;
import net.minecraft.class_5539;
import net.minecraft.class_5820;
import net.minecraft.class_6748;
import net.minecraft.class_6874;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7059;
import net.minecraft.class_7138;
import net.minecraft.class_7225;
import net.minecraft.class_7869;

import org.slf4j.Logger;

public class SHChunkGenerator extends class_2794
{
    /**
     * Only the settings are encoded; the seed is picked up again at run time in method_46696 or
     * method_16129.
     */
    public static final Codec<SHChunkGenerator> CODEC = RecordCodecBuilder.create((instance)->instance.group(class_3232.field_24975.fieldOf("settings").forGetter(SHChunkGenerator::settings)).apply(instance,instance.stable(SHChunkGenerator::new)));
    /**
     * Supplies the single biome for the biome source, the fallback layer list, and an optional
     * override for the structure sets.
     */
    private final class_3232 settings;
    private static final Logger LOGGER = LogUtils.getLogger();
    private long seed;
    /**
     * Volatile so that a write made on one thread is seen by the chunk threads. It only ever
     * changes from false to true.
     */
    private volatile boolean knowseed;
    private SHBiomeSource shbiomesource;



    public SHChunkGenerator(class_3232 setting)
    {
        // field_12761 holds the biome source passed to super here, so the cast on the next line
        // always succeeds.
        super(new SHBiomeSource(setting.method_14326()), class_156.method_34866(setting::method_44225));
        this.shbiomesource = (SHBiomeSource) this.field_12761;
        this.settings = setting;
        this.seed=0;
        this.knowseed=false;

    }

    public class_7869 method_46696(class_7225<class_7059> structureSets, class_7138 randomState, long seed) {
        // The host builds this state with the level seed at every load, before any chunk step, so
        // the seed is known even when no structure step runs this session.
        this.seed=seed;
        this.shbiomesource.setseed(this.seed);
        this.knowseed=true;
        // If the settings name structure sets, those are used; otherwise every set in the lookup
        // is used.
        Stream<class_6880<class_7059>> stream = this.settings.method_41139().map(class_6885::method_40239).orElseGet(() -> structureSets.method_42017().map((holder) -> {
            return holder;
        }));
        return class_7869.method_46703(randomState, seed, this.field_12761, stream);
    }

    @Override
    protected Codec<? extends class_2794> method_28506() {
        return CODEC;
    }

    public class_3232 settings() {
        return settings;
    }

    @Override
    public void method_12110(class_3233 level, class_5138 structureManager, class_7138 random, class_2791 chunk) {
    }

    @Override
    public int method_12100(class_5539 pLevelHeightAccessor) {
        // Always 200, whatever the accessor.
        return 200;
    }

    /**
     * The column at block x, z from y -64 up, as method_12088 fills it: deepslate, stone to the
     * ground, then water. Until the seed is known, the settings layers.
     */
    private List<class_2680> layersAt(int pX, int pZ) {
        if(this.knowseed==false) return settings.method_14312();
        // Row-major index into the area map, with z as the row. For pX = -1 this gives local x
        // 4095 in area -1, because floorMod and floorDiv both round toward negative infinity.
        int index = Math.floorMod(pZ, 4096) * 4096 + Math.floorMod(pX, 4096);
        int h = SHTerrainGenerator.getAreaheightmap(this.seed, Math.floorDiv(pX, 4096), Math.floorDiv(pZ, 4096))[index];
        int r = SHTerrainGenerator.getAreaRivermap(this.seed, Math.floorDiv(pX, 4096), Math.floorDiv(pZ, 4096))[index];
        // Heights below zero are shifted into 0..255.
        if(h<0) h+=256;
        // Example: h=50 gives r=13, which is water up to y 62. h=80, r=110 carves to h=70 with 10
        // water. h=80, r=125 gives h=55, so it is clamped to h=62 with r=18. Values of r from 91
        // to 99 raise h instead, e.g. r=95 lifts h by 5 and leaves r at 0.
        if(h<63) r=63-h;
        else if(r>90)
        {
            h=h-(r-100);
            r=Math.max(r-100, 0);
            if(h<62)
            {
                r=r-(62-h);
                h=62;
            }
        }else r=0;
        List<class_2680> column = new ArrayList<>();
        // Index 0 is y -64, so the list holds h+r+64 entries.
        for(int k=-64;k<h+r;k++) column.add(k<0 ? class_2246.field_28888.method_9564() : k<h ? class_2246.field_10340.method_9564() : class_2246.field_10382.method_9564());
        return column;
    }

    @Override
    public CompletableFuture<class_2791> method_12088(Executor pExecutor, class_6748 pBlender, class_7138 randomState, class_5138 structureManager, class_2791 pChunk) {
        // The seed is learned in method_46696 or method_16129. Until then no chunk is filled, and
        // the caller gets null instead of a future.
        if(this.knowseed==false)
        {
            LOGGER.info("I do not know seed!!!!!!!!!!!!");
            return null;
        }
        int areaposx = pChunk.method_12004().field_9181 / 256;
        int areaposz = pChunk.method_12004().field_9180 / 256;
        int modchunkx=pChunk.method_12004().field_9181 % 256;
        int modchunkz=pChunk.method_12004().field_9180 % 256;
        // negative chunk coordinates: floor the area index and keep the local chunk in 0..255
        if(pChunk.method_12004().field_9181<0)
        {
            // Example: chunk -1 becomes area -1, local chunk 255. Chunk -256 becomes area -1,
            // local 0. Chunk -257 becomes area -2, local 255.
            areaposx = (pChunk.method_12004().field_9181+1) / 256 - 1;
            modchunkx=(pChunk.method_12004().field_9181+1)%256+255;
        }
        if(pChunk.method_12004().field_9180<0)
        {
            areaposz = (pChunk.method_12004().field_9180+1) / 256 - 1;
            modchunkz=(pChunk.method_12004().field_9180+1)%256+255;
        }

        class_2680 stone=class_2246.field_10340.method_9564();
        class_2680 deepslate=class_2246.field_28888.method_9564();
        class_2680 water=class_2246.field_10382.method_9564();



        int areaheight[]=SHTerrainGenerator.getAreaheightmap(this.seed,areaposx,areaposz);
        byte river[]=SHTerrainGenerator.getAreaRivermap(this.seed,areaposx,areaposz);


        class_2338.class_2339 blockpos = new class_2338.class_2339();

        class_2902 oceanfloor = pChunk.method_12032(class_2902.class_2903.field_13195);
        class_2902 surface = pChunk.method_12032(class_2902.class_2903.field_13194);
        for (int x = 0 ; x < 16 ; x++) {
            for (int z = 0 ; z < 16 ; z++) {
                // Same layout as the index in layersAt: the block's offset inside its 4096-block
                // area, with z as the row.
                int h= areaheight[(modchunkz *16 + z) * 4096 + modchunkx *16 + x];
                int r=river[(modchunkz *16 + z) * 4096 + modchunkx *16 + x];
                if(h<0) h+=256;
                // below sea level fill with water; river values above 90 carve the terrain
                if(h<63)
                {
                    r=63-h;
                }
                else if(r>90)
                {
                    h=h-(r-100);
                    // Unlike layersAt, r is not clamped here. For r from 91 to 99 it goes
                    // negative, so the water loop below does not run and the result is the same.
                    r=r-100;
                    if(h<62)
                    {
                        r=r-(62-h);
                        h=62;
                    }
                }else
                {
                    r=0;
                }
                // The deepslate band always starts at -64, independent of the chunk's own height
                // limits.
                for(int k=-64;k<0;k++)
                {
                    blockpos.method_10103(x,k,z);
                    pChunk.method_12010(blockpos, deepslate, false);
                    oceanfloor.method_12597(x,k,z,deepslate);
                    surface.method_12597(x,k,z,deepslate);
                }
                for (int i1 = 0 ; i1 < h ; i1++) {
                    blockpos.method_10103(x, i1, z);
                    pChunk.method_12010(blockpos, stone, false);
                    oceanfloor.method_12597(x,i1,z,stone);
                    surface.method_12597(x,i1,z,stone);
                }
                for (int i1 = 0 ; i1 < r ; i1++) {
                    blockpos.method_10103(x, h+i1, z);
                    pChunk.method_12010(blockpos, water, false);
                    // The surface heightmap is fed stone at each water position, while the
                    // ocean-floor heightmap is left at the top of the stone.
                    surface.method_12597(x,h+i1,z,stone);
                }



            }
        }

        // All the filling is done on the calling thread before this returns, so the future is
        // already complete.
        return CompletableFuture.completedFuture(pChunk);
    }

    @Override
    public int method_16397(int pX, int pZ, class_2902.class_2903 pType, class_5539 levelHeightAccessor, class_7138 pRandom) {
        List<class_2680> blocks= layersAt(pX, pZ);
        // The scan is capped by the level height, so extra entries in the list are ignored.
        int startmax= Math.min(blocks.size(), levelHeightAccessor.method_31605());
        // Scans from the top of the column down for the first block the heightmap type accepts.
        // Example: h=70, r=0 gives 134 entries, and stone at index 133 yields -64+133+1 = 70 when
        // the minimum y is -64. If nothing matches, the minimum y is returned.
        for (int k2=startmax-1;k2>=0;k2--)
        {
            class_2680 blockstate = blocks.get(k2);
            if (blockstate != null && (pType.method_16402().test(blockstate)))
            {
                return levelHeightAccessor.method_31607()+ k2 + 1;
            }
        }

        return levelHeightAccessor.method_31607();
    }

    @Override
    public class_4966 method_26261(int pX, int pZ, class_5539 levelHeightAccessor, class_7138 pRandom) {

        // The column starts at the level's minimum y and is cut to the level height. Null entries
        // become the default state of class_2246.field_10124.
        return new class_4966(levelHeightAccessor.method_31607(),
                layersAt(pX, pZ).stream().limit(levelHeightAccessor.method_31605()).map(state -> state == null ? class_2246.field_10124.method_9564() : state).toArray(class_2680[]::new));

    }

    @Override
    public void method_40450(List<String> text, class_7138 randomState, class_2338 pos) {
    }

    @Override
    public void method_12108(class_3233 level, long seed, class_7138 random, class_4543 biomeManager, class_5138 structureManager, class_2791 chunk, class_2893.class_2894 status) {
    }

    @Override
    public void method_12107(class_3233 level) {

    }

    @Override
    public int method_33730() {
        return 0;
    }

    @Override
    public int method_12104() {
        return 384;
    }

    @Override
    public int method_16398() {
        // 63 matches the water line in the fill, where any column below 63 is topped with water up
        // to y 62.
        return 63;
    }


    @Override
    public void method_16129(class_5455 pRegistryAccess, class_7869 pStructureState, class_5138 pStructureManager, class_2791 pChunk, class_3485 pStructureTemplateManager) {


        // The first call stores the seed and passes it to the biome source, unless method_46696
        // has already done so. Chunk filling in method_12088 depends on one of them having run.
        if(this.knowseed==false)
        {
            this.seed=pStructureState.method_46714();
            this.knowseed=true;
            this.shbiomesource.setseed(this.seed);
            LOGGER.info("Tried to get seed at createstructure()");

        }
        class_1923 chunkpos = pChunk.method_12004();
        class_4076 sectionpos = class_4076.method_33705(pChunk);
        class_7138 randomState = pStructureState.method_46713();
        // For each structure set, a return from the lambda skips only that set and moves on to the
        // next.
        pStructureState.method_46697().forEach((holder) -> {
            class_6874 placement = holder.comp_349().comp_511();

            // If any entry of the set already has a valid start in this section, the set is
            // skipped, so nothing is generated twice.
            for(class_7059.class_7060 entry : holder.comp_349().comp_510()) {
                class_3449 start = pStructureManager.method_26975(sectionpos, entry.comp_512().comp_349(), pChunk);
                if (start != null && start.method_16657()) {
                    return;
                }
            }

            // The set's placement decides whether this chunk is a candidate for the set at all.
            if (placement.method_41639(pStructureState, chunkpos.field_9181, chunkpos.field_9180)) {
                List<class_7059.class_7060> list = holder.comp_349().comp_510();
                if (list.size() == 1) {
                    this.tryGenerateStructure(list.get(0), pStructureManager, pRegistryAccess, randomState, pStructureTemplateManager, pStructureState.method_46714(), pChunk, chunkpos, sectionpos);

                } else {
                    ArrayList<class_7059.class_7060> candidates = new ArrayList<>(list.size());
                    candidates.addAll(list);
                    // Seeded from the structure seed and the chunk x and z, so the same chunk
                    // always draws the same sequence of picks.
                    class_2919 worldgenrandom = new class_2919(new class_5820(0L));
                    worldgenrandom.method_12663(pStructureState.method_46714(), chunkpos.field_9181, chunkpos.field_9180);
                    int i = 0;

                    for (class_7059.class_7060 candidate : candidates) {
                        i += candidate.comp_513();
                    }

                    // weighted random pick until one structure generates or none are left
                    while(true) {
                        if (!candidates.isEmpty()) {
                            // Weighted pick. With weights 3 and 1, i is 4: a draw of 2 stops at
                            // the first entry, and a draw of 3 reaches the second.
                            int j = worldgenrandom.method_43048(i);
                            int k = 0;

                            for (class_7059.class_7060 candidate : candidates) {
                                j -= candidate.comp_513();
                                if (j < 0) {
                                    break;
                                }
                                ++k;
                            }

                            class_7059.class_7060 picked = candidates.get(k);
                            if (!this.tryGenerateStructure(picked, pStructureManager, pRegistryAccess, randomState, pStructureTemplateManager, pStructureState.method_46714(), pChunk, chunkpos, sectionpos)) {
                                // A failed candidate is dropped along with its weight, and the
                                // draw repeats over what is left. The loop ends on a success or
                                // when the list is empty.
                                candidates.remove(k);
                                i -= picked.comp_513();
                                continue;
                            }
                        }

                        return;
                    }
                }

            }
        });


    }

    private boolean tryGenerateStructure(class_7059.class_7060 pStructureSelectionEntry,
                                         class_5138 pStructureManager,
                                         class_5455 pRegistryAccess,
                                         class_7138 pRandomState,
                                         class_3485 pStructureTemplateManager,
                                         long pSeed,
                                         class_2791 pChunk,// this is chunk to gen structure
                                         class_1923 pChunkPos,
                                         class_4076 pSectionPos
                                         ) {
        class_3195 structure = pStructureSelectionEntry.comp_512().comp_349();
        // The reference count of any existing start is carried into the new one, or 0 if there is
        // none.
        int i = fetchReferences(pStructureManager, pChunk, pSectionPos, structure);
        class_6885<class_1959> biomes = structure.method_41607();
        // A structure is accepted only where the biome is in its allowed set. Since the biome
        // source has one biome, this is in effect a single yes-or-no test per structure.
        Predicate<class_6880<class_1959>> predicate = biomes::method_40241;
        class_3449 start = structure.method_41614(pRegistryAccess, this, this.field_12761, pRandomState, pStructureTemplateManager, pSeed, pChunkPos, i, pChunk, predicate);
        // Only valid starts are recorded with the structure manager; invalid ones are discarded
        // and reported as false.
        if (start.method_16657()) {
            pStructureManager.method_26976(pSectionPos, structure, start, pChunk);
            return true;
        } else {
            return false;
        }
    }

    private static int fetchReferences(class_5138 pStructureManager, class_2791 pChunk, class_4076 pSectionPos, class_3195 pStructure) {
        class_3449 structurestart = pStructureManager.method_26975(pSectionPos, pStructure, pChunk);
        return structurestart != null ? structurestart.method_23676() : 0;
    }

}
