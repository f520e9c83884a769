/*
 * Holds one shared, fixed pool of four threads for background work such as image downloads.
 */
package com.teltaria.newandroid.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {

	private static final ExecutorService pool = Executors.newFixedThreadPool(4);

	public static ExecutorService getPool() {
		return pool;
	}
}
