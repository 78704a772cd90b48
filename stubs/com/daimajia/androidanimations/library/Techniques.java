// Stand-in for the AndroidViewAnimations Techniques: animation names, only recorded, never played.
package com.daimajia.androidanimations.library;

public enum Techniques {
    Bounce, FlipInX
}
