/*
 * Runs at mod start-up: it allocates the terrain caches, sets and creates the area-file directory,
 * then registers the chunk generator and biome source codecs. init must run before any area
 * lookup, because mod_dir is the base of every area file path.
 */
package garmetor.shanhemod;

import java.io.File;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GarmeTorModFabric implements ModInitializer {
	public static final String MOD_ID = "garmetor";
	public static final String MODID = "garmetor";
	/**
	 * Set by init and null until then; every area file path starts with it.
	 */
	public static String mod_dir ;
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	@Override
	public void onInitialize() {
		SHTerrainGenerator.init();
		init();
		registerCodecs();
		LOGGER.info("Hello Fabric world!");
	}
	public static void init()
	{
		String gamedir = System.getProperty("user.dir");
		// Area files are kept under the working directory, in shanhe/<seed>/.
		mod_dir =gamedir+"/shanhe";
		LOGGER.info("\nGameDir"+mod_dir+"\n");
		File dir = new File(GarmeTorModFabric.mod_dir);
		if(dir.exists()) {
			LOGGER.info("mod directory already exist\n");
		}
		else{
			// mkdir creates only the last path element, and a failure is only logged, so start-up
			// continues either way.
			boolean result = dir.mkdir();
			if(!result) LOGGER.info("Error when creating mod directory\n");
			else LOGGER.info("Created garmetor directory\n");
		}
	}
	public static void registerCodecs() {
		// Registers the chunk generator and biome source codecs under garmetor:shchunkgen and
		// garmetor:shbiomesource.
		class_2378.method_10230(class_7923.field_41157, new class_2960(GarmeTorModFabric.MOD_ID,"shchunkgen"), SHChunkGenerator.CODEC);
		class_2378.method_10230(class_7923.field_41156, new class_2960(GarmeTorModFabric.MOD_ID,"shbiomesource"), SHBiomeSource.CODEC);
	}
}
