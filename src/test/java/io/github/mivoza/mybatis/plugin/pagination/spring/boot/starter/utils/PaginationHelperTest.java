/*
 * Runs the interceptor through a Spring Boot context with a mapper that selects a numeric range.
 * The tests check that list queries are paged and counted, that scalar queries are left alone,
 * that custom count SQL is used as given, and that clearing the helper stops paging.
 */
package io.github.mivoza.mybatis.plugin.pagination.spring.boot.starter.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.apache.ibatis.annotations.*;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
@SpringBootApplication
class PaginationHelperTest {
    @Mapper
    interface NumberMapper {
        @Select("SELECT X FROM SYSTEM_RANGE(1, #{max})")
        List<Long> numbers(int max);

        @Select("SELECT 7")
        long seven();
    }

    @Autowired
    NumberMapper mapper;

    @Test
    void pagesListQueriesOnly() {
        PaginationHelper.init(3, 2);
        assertEquals(List.of(5L, 6L), mapper.numbers(25));
        // A long return type is not a Collection, so this runs unpaged and leaves the stored total
        // unchanged.
        assertEquals(7, mapper.seven());
        assertEquals(25, PaginationHelper.getPaginationInfo().getTotalCount());
        PaginationHelper.clear();
        // After clear there is no pagination info, so all 25 rows come back.
        assertEquals(25, mapper.numbers(25).size());
    }

    @Test
    void countsWithCustomSql() {
        // The custom count SQL is run as given, so the total is 42 even though only 9 rows exist.
        PaginationHelper.init(1, 2, "SELECT 42");
        assertEquals(List.of(1L, 2L), mapper.numbers(9));
        assertEquals(42, PaginationHelper.getPaginationInfo().getTotalCount());
        PaginationHelper.clear();
    }
}
