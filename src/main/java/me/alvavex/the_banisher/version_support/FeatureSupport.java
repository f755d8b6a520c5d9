/*
 * Decides whether the server supports a feature by comparing the detected Version's rank with the
 * minimum Version each Feature constant carries.
 */
package me.alvavex.the_banisher.version_support;

import me.alvavex.the_banisher.utils.Utils;

public class FeatureSupport {
	public static enum Feature {
		PERSISTENT_DATA_CONTAINER(Version.V1_14);
		
		public Version version;
		
		private Feature(Version version) {
			this.version = version;
		}
	}
	
	public static boolean isFeatureSupported(Feature feature) {
		if (Utils.getServerVersion().rank >= feature.version.rank) {
			return true;
		} else {
			return false;
		}
	}
}
