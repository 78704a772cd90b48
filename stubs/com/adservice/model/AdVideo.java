// Stand-in for the ad server's AdVideo model (an ad video): empty.
package com.adservice.model;

public class AdVideo {
}
