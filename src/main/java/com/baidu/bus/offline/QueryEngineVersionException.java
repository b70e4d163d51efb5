/*
 * Subtype of QueryEngineException, so catching the parent also catches engine version mismatches.
 */
package com.baidu.bus.offline;

/**
 * 引擎版本不对导致异常.
 */
public class QueryEngineVersionException extends QueryEngineException {
    public QueryEngineVersionException(String message) {
        super(message);
    }
}
