/*
 * Converts between string tags and numeric ids in both directions.
 */
package org.obnerix.perf.common.inf;

public interface IdConvert {
    String id2Tag(long id);

    long tag2Id(String tag);
}
