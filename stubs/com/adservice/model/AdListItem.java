// Stand-in for the ad server's AdListItem model (an entry of the ad list): empty.
package com.adservice.model;

public class AdListItem {
}
