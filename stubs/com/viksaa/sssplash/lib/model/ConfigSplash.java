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
    public void b(int backgroundColorRes) {
        backgroundColor = backgroundColorRes;
    }

    /** Reveal duration in milliseconds. */
    public void c(int duration) {
        revealDuration = duration;
    }

    /** Reveal start, horizontal (recorded only). */
    public void g(int flag) {
        revealFlagX = flag;
    }

    /** Reveal start, vertical (recorded only). */
    public void h(int flag) {
        revealFlagY = flag;
    }

    /** Logo drawable resource. */
    public void d(int logoRes) {
        logoSplash = logoRes;
    }

    /** Logo duration in milliseconds. */
    public void e(int duration) {
        logoDuration = duration;
    }

    /** Logo animation (recorded only). */
    public void a(Techniques animation) {
        logoAnimation = animation;
    }

    /** Title text. */
    public void a(String title) {
        titleSplash = title;
    }

    /** Title colour resource. */
    public void a(int titleColorRes) {
        titleColor = titleColorRes;
    }

    /** Title size in sp. */
    public void a(float size) {
        titleSize = size;
    }

    /** Title duration in milliseconds. */
    public void f(int duration) {
        titleDuration = duration;
    }

    /** Title animation (recorded only). */
    public void b(Techniques animation) {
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
