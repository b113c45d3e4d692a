package com.garvetor.search;

/**
 * Wrapper for resources.
 */
public final class R {
	private R() {
	}
}
