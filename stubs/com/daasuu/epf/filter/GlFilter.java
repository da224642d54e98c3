// Stand-in for the GL renderer's base filter; draws nothing.
package com.daasuu.epf.filter;

public class GlFilter {
    public GlFilter() {
    }
}
