package com.brarerix.ifsa.version;

/**
 * A version such as "22", "02.02.000" or "22.00.001", compared segment by segment as numbers.
 * A missing segment counts as 0; a null or empty version is the lowest of all.
 */
public class VersionIndicator implements Comparable {
	private final int[] segments;

	public VersionIndicator(String version) {
		if (version == null || version.trim().length() == 0) {
			segments = null;
		} else {
			String[] parts = version.trim().split("\\.");
			segments = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				segments[i] = Integer.parseInt(parts[i].trim());
			}
		}
	}

	public int compareTo(Object o) {
		int[] other = ((VersionIndicator) o).segments;
		if (segments == null || other == null) {
			return (segments == null ? 0 : 1) - (other == null ? 0 : 1);
		}
		for (int i = 0; i < Math.max(segments.length, other.length); i++) {
			int a = i < segments.length ? segments[i] : 0;
			int b = i < other.length ? other[i] : 0;
			if (a != b) return a < b ? -1 : 1;
		}
		return 0;
	}
}
