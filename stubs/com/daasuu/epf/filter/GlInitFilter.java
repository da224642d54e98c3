// Stand-in for the GL renderer's initial (pass-through) filter.
package com.daasuu.epf.filter;

public class GlInitFilter extends GlFilter {
    public GlInitFilter() {
    }
}
