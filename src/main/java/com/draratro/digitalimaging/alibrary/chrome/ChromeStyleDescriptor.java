package com.draratro.digitalimaging.alibrary.chrome;

/**
 * Style of one chrome part. Every field is optional; null means "keep the platform default".
 */
public class ChromeStyleDescriptor {
    /** ARGB background colour. */
    public Integer backgroundColor;
    /** Background opacity, 0 to 1. */
    public Float backgroundOpacity;
    /** ARGB colour of text and icons drawn on the background. */
    public Integer primaryColor;
}
