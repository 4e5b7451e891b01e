/*
 * Client-only entry point for the mod; its start-up hook runs no code.
 */
package garmetor.shanhemod;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class GarmeTorClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
	}
}
