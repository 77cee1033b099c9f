/*
 * Pages MyBatis query results when the current call has pagination info from PaginationHelper and
 * the mapper method returns a Collection; all other queries pass through unchanged. It first runs
 * a count statement, either the supplied count SQL or the original SQL wrapped as a subquery, and
 * stores the total in the info. It then reruns the original statement with LIMIT and OFFSET
 * appended. Return types, count statements and paged SQL strings are cached in shared maps keyed
 * by statement id or SQL.
 */
package io.github.mivoza.mybatis.plugin.pagination.spring.boot.starter.core;

import io.github.mivoza.mybatis.plugin.pagination.spring.boot.starter.entity.PaginationInfo;
import io.github.mivoza.mybatis.plugin.pagination.spring.boot.starter.utils.PaginationHelper;
import java.util.*;
import java.util.function.Function;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.mapping.*;
import org.apache.ibatis.plugin.*;
import org.apache.ibatis.session.*;

@Intercepts(@Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}))
public class PaginationInterceptor implements Interceptor {
    public Object intercept(Invocation invocation) throws Throwable {
        PaginationInfo info = PaginationHelper.getPaginationInfo();
        Object[] args = invocation.getArgs();
        MappedStatement ms = (MappedStatement) args[0];
        // The return type is looked up once per statement id, so a scalar method such as one
        // returning long is never paged.
        if (info == null || !Collection.class.isAssignableFrom(cached(PaginationDataHandler.PAGINATION_METHOD_RETURN_TYPES, ms.getId(), PaginationInterceptor::returnType))) {
            return invocation.proceed();
        }
        Executor executor = (Executor) invocation.getTarget();
        Configuration configuration = ms.getConfiguration();
        BoundSql boundSql = ms.getBoundSql(args[1]);
        // Without custom SQL, "SELECT X FROM T" becomes "SELECT COUNT(*) FROM (SELECT X FROM T)
        // t".
        SqlSource countSource = new BoundSqlSqlSource(ms, info.getCountSql() != null ? info.getCountSql() : "SELECT COUNT(*) FROM (" + boundSql.getSql() + ") t", boundSql, info.getCountSql() != null);
        // Built once per statement id with a single Long result map, so the first call's count
        // source is the one kept.
        MappedStatement countMs = cached(PaginationDataHandler.COUNT_MAPPED_STATEMENTS, ms.getId() + "_COUNT", id -> new MappedStatement.Builder(configuration, id, countSource, SqlCommandType.SELECT)
                .resultMaps(List.of(new ResultMap.Builder(configuration, id, Long.class, List.of()).build())).build());
        // The count query yields one row, and its first element is taken as the total.
        info.setTotalCount((Long) query(executor, countMs, args[1], countSource.getBoundSql(null), boundSql).get(0));
        List<ParameterMapping> mappings = new ArrayList<>(boundSql.getParameterMappings());
        // These two mappings must follow the original ones in this order, because they bind the
        // two placeholders appended below.
        for (String name : List.of("_pageSize", "_offset")) {
            mappings.add(new ParameterMapping.Builder(configuration, name, int.class).build());
        }
        BoundSql pageSql = new BoundSql(configuration, cached(PaginationDataHandler.PAGINATION_SQLS, boundSql.getSql(), sql -> sql + " LIMIT ? OFFSET ?"), mappings, args[1]);
        pageSql.setAdditionalParameter("_pageSize", info.getPageSize());
        // Page 3 with size 2 gives offset (3 - 1) * 2 = 4, so rows 5 and 6 are returned.
        pageSql.setAdditionalParameter("_offset", (info.getP() - 1) * info.getPageSize());
        return query(executor, ms, args[1], pageSql, boundSql);
    }

    private static List<Object> query(Executor executor, MappedStatement ms, Object parameter, BoundSql boundSql, BoundSql base) throws Exception {
        // Copies the original bound SQL's extra parameters so the new SQL resolves the same
        // generated names. The cache key is built from the new SQL, so paged and count results are
        // cached apart from the unpaged query.
        base.getAdditionalParameters().forEach(boundSql::setAdditionalParameter);
        return executor.query(ms, parameter, RowBounds.DEFAULT, null, executor.createCacheKey(ms, parameter, RowBounds.DEFAULT, boundSql), boundSql);
    }

    // Synchronized so that concurrent first calls on a shared map load each key only once.
    private static synchronized <V> V cached(Map<String, V> map, String key, Function<String, V> load) {
        return map.computeIfAbsent(key, load);
    }

    // Splits the statement id at its last dot into a class name and a method name, then takes the
    // first public method with that name. Any failure, such as an id with no dot or a missing
    // class or method, yields void, so the query is not paged.
    private static Class<?> returnType(String id) {
        int dot = id.lastIndexOf('.');
        try {
            return Arrays.stream(Resources.classForName(id.substring(0, dot)).getMethods())
                    .filter(method -> method.getName().equals(id.substring(dot + 1))).findFirst().get().getReturnType();
        } catch (Exception e) {
            return void.class;
        }
    }
}
