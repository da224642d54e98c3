// Stand-in for the GL renderer's PNG overlay filter: keeps the PNG path, draws nothing.
package com.daasuu.epf.filter;

import android.content.Context;

public class GlPngFilter extends GlFilter {
    private final String pngPath;

    public GlPngFilter(Context context, String pngPath) {
        this.pngPath = pngPath;
    }
}
