/*
 * An IdConvert for tags that can also dump its whole id-to-tag table.
 */
package org.obnerix.perf.common.inf;

public interface TagDistinguish extends IdConvert {
    String outputId2Tag();
}
