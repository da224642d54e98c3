// Stand-in for the GL renderer's transition filter: keeps its transition, draws nothing.
package com.daasuu.epf.filter;

import android.content.Context;

import com.daasuu.epf.bean.TransBean;

public class GlTransitionFilter extends GlFilter {
    private final TransBean trans;

    public GlTransitionFilter(Context context, TransBean trans) {
        this.trans = trans;
    }
}
