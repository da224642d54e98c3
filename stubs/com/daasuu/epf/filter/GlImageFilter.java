// Stand-in for the GL renderer's image filter: keeps its image effect, draws nothing.
package com.daasuu.epf.filter;

import android.content.Context;

import com.daasuu.epf.bean.EffectBean;

public class GlImageFilter extends GlFilter {
    private final EffectBean effect;

    public GlImageFilter(Context context, EffectBean effect) {
        this.effect = effect;
    }
}
