// Stand-in for the GL renderer's logo filter; draws nothing.
package com.daasuu.epf.filter;

import android.content.Context;

public class GlLogoFilter extends GlFilter {
    public GlLogoFilter(Context context) {
    }
}
