// Stand-in for the AwesomeSplash ConfigSplash: holds the splash settings.
package com.viksaa.sssplash.lib.model;

import com.daimajia.androidanimations.library.Techniques;

public class ConfigSplash {

    private int backgroundColor;
    private int revealDuration;
    private int revealFlagX;
    private int revealFlagY;
    private int logoSplash;
    private int logoDuration;
    private Techniques logoAnimation;
    private String titleSplash;
    private int titleColor;
    private float titleSize;
    private int titleDuration;
    private Techniques titleAnimation;

    /** Background colour resource. */
    public void setBackgroundColor(int backgroundColorRes) {
        backgroundColor = backgroundColorRes;
    }

    /** Reveal duration in milliseconds. */
    public void setAnimCircularRevealDuration(int duration) {
        revealDuration = duration;
    }

    /** Reveal start, horizontal (recorded only). */
    public void setRevealFlagX(int flag) {
        revealFlagX = flag;
    }

    /** Reveal start, vertical (recorded only). */
    public void setRevealFlagY(int flag) {
        revealFlagY = flag;
    }

    /** Logo drawable resource. */
    public void setLogoSplash(int logoRes) {
        logoSplash = logoRes;
    }

    /** Logo duration in milliseconds. */
    public void setAnimLogoSplashDuration(int duration) {
        logoDuration = duration;
    }

    /** Logo animation (recorded only). */
    public void setAnimLogoSplashTechnique(Techniques animation) {
        logoAnimation = animation;
    }

    /** Title text. */
    public void setTitleSplash(String title) {
        titleSplash = title;
    }

    /** Title colour resource. */
    public void setTitleTextColor(int titleColorRes) {
        titleColor = titleColorRes;
    }

    /** Title size in sp. */
    public void setTitleTextSize(float size) {
        titleSize = size;
    }

    /** Title duration in milliseconds. */
    public void setAnimTitleDuration(int duration) {
        titleDuration = duration;
    }

    /** Title animation (recorded only). */
    public void setAnimTitleTechnique(Techniques animation) {
        titleAnimation = animation;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getRevealDuration() {
        return revealDuration;
    }

    public int getLogoSplash() {
        return logoSplash;
    }

    public int getLogoDuration() {
        return logoDuration;
    }

    public String getTitleSplash() {
        return titleSplash;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public int getTitleDuration() {
        return titleDuration;
    }
}
