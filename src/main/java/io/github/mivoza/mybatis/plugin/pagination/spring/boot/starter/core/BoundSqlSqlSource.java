/*
 * Supplies MyBatis with one BoundSql built up front, so a statement can run with replacement SQL.
 * The constructor decides whether that SQL keeps the base statement's parameter mappings and
 * parameter object.
 */
package io.github.mivoza.mybatis.plugin.pagination.spring.boot.starter.core;

import java.util.ArrayList;

import org.apache.ibatis.binding.MapperMethod;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;

public class BoundSqlSqlSource implements SqlSource {
    private BoundSql boundSql;

    public BoundSqlSqlSource(MappedStatement baseMappedStatement, String sql, BoundSql baseBoundSql, boolean isCustom) {
        if (isCustom) {
            // Custom SQL gets no parameter mappings and an empty ParamMap, so no values are bound
            // to its placeholders.
            boundSql = new BoundSql(baseMappedStatement.getConfiguration(), sql, new ArrayList<>(), new MapperMethod.ParamMap());
        } else {
            boundSql = new BoundSql(baseMappedStatement.getConfiguration(), sql, baseBoundSql.getParameterMappings(), baseBoundSql.getParameterObject());
        }
    }

    /**
     * Ignores the argument and returns the BoundSql fixed at construction.
     */
    public BoundSql getBoundSql(Object parameterObject) {
        return boundSql;
    }
}
