package me.alvavex.the_banisher.version_support;

/**
 * Server versions the plugin supports. A newer version has a higher rank.
 */
public enum Version {
	V1_8(8),
	V1_9(9),
	V1_10(10),
	V1_11(11),
	V1_12(12),
	V1_13(13),
	V1_14(14),
	V1_15(15),
	V1_16(16);
	
	public int rank;
	
	private Version(int rank) {
		this.rank = rank;
	}
}
