package com.galdefen.Common;

/**
 * In-memory cache that screens create for their images; they call no member of it yet.
 */
public class MemoryCache {
}
