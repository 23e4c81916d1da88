// Stand-in for the ad service SDK's ad-wall style: the colours the plug-in sets.
package com.tnkfactory.ad;

public class TnkStyle {
	public static class AdWall {
		public static int backgroundColor;

		public static class Header {
			public static int textColor;
		}

		public static class Item {
			public static class Title {
				public static int textColor;
			}

			public static class Subtitle {
				public static int textColor;
			}
		}
	}
}
