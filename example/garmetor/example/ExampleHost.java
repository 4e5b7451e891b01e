// The start: does the Fabric loader's and the game's part for this mod, and no more. It reads
// fabric.mod.json and calls its entrypoints, decodes the world preset's overworld generator,
// gives it a seed through a structure placement calculator, and fills the chunks named on the
// command line. Arguments: a seed, then chunks as x,z (for example 12345 0,0 5,7 -1,-1).
package garmetor.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.*;

public class ExampleHost {
    public static void main(String[] args) throws Exception {
        long seed = Long.parseLong(args[0]);
        JsonObject entrypoints = read("fabric.mod.json").getAsJsonObject("entrypoints");
        for (JsonElement main : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(main)).onInitialize();
        for (JsonElement client : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(client)).onInitializeClient();

        JsonObject generator = read("data/garmetor/worldgen/world_preset/shanhe.json").getAsJsonObject("dimensions")
                .getAsJsonObject("minecraft:overworld").getAsJsonObject("generator");
        class_2794 chunkGenerator = class_7923.field_41157.get(new class_2960(generator.get("type").getAsString())).decode(generator);

        // One structure set from the game: two weighted structures, the heavier one valid only in
        // a biome that this world lacks.
        class_3195 house = new class_3195("plains_house", biomes("minecraft:plains"));
        class_3195 igloo = new class_3195("igloo", biomes("minecraft:snowy_plains"));
        class_7059 set = new class_7059(List.of(new class_7059.class_7060(new class_6880<>(house), 1),
                new class_7059.class_7060(new class_6880<>(igloo), 3)), new class_6874(4));
        class_7869 calculator = chunkGenerator.method_46696(() -> Stream.of(new class_6880<>(set)), new class_7138(), seed);
        class_5138 structures = new class_5138();

        for (int a = 1; a < args.length; a++) {
            String[] xz = args[a].split(",");
            int cx = Integer.parseInt(xz[0]), cz = Integer.parseInt(xz[1]);
            class_2791 chunk = new class_2791(new class_1923(cx, cz));
            chunkGenerator.method_16129(new class_5455(), calculator, structures, chunk, new class_3485());
            chunkGenerator.method_12088(Runnable::run, new class_6748(), calculator.method_46713(), structures, chunk).join();
            class_2902 ground = chunk.method_12032(class_2902.class_2903.field_13195);
            class_2902 surface = chunk.method_12032(class_2902.class_2903.field_13194);
            int low = Integer.MAX_VALUE, high = Integer.MIN_VALUE, water = 0;
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++) {
                    low = Math.min(low, ground.top(x, z));
                    high = Math.max(high, ground.top(x, z));
                    if (surface.top(x, z) > ground.top(x, z)) water++;
                }
            System.out.printf("chunk %d,%d: area %d_%d, local chunk %d,%d; ground %d..%d; water columns %d; structure starts %s%n",
                    cx, cz, Math.floorDiv(cx, 256), Math.floorDiv(cz, 256), Math.floorMod(cx, 256), Math.floorMod(cz, 256),
                    low, high, water, chunk.structureStarts.keySet());
        }
    }

    private static class_6885<class_1959> biomes(String id) {
        return new class_6885<>(List.of(new class_6880<>(new class_1959(new class_2960(id)))));
    }

    private static Object create(JsonElement className) throws Exception {
        return Class.forName(className.getAsString()).getConstructor().newInstance();
    }

    private static JsonObject read(String resource) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(ExampleHost.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
