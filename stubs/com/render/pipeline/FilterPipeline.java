// Stand-in for the export pipeline: keeps its timed filters.
package com.render.pipeline;

import java.util.ArrayList;
import java.util.List;

public class FilterPipeline {
    private final List<TimedFilter> timedFilters = new ArrayList<>();

    public void addTimedFilter(TimedFilter f) {
        timedFilters.add(f);
    }
}
