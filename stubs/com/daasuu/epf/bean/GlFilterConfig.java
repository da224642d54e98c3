// Stand-in for the GL renderer's filter config holder (empty).
package com.daasuu.epf.bean;

public class GlFilterConfig {
}
