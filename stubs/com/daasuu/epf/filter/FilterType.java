// Stand-in for the GL renderer's filter factory: maps visual/screening configs to stand-in filters.
package com.daasuu.epf.filter;

import android.content.Context;

import com.daasuu.epf.bean.FilterTypeBean;

public class FilterType {
    public static GlFilter getGlFilter(FilterTypeBean bean, Context context, GlFilterGroup group) {
        return new GlTypeFilter(bean);
    }

    public static String getFilterPngByType(int sourceId) {
        return "filter/" + sourceId + ".png";
    }

    // Keeps the visual config it was made from, draws nothing.
    public static class GlTypeFilter extends GlFilter {
        private final FilterTypeBean bean;

        GlTypeFilter(FilterTypeBean bean) {
            this.bean = bean;
        }
    }
}
