// Stand-in for afinal's obfuscated LRU memory cache (net.tsz.afinal.bitmap.core.c_2, as the app
// names it; afinal is not on Maven Central): a least-recently-used cache bounded by the summed size
// of its entries, as a(key, value) measures them (1 per entry unless overridden). Hands on to
// Android's LruCache.
package net.tsz.afinal.bitmap.core;

import android.util.LruCache;

public class c_2<K, V> {

	private final LruCache<K, V> cache;

	public c_2(int maxSize) {
		cache = new LruCache<K, V>(maxSize) {
			@Override
			protected int sizeOf(K key, V value) {
				return c_2.this.a(key, value);
			}
		};
	}

	/** The size of an entry. */
	protected int a(K key, V value) {
		return 1;
	}

	/** The value of key (now the most recently used), or null. */
	public final V a(K key) {
		return cache.get(key);
	}

	/** Stores the value, dropping the least recently used entries while the cache is too big. */
	public final V b(K key, V value) {
		return cache.put(key, value);
	}

	/** Empties the cache. */
	public final void a() {
		cache.evictAll();
	}
}
