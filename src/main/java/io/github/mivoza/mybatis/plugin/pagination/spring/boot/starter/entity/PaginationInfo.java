/*
 * Carries paging state: p, pageSize, an optional count SQL and a total count, with Lombok @Data
 * generating the getters and setters.
 */
package io.github.mivoza.mybatis.plugin.pagination.spring.boot.starter.entity;

import lombok.Data;

@Data
public class PaginationInfo {
    private int p;
    private int pageSize;
    private String countSql;
    private long totalCount;

    /**
     * countSql stays null here, and totalCount stays 0 in both constructors until it is set.
     */
    public PaginationInfo(int p, int pageSize) {
        this.p = p;
        this.pageSize = pageSize;
    }

    public PaginationInfo(int p, int pageSize, String countSql) {
        this.p = p;
        this.pageSize = pageSize;
        this.countSql = countSql;
    }
}
