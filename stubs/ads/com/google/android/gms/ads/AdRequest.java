/*
 * Stand-in for Google's mobile ads library, which no served registry has. There is no ad server
 * here: a request carries nothing and nothing is ever loaded.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
