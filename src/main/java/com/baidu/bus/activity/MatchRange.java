/*
 * Mutable start index and length of one query match, filled in by SearchLineAdapter's findMatch.
 */
package com.baidu.bus.activity;

final class MatchRange {
    final SearchLineAdapter owner;
    public int matchStart;
    public int matchLength;

    MatchRange(SearchLineAdapter owner) {
        super();
        this.owner = owner;
        this.matchStart = 0;
        this.matchLength = 0;
    }
}
