/*
 * Exercises the mod without a running game: the main entrypoint runs once before all tests, and
 * helpers read the mod's JSON resources, decode the preset's overworld generator, build a
 * structure placement calculator from given structure sets and a seed, and fill a chunk by the
 * structure step and then the noise step. The tests check registration, the preset's resource
 * files, how the seed and structures reach the generator, the area image files and their caching,
 * fixed heights, the one-biome source, and MyUtil's noise tiling and image round trips. Area files
 * go under GarmeTorModFabric.mod_dir in a folder per seed, so every test that writes them shares
 * that folder.
 */
package garmetor.shanhemod;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import shanhemod.eroutil.MyUtil;

class ShanHeModTest {
    /**
     * Cells in one 4096 x 4096 area map; every array written here as an area image has this
     * length.
     */
    static final int AREA = 4096 * 4096;
    static final class_6880<class_1959> PLAINS = new class_6880<>(new class_1959(new class_2960("minecraft:plains")));
    /**
     * Default state of class_2246.field_10340, which the tests expect just below the ground.
     */
    static final class_2680 STONE = class_2246.field_10340.method_9564();

    /**
     * Runs before any test, so the registration and folder checks see its effects.
     */
    @BeforeAll
    static void startMod() throws Exception {
        ((ModInitializer) entrypoint("main")).onInitialize();
    }

    /**
     * Only the first class listed under the given kind is instantiated, through its public
     * no-argument constructor.
     */
    static Object entrypoint(String kind) throws Exception {
        String name = json("fabric.mod.json").getAsJsonObject("entrypoints").getAsJsonArray(kind).get(0).getAsString();
        return Class.forName(name).getConstructor().newInstance();
    }

    /**
     * If the resource is absent, getResourceAsStream gives null and constructing the reader throws
     * before any parsing.
     */
    static JsonObject json(String resource) throws Exception {
        return JsonParser.parseReader(new InputStreamReader(ShanHeModTest.class.getClassLoader().getResourceAsStream(resource))).getAsJsonObject();
    }

    /** The preset's overworld generator, decoded through the codec registered under its type. */
    static class_2794 generator() throws Exception {
        // The generator object sits at dimensions, then minecraft:overworld, then generator in the
        // preset JSON.
        JsonObject generator = json("data/garmetor/worldgen/world_preset/shanhe.json").getAsJsonObject("dimensions").getAsJsonObject("minecraft:overworld").getAsJsonObject("generator");
        return class_7923.field_41157.get(new class_2960(generator.get("type").getAsString())).decode(generator);
    }

    /**
     * Each set is wrapped in a class_6880 holder; with no sets the stream is empty and the
     * calculator sees no structures from the lookup.
     */
    static class_7869 calculator(class_2794 generator, long seed, class_7059... sets) {
        return generator.method_46696(() -> Stream.of(sets).map(class_6880::new), new class_7138(), seed);
    }

    /**
     * Fills one chunk in the game's order: first the structure step, then the noise step.
     */
    static class_2791 fill(long seed, int chunkX, int chunkZ) throws Exception {
        class_2794 generator = generator();
        class_2791 chunk = new class_2791(new class_1923(chunkX, chunkZ));
        // The noise step is expected to give null for a chunk whose structure step has not run
        // yet, so the order below matters.
        assertNull(generator.method_12088(Runnable::run, null, null, new class_5138(), chunk));
        // The seed reaches the generator only through the calculator; the other context arguments
        // are null.
        generator.method_16129(null, calculator(generator, seed), new class_5138(), chunk, null);
        // With Runnable::run as the executor the work runs on this thread, and join returns the
        // filled chunk.
        return generator.method_12088(Runnable::run, null, null, new class_5138(), chunk).join();
    }

    /**
     * Top of the field_13195 heightmap, which the expectations treat as the ground, ignoring
     * water.
     */
    static int ground(class_2791 chunk, int x, int z) {
        return chunk.method_12032(class_2902.class_2903.field_13195).top(x, z);
    }

    /**
     * Top of the field_13194 heightmap, which includes water, so it lies above the ground wherever
     * water stands.
     */
    static int surface(class_2791 chunk, int x, int z) {
        return chunk.method_12032(class_2902.class_2903.field_13194).top(x, z);
    }

    /**
     * The folder is made first so writers can create the file; the area number is used for both
     * axes, so seed 7, area -1 and kind height give 7/-1_-1.height.png.
     */
    static String areaFile(long seed, int area, String kind) {
        new File(GarmeTorModFabric.mod_dir + "/" + seed).mkdirs();
        return GarmeTorModFabric.mod_dir + "/" + seed + "/" + area + "_" + area + "." + kind + ".png";
    }

    @Test
    void modStartMakesFolderAndRegistersCodecs() {
        // The main entrypoint is expected to have made a shanhe folder in the working directory.
        assertTrue(new File(System.getProperty("user.dir"), "shanhe").isDirectory());
        // The registry must hold the very codec objects the classes expose, not equal copies.
        assertSame(SHChunkGenerator.CODEC, class_7923.field_41157.get(new class_2960("garmetor", "shchunkgen")));
        assertSame(SHBiomeSource.CODEC, class_7923.field_41156.get(new class_2960("garmetor", "shbiomesource")));
    }

    @Test
    void clientStartLoads() throws Exception {
        ((ClientModInitializer) entrypoint("client")).onInitializeClient();
    }

    @Test
    void worldTypeIsListedNamedAndDecoded() throws Exception {
        // The preset must be the first entry of the normal world preset tag so it is listed.
        assertEquals("garmetor:shanhe", json("data/minecraft/tags/worldgen/world_preset/normal.json").getAsJsonArray("values").get(0).getAsString());
        assertTrue(json("assets/garmetor/lang/en_us.json").has("generator.garmetor.shanhe"));
        class_2794 generator = generator();
        assertInstanceOf(SHChunkGenerator.class, generator);
        assertEquals(PLAINS, ((SHBiomeSource) generator.biomeSource()).getNoiseBiome(0, 0, 0));
    }

    @Test
    void seedReachesBiomeSourceAndStructuresStartByWeight() throws Exception {
        class_3195 house = new class_3195("house", new class_6885<>(List.of(PLAINS)));
        class_3195 igloo = new class_3195("igloo", new class_6885<>(List.of(new class_6880<>(new class_1959(new class_2960("minecraft:snowy_plains"))))));
        // The igloo weighs 1000 against the house's 1, so it is almost always picked first.
        class_7059 set = new class_7059(List.of(new class_7059.class_7060(new class_6880<>(igloo), 1000), new class_7059.class_7060(new class_6880<>(house), 1)), new class_6874(1));
        class_2794 generator = generator();
        class_2791 chunk = new class_2791(new class_1923(3, 4));
        generator.method_16129(null, calculator(generator, 42L, set), new class_5138(), chunk, null);
        Field seed = SHBiomeSource.class.getDeclaredField("seed");
        seed.setAccessible(true);
        // The private seed field is read by reflection to show the calculator's seed reached the
        // biome source.
        assertEquals(42L, seed.get(generator.biomeSource()));
        // The igloo fails in plains and is dropped; the pick is made again.
        assertEquals(Set.of(house), chunk.structureStarts.keySet());
        class_3449 start = chunk.structureStarts.get(house);
        // A second structure step on the same chunk keeps the existing start object instead of
        // making a new one.
        generator.method_16129(null, calculator(generator, 42L, set), new class_5138(), chunk, null);
        assertSame(start, chunk.structureStarts.get(house));
        // Settings with overrides take their sets over the lookup's.
        class_2794 overridden = new SHChunkGenerator(new class_3232(PLAINS, List.of(STONE), Optional.of(new class_6885<>(List.of(new class_6880<>(set))))));
        assertEquals(List.of(new class_6880<>(set)), calculator(overridden, 1L).method_46697());
    }

    @Test
    void areaIsGeneratedAndFillsItsChunks() throws Exception {
        long seed = 12345L;
        // Old files are deleted so that their existence afterwards proves this fill wrote them.
        for (String kind : new String[] {"height", "river", "uplift", "slope"}) new File(areaFile(seed, 0, kind)).delete();
        // Chunk 128,128 lies in area 0_0, since floorDiv(128, 256) is 0, at local chunk 128,128.
        class_2791 chunk = fill(seed, 128, 128);
        for (String kind : new String[] {"height", "river", "uplift", "slope"}) assertTrue(new File(areaFile(seed, 0, kind)).exists());
        int[] heights = SHTerrainGenerator.getAreaheightmap(seed, 0, 0);
        byte[] rivers = SHTerrainGenerator.getAreaRivermap(seed, 0, 0);
        IntSummaryStatistics stats = Arrays.stream(heights).summaryStatistics();
        // The corner cell is expected below 63, as sea, and every height must stay inside the
        // range -64 to 320.
        assertTrue(heights[0] < 63 && stats.getMin() > -64 && stats.getMax() > 150 && stats.getMax() < 320, stats.toString());
        int channels = 0;
        // River values of 100 or more mark channels; the mask is written as 100 plus a depth.
        for (byte r : rivers) if (r >= 100) channels++;
        assertTrue(channels > 0);
        int land = 0;
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++) {
                // Index of the column in area 0's row-major map: the chunk's first block is 128 *
                // 16 = 2048 on each axis.
                int i = (128 * 16 + z) * 4096 + 128 * 16 + x;
                assertEquals(class_2246.field_28888.method_9564(), chunk.blockAt(x, -1, z));
                // Only dry land (height 63 or more) away from rivers (value at most 90) must match
                // the map exactly; other columns may be carved, raised or flooded.
                if (heights[i] >= 63 && rivers[i] <= 90) {
                    land++;
                    assertEquals(heights[i], ground(chunk, x, z));
                }
            }
        assertTrue(land > 0);
    }

    /** Area -1_-1 of seed 7: height 64 + x/256 and no river, but for four columns of chosen values. */
    @Test
    void fillFloorsNegativeChunksAndPlacesSeaAndRivers() throws Exception {
        int[] heights = new int[AREA], rivers = new int[AREA];
        // Height is 64 plus x / 256, where x = i % 4096, so from 64 at x 0 to 79 at x 4095.
        for (int i = 0; i < AREA; i++) heights[i] = 64 + i % 4096 / 256;
        // Each pair is {height, river} for columns x 0 to 3 of row 0.
        int[][] columns = {{50, 0}, {80, 105}, {70, 115}, {80, 95}};
        for (int x = 0; x < 4; x++) {
            heights[x] = columns[x][0];
            rivers[x] = columns[x][1];
        }
        MyUtil.writeImageFromArray1201(areaFile(7, -1, "height"), "png", heights, 4096, 4096);
        MyUtil.writeImageFromArray(areaFile(7, -1, "river"), "png", rivers, 4096, 4096);
        // A reloaded world: the host builds the structure state; a saved chunk goes to the noise step.
        class_2794 reloaded = generator();
        calculator(reloaded, 7);
        // Column 15 of chunk -1,-1 is block x -1, local x 4095 of area -1, so height 64 + 4095 /
        // 256 = 79, reached without a structure step.
        assertEquals(79, ground(reloaded.method_12088(Runnable::run, null, null, new class_5138(), new class_2791(new class_1923(-1, -1))).join(), 15, 15));
        // floorDiv(-256, 256) is -1 and floorMod is 0, so this chunk holds row 0, columns 0 to 4
        // of area -1_-1.
        class_2791 chunk = fill(7, -256, -256);
        // {ground, water top}: sea up to y 62; a carve of 5; a carve clamped at 62; r 95 raises.
        int[][] expected = {{50, 63}, {75, 80}, {62, 70}, {85, 85}, {64, 64}};
        // For example column 1 has height 80 and river 105: a carve of 105 - 100 = 5 gives ground
        // 75, with water up to 80; column 3 with river 95 gives 85.
        for (int x = 0; x < 5; x++) {
            assertEquals(expected[x][0], ground(chunk, x, 0));
            assertEquals(expected[x][1], surface(chunk, x, 0));
            // Structures see the filled terrain.
            assertEquals(expected[x][0], reloaded.method_16397(-4096 + x, -4096, class_2902.class_2903.field_13195, chunk, null));
            assertEquals(expected[x][1], reloaded.method_16397(-4096 + x, -4096, class_2902.class_2903.field_13194, chunk, null));
            assertEquals(STONE, reloaded.method_26261(-4096 + x, -4096, chunk, null).stateAt(expected[x][0] - 1));
        }
        // Column 0 is sea with ground 50 and water top 63, so y 62 must hold field_10382.
        assertEquals(class_2246.field_10382.method_9564(), chunk.blockAt(0, 62, 0));
    }

    @Test
    void cachesMoveHitsForwardAndGiveNullForMissingFiles() throws Exception {
        SHTerrainGenerator.init();
        // Areas 1 to 3 get all-zero river maps.
        for (int area = 1; area <= 3; area++) MyUtil.writeImageFromArray(areaFile(8, area, "river"), "png", new int[AREA], 4096, 4096);
        byte[] first = SHTerrainGenerator.getAreaRivermap(8, 1, 1);
        SHTerrainGenerator.getAreaRivermap(8, 2, 2);
        // A hit returns the same array instance, not a fresh read.
        assertTrue(first == SHTerrainGenerator.getAreaRivermap(8, 1, 1));
        // Because the hit on area 1 just above moved it forward, loading area 3 is expected to
        // drop area 2; deleting the files then shows which areas are still cached.
        SHTerrainGenerator.getAreaRivermap(8, 3, 3);
        new File(areaFile(8, 1, "river")).delete();
        new File(areaFile(8, 2, "river")).delete();
        assertNotNull(SHTerrainGenerator.getAreaRivermap(8, 1, 1));
        assertNull(SHTerrainGenerator.getAreaRivermap(8, 2, 2));
        // Uplift and slope files were never written for area 1, so their getters give null rather
        // than throwing.
        assertNull(SHTerrainGenerator.getAreaUpliftmap(8, 1, 1));
        assertNull(SHTerrainGenerator.getAreaSlopemap(8, 1, 1));
        // Two threads miss at once for different areas; each area keeps its own data.
        int[] fives = new int[AREA];
        Arrays.fill(fives, 5);
        MyUtil.writeImageFromArray(areaFile(8, 4, "river"), "png", new int[AREA], 4096, 4096);
        MyUtil.writeImageFromArray(areaFile(8, 5, "river"), "png", fives, 4096, 4096);
        Thread other = new Thread(() -> SHTerrainGenerator.getAreaRivermap(8, 5, 5));
        other.start();
        SHTerrainGenerator.getAreaRivermap(8, 4, 4);
        other.join();
        // The fives are read back from each pixel's low byte.
        assertEquals(5, SHTerrainGenerator.getAreaRivermap(8, 5, 5)[0]);
        assertEquals(0, SHTerrainGenerator.getAreaRivermap(8, 4, 4)[0]);
    }

    @Test
    void heightsComeFromLayersAndFixedValues() throws Exception {
        class_2794 generator = generator();
        class_2791 world = new class_2791(new class_1923(0, 0));
        // An empty chunk reports ground -63: stone only at y -64.
        assertEquals(-63, generator.method_16397(0, 0, class_2902.class_2903.field_13195, world, null));
        class_4966 column = generator.method_26261(0, 0, world, null);
        assertEquals(STONE, column.stateAt(-64));
        assertEquals(class_2246.field_10124.method_9564(), column.stateAt(-63));
        // Expected results of method_12100, method_12104, method_33730 and method_16398, in that
        // order.
        assertArrayEquals(new int[] {200, 384, 0, 63}, new int[] {generator.method_12100(world), generator.method_12104(), generator.method_33730(), generator.method_16398()});
    }

    @Test
    void biomeSourceAnswersWithItsOneBiome() throws Exception {
        class_1966 source = generator().biomeSource();
        assertEquals(PLAINS, source.method_38109(1, 2, 3, null));
        Set<class_6880<class_1959>> biomes = source.method_8763(0, 0, 0, 8, null);
        // Clearing the returned set must not change what later calls return.
        biomes.clear();
        assertEquals(Set.of(PLAINS), source.method_8763(0, 0, 0, 8, null));
        class_2338 origin = new class_2338(5, 6, 7);
        // When the predicate accepts, the search gives the origin itself.
        assertSame(origin, source.method_42310(origin, 8, 1, 1, b -> true, null, null).getFirst());
        assertNull(source.method_42310(origin, 8, 1, 1, b -> false, null, null));
        // With the last flag true the search keeps the start x of 5.
        assertEquals(5, source.method_24385(5, 6, 7, 8, 1, b -> true, new class_5820(1L), true, null).getFirst().x);
        // Over 50 random seeds, each found point stays within 8 blocks of 100,-100 horizontally
        // and at y 6.
        for (int i = 0; i < 50; i++) {
            class_2338 found = source.method_24385(100, 6, -100, 8, 1, b -> true, new class_5820(i), false, null).getFirst();
            assertTrue(Math.abs(found.x - 100) <= 8 && Math.abs(found.z + 100) <= 8 && found.y == 6);
        }
        assertNull(source.method_24385(5, 6, 7, 8, 1, b -> false, new class_5820(1L), false, null));
    }

    @Test
    void noiseTilesAtAdjacentOffsetsJoinSeamlessly() {
        // The whole tile is 4 x 2 cells of 8, 32 x 16 values; left spans corners 3 to 5 and right
        // starts at offset 5, sharing the corner column 5.
        float[] whole = MyUtil.genTerraPf(8, 4, 2, 3, 5, true, 9L);
        float[] left = MyUtil.genTerraPf(8, 2, 2, 3, 5, true, 9L);
        float[] right = MyUtil.genTerraPf(8, 2, 2, 5, 5, true, 9L);
        for (int z = 0; z < 16; z++) {
            // Rows are 16 values in each half and 32 in the whole.
            assertArrayEquals(Arrays.copyOfRange(left, z * 16, z * 16 + 16), Arrays.copyOfRange(whole, z * 32, z * 32 + 16));
            assertArrayEquals(Arrays.copyOfRange(right, z * 16, z * 16 + 16), Arrays.copyOfRange(whole, z * 32 + 16, z * 32 + 32));
        }
    }

    @Test
    void imageWritersRoundTrip() throws Exception {
        File file = Files.createTempFile("area", ".png").toFile();
        MyUtil.writeImageFromArray1201(file.getPath(), "png", new int[] {-5, 0, 300, 8388607}, 2, 2);
        // Shifting left and then arithmetically right by 8 sign-extends the 24-bit value, so -5
        // stored as 0xFFFFFB returns as -5; 8388607 is the largest positive 24-bit value.
        assertArrayEquals(new int[] {-5, 0, 300, 8388607}, Arrays.stream(MyUtil.readImageFromArray(file.getPath())).map(p -> p << 8 >> 8).toArray());
        MyUtil.writeImageFromArray(file.getPath(), "png", new int[] {0, 105, 200, 255}, 2, 2);
        // Grey pixels hold the value in each channel, so the low byte alone recovers it.
        assertArrayEquals(new int[] {0, 105, 200, 255}, Arrays.stream(MyUtil.readImageFromArray(file.getPath())).map(p -> p & 0xFF).toArray());
    }
}
