/*
 * Holds three static, process-wide HashMaps keyed by string: return types, count MappedStatements
 * and pagination SQL.
 */
package io.github.mivoza.mybatis.plugin.pagination.spring.boot.starter.core;

import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.mapping.MappedStatement;

public class PaginationDataHandler {
    public static final Map<String, Class<?>> PAGINATION_METHOD_RETURN_TYPES = new HashMap<>();

    public static final Map<String, MappedStatement> COUNT_MAPPED_STATEMENTS = new HashMap<>();

    public static final Map<String, String> PAGINATION_SQLS = new HashMap<>();
}
