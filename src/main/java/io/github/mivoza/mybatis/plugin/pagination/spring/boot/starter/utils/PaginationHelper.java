/*
 * Keeps one PaginationInfo per thread: init stores it, getPaginationInfo reads it, and clear
 * removes it.
 */
package io.github.mivoza.mybatis.plugin.pagination.spring.boot.starter.utils;

import io.github.mivoza.mybatis.plugin.pagination.spring.boot.starter.entity.PaginationInfo;

public class PaginationHelper {
    private static final ThreadLocal<PaginationInfo> PAGINATION_INFO = new ThreadLocal<>();

    /**
     * Each init replaces any info already stored for this thread.
     */
    public static void init(int p, int pageSize) {
        PAGINATION_INFO.set(new PaginationInfo(p, pageSize));
    }

    public static void init(int p, int pageSize, String countSql) {
        PAGINATION_INFO.set(new PaginationInfo(p, pageSize, countSql));
    }

    /**
     * Returns null before any init on this thread or after clear.
     */
    public static PaginationInfo getPaginationInfo() {
        return PAGINATION_INFO.get();
    }

    /**
     * Without this, the info stays on the thread, and a later call on a pooled thread still sees
     * it.
     */
    public static void clear() {
        PAGINATION_INFO.remove();
    }
}
