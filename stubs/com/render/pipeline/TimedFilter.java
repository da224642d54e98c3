// Stand-in for the export pipeline's timed filter: a filter active from startUs to endUs.
package com.render.pipeline;

import com.daasuu.epf.filter.GlFilter;

public class TimedFilter {
    private final long startUs;
    private final long endUs;
    private final GlFilter filter;

    public TimedFilter(long startUs, long endUs, GlFilter filter) {
        this.startUs = startUs;
        this.endUs = endUs;
        this.filter = filter;
    }
}
