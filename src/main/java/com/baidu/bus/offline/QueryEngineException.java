/*
 * Checked exception that carries only a message for query engine failures.
 */
package com.baidu.bus.offline;

/**
 * 查询引擎异常.
 */
public class QueryEngineException extends Exception {
    public QueryEngineException(String message) {
        super(message);
    }
}
