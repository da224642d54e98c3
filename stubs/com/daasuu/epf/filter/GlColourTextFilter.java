// Stand-in for the GL renderer's text filter: keeps its font effect, draws nothing.
package com.daasuu.epf.filter;

import android.content.Context;

import com.daasuu.epf.bean.EffectBean;

public class GlColourTextFilter extends GlFilter {
    private final EffectBean effect;

    public GlColourTextFilter(Context context, EffectBean effect) {
        this.effect = effect;
    }
}
