// Stand-in for the GL renderer's filter group: keeps its filters in order, draws nothing.
package com.daasuu.epf.filter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GlFilterGroup extends GlFilter {
    private final List<GlFilter> filters = new ArrayList<>();

    public GlFilterGroup(Context context, GlFilter... filters) {
        this.filters.addAll(Arrays.asList(filters));
    }

    public void initProgramHandle() {
    }

    public void addFilters(GlFilter filter) {
        filters.add(filter);
    }
}
