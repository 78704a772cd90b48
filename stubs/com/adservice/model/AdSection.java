// Stand-in for the ad server's AdSection model (a section of the ad list): empty.
package com.adservice.model;

public class AdSection {
}
